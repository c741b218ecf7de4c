/*
 * Shows a remote document or media URL passed in intent extras. When a file name is given, a local
 * copy under the app root path is opened in an external viewer through a FileProvider URI, and
 * DownloadFile fetches it first if it is missing. When no name is given, the URL's extension
 * decides the route: documents load in the WebView through Google Drive's embedded viewer, images
 * load directly, and archives, audio, text and video are handed to Constants.startDownload before
 * the screen closes. The url and fileName fields are filled in onCreate and shared by every later
 * step, and openByExtension also appends an extension to fileName. If no external app accepts a
 * file, the error dialog falls back to openByExtension on the original url, and onDownloadComplete
 * reopens a finished download by name.
 */
package com.lorvolio.teacherapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.chatmodule.activity.BaseActivity;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.utils.Constants;
import com.lorvolio.teacherapp.utils.DownloadFile;
import com.lorvolio.teacherapp.utils.SecurePreferences;

import java.io.File;
import java.io.IOException;

public class WebviewActivity extends BaseActivity implements DownloadFile.DownloadListener {

    /**
     * Created in onPageStarted and dismissed when a page finishes, when the next page starts, or
     * when the activity pauses; it is null until the first page starts.
     */
    ProgressDialog progressDialog;
    private WebView webView;
    /**
     * url is the intent's address and serves as the fallback WebView page and the share text;
     * fileName names the local copy under appRootPath, and an empty value means no local file is
     * used.
     */
    String url = "", fileName = "", logTag = "WebView", moduleName = "";
    ImageView backButton, shareButton, downloadButton;
    /**
     * Matches DownloadManager completion broadcasts; it is built in onCreate.
     */
    IntentFilter downloadCompleteFilter;


    /**
     * The extra keys must match the ones onCreate reads. Passing an empty fileName sends onCreate
     * down the openByExtension path and hides the download button.
     */
    public static Intent createIntent(Context context, String url, String fileName, String moduleName) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("file_name", fileName);
        intent.putExtra("module_name", moduleName);
        return intent;
    }

    /**
     * Hands a content URI to whatever app handles the given MIME type. On success this screen is
     * left. If no app matches, the dialog's OK button retries with openByExtension on the original
     * url field, so the content is shown in the WebView or downloaded instead.
     */
    public void openWithExternalApp(Uri path, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Without this grant, the receiving app could not read the FileProvider content URI built
        // in openFileByType.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(path, type);
        try {
            startActivity(intent);
            onBackPressed();
            finish();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // Skips the dialog while the activity is finishing, because a dialog cannot attach to
            // a window that is going away.
            if (!isFinishing())
                new SweetAlertDialog(this)
                        .setTitleText(getString(R.string.app_name))
                        .setContentText("Unknown file format.")
                        .setConfirmText(getString(R.string.button_ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                openByExtension(url);
                            }
                        })
                        .show();
        }
    }

    /**
     * Only API levels 23 to 28 (M up to, but not including, Q) are checked at run time, and both
     * read and write storage must be granted. For example, on API 30 it returns true without any
     * check. On a denial it only explains with a dialog and returns false; it does not request the
     * permission itself.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                if (!isFinishing())
                    new SweetAlertDialog(this)
                            .setTitleText(getString(R.string.app_name))
                            .setContentText("Please allow storage permission to download documents.")
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();

                                }
                            })
                            .show();
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Does nothing when checkStoragePermission returns false. A missing file starts DownloadFile
     * with this activity as its listener, so onDownloadComplete follows when the download ends; an
     * existing file is opened at once. Because the download button also lands here, a tap after a
     * finished download reopens the local copy instead of fetching it again.
     */
    public void fetchFile(String fileName, String url) {
        if (checkStoragePermission()) {
            Log.e("File Name ::", "GET");
            File file = new File(MyApp.getInstance().appRootPath, fileName);
            if (!file.exists()) {
                DownloadFile downloadFile = new DownloadFile(this, fileName, this);
                downloadFile.execute(url);
            } else {
                openFileByName(fileName);
            }
        }
    }

    /**
     * Uri.fromFile produces a file-scheme URI, so the result comes from
     * MimeTypeMap.getFileExtensionFromUrl on that URI's text. That call takes the part after the
     * last dot, for example "pdf" for .../report.pdf, and gives an empty string when there is no
     * extension.
     */
    public String getFileExtension(File uri) {
        Uri returnUri = Uri.fromFile(uri);
        String type = null;
        if (returnUri.getScheme().equals("content")) {
            type = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(returnUri));
        } else {
            type = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(returnUri.getPath())).toString());
        }
        return type;

    }

    /**
     * Both branches open the file through openFileByType. The image branch, chosen by extension,
     * also clears the IMG_SHORTEN_URL_KEY preference, and it does so even if opening threw,
     * because the IOException is caught first.
     */
    public void openFileByName(String fileName) {

        File file = new File(MyApp.getInstance().appRootPath, fileName);
        Log.d("File Type :: ", getFileExtension(file));
        String fileType = getFileExtension(file);
        if (fileType.equals("gif") || fileType.equals("jpg") || fileType.equals("jpeg") || fileType.equals("png")) {
            try {
                openFileByType(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
            SecurePreferences.putString("IMG_SHORTEN_URL_KEY", "");
        } else {
            Log.e("File Path :", file.getAbsolutePath());
            try {
                openFileByType(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The FileProvider authority string must match the provider declared for this app, or
     * getUriForFile cannot map the path. The MIME type is then chosen from the file's path, and
     * the first matching test wins.
     */
    public void openFileByType(File path) throws IOException {
        Uri uri = Uri.fromFile(path);
        if (android.content.ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            uri = FileProvider.getUriForFile(this, "com.lorvolio.teacher.provider", new File(uri.getPath()));
        } else {
            Log.d("Not Equals :: ", "Null");
            // Do nothing - Content Uri was returned
        }
        // This local copy shadows the url field, which is why the final fallback writes this.url.
        // Lowercasing lets ".PDF" match the same way as ".pdf".
        String url = path.getAbsolutePath().toLowerCase();
        // Matching is by substring, so order decides ties. For example, notes.docx contains ".doc"
        // and is opened as application/msword by this first branch.
        if (url.contains(".doc") || url.contains(".docx")) {
            // Word document
            openWithExternalApp(uri, "application/msword");
        } else if (url.contains(".pdf")) {
            // PDF file
            openWithExternalApp(uri, "application/pdf");
        } else if (url.contains(".ppt") || url.contains(".pptx")) {
            // Powerpoint file
            openWithExternalApp(uri, "application/vnd.ms-powerpoint");
        } else if (url.contains(".xls") || url.contains(".xlsx")) {
            // Excel file
            openWithExternalApp(uri, "application/vnd.ms-excel");
        } else if (url.contains(".zip")) {
            // ZIP file
            openWithExternalApp(uri, "application/zip");
        } else if (url.contains(".rar")) {
            // RAR file
            openWithExternalApp(uri, "application/x-rar-compressed");
        } else if (url.contains(".rtf")) {
            // RTF file
            openWithExternalApp(uri, "application/rtf");
        } else if (url.contains(".wav") || url.contains(".mp3")) {
            // WAV or MP3 audio file
            openWithExternalApp(uri, "audio/x-wav");
        } else if (url.contains(".gif")) {
            // GIF file
            openWithExternalApp(uri, "image/jpeg");
        } else if (url.contains(".jpg") || url.contains(".jpeg") || url.contains(".png")) {
            // JPG, JPEG or PNG file
            openWithExternalApp(uri, "image/jpeg");
        } else if (url.contains(".txt")) {
            // Text file
            openWithExternalApp(uri, "text/plain");
        } else if (url.contains(".3gp") || url.contains(".mpg") || url.contains(".mpeg") || url.contains(".mpe") || url.contains(".mp4") || url.contains(".avi")) {
            // Video files
            openWithExternalApp(uri, "video");
        } else {
            // Unknown extension: show the original URL in the webview
            webView.loadUrl(this.url);
        }
    }

    /**
     * Tests a lowercased copy of the URL against extensions in order. Each match appends that
     * extension to the fileName field and then either loads a page in the WebView or queues a
     * download. For example, with fileName "notes" and a URL ending in .zip, a download named
     * notes.zip starts and the screen closes. When called from onCreate, fileName is empty, so a
     * .mp4 URL is saved as ".mp4".
     */
    public void openByExtension(String url) {
        // The lowercased copy is only used for matching; loads and downloads use the url exactly
        // as given.
        String url1 = url.toLowerCase();
        if (url1.contains(".doc")) {
            // Word document
            fileName = fileName + ".doc";
            // Office, PDF and RTF files are shown through Google Drive's embedded viewer, with the
            // original URL appended as given.
            webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + url);
        } else if (url1.contains(".docx")) {
            // Word document
            fileName = fileName + ".docx";
            webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + url);
        } else if (url1.contains(".pdf")) {
            // PDF file
            fileName = fileName + ".pdf";
            webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + url);
        } else if (url1.contains(".ppt")) {
            // Powerpoint file
            fileName = fileName + ".ppt";
            webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + url);
        } else if (url1.contains(".pptx")) {
            // Powerpoint file
            fileName = fileName + ".pptx";
            webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + url);
        } else if (url1.contains(".xlsx")) {
            // Excel file
            fileName = fileName + ".xlsx";
            // This test sits above the .xls test because every .xlsx URL also contains ".xls";
            // swapping the two would name these files with a .xls extension.
            webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + url);
        } else if (url1.contains(".xls")) {
            // Excel file
            fileName = fileName + ".xls";
            webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + url);
        } else if (url1.contains(".zip")) {
            // ZIP file
            fileName = fileName + ".zip";
            // The id returned by Constants.startDownload overwrites the shared static
            // Constants.downloadId, so only the latest download's id is kept there.
            Constants.downloadId = Constants.startDownload(this, Uri.parse(url), fileName);
            // Leaves this screen right after queuing the download, since nothing is loaded into
            // the WebView for this type.
            onBackPressed();
        } else if (url1.contains(".rar")) {
            // RAR file
            fileName = fileName + ".rar";
            Constants.downloadId = Constants.startDownload(this, Uri.parse(url), fileName);
            onBackPressed();
        } else if (url1.contains(".rtf")) {
            // RTF file
            fileName = fileName + ".rtf";
            webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + url);
        } else if (url1.contains(".wav")) {
            // WAV audio file
            fileName = fileName + ".wav";
            Constants.downloadId = Constants.startDownload(this, Uri.parse(url), fileName);
            onBackPressed();
        } else if (url1.contains(".mp3")) {
            // Mp3 audio file
            fileName = fileName + ".mp3";
            Constants.downloadId = Constants.startDownload(this, Uri.parse(url), fileName);
            onBackPressed();
        } else if (url1.contains(".gif")) {
            // GIF file
            fileName = fileName + ".gif";
            // Images load straight into the WebView, without the online viewer.
            webView.loadUrl(url);
        } else if (url1.contains(".jpg")) {
            // JPG file
            fileName = fileName + ".jpg";
            webView.loadUrl(url);
        } else if (url1.contains(".jpeg")) {
            // JPEG file
            fileName = fileName + ".jpeg";
            webView.loadUrl(url);
        } else if (url1.contains(".png")) {
            // PNG file
            fileName = fileName + ".png";
            webView.loadUrl(url);
        } else if (url1.contains(".txt")) {
            // Text file
            fileName = fileName + ".txt";
            Constants.downloadId = Constants.startDownload(this, Uri.parse(url), fileName);
            onBackPressed();
        } else if (url1.contains(".3gp")) {
            // 3GP video file
            fileName = fileName + ".3gp";
            Constants.downloadId = Constants.startDownload(this, Uri.parse(url), fileName);
            onBackPressed();
        } else if (url1.contains(".mpg")) {
            // MPG video file
            fileName = fileName + ".mpg";
            Constants.downloadId = Constants.startDownload(this, Uri.parse(url), fileName);
            onBackPressed();
        } else if (url1.contains(".mpeg")) {
            // MPEG video file
            fileName = fileName + ".mpeg";
            // This test sits above the .mpe test because every .mpeg URL also contains ".mpe".
            Constants.downloadId = Constants.startDownload(this, Uri.parse(url), fileName);
            onBackPressed();
        } else if (url1.contains(".mpe")) {
            // MPE video file
            fileName = fileName + ".mpe";
            Constants.downloadId = Constants.startDownload(this, Uri.parse(url), fileName);
            onBackPressed();
        } else if (url1.contains(".mp4")) {
            // MP4 video file
            fileName = fileName + ".mp4";
            Constants.downloadId = Constants.startDownload(this, Uri.parse(url), fileName);
            onBackPressed();
        } else if (url1.contains(".avi")) {
            // AVI video file
            fileName = fileName + ".avi";
            Constants.downloadId = Constants.startDownload(this, Uri.parse(url), fileName);
            onBackPressed();
        } else {
            // Unknown extension: load the URL as it is
            webView.loadUrl(url);
        }
    }

    /**
     * Reads the extras, sets up the WebView and its client, and then picks between a local file
     * and the URL's extension before wiring the three buttons. The WebView client must be in place
     * before the first load so that loading progress and link clicks are handled here.
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.webview_layout);
        this.webView = this.findViewById(R.id.url_webview);
        backButton = this.findViewById(R.id.backButton);
        shareButton = this.findViewById(R.id.shareButton);
        downloadButton = this.findViewById(R.id.btn_download);
        // getExtras is used without a null check, so the activity expects extras such as those
        // createIntent supplies. If "URL" is absent, url is null, and URLUtil.isValidUrl below
        // rejects it.
        Bundle extras = this.getIntent().getExtras();
        url = extras.getString("URL");
        downloadCompleteFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (this.getIntent().hasExtra("file_name")) {
            fileName = this.getIntent().getExtras().getString("file_name");
        }
        if (this.getIntent().hasExtra("module_name")) {
            moduleName = this.getIntent().getExtras().getString("module_name");
        }
        // The download button is only offered when there is a name, because fetchFile needs that
        // name to build the local path.
        if (TextUtils.isEmpty(fileName)) {
            downloadButton.setClickable(false);
            downloadButton.setVisibility(View.INVISIBLE);
        } else {
            downloadButton.setClickable(true);
            downloadButton.setVisibility(View.VISIBLE);
        }
        // Created here and declared final so that the anonymous WebViewClient below can fill it in
        // onReceivedError.
        final AlertDialog alertDialog = new AlertDialog.Builder(WebviewActivity.this).create();
        // Setup below keeps running while this dialog is shown; the screen is only left when OK is
        // pressed.
        if (!URLUtil.isValidUrl(url)) {
            if (!isFinishing())
                new SweetAlertDialog(this)
                        .setTitleText(getString(R.string.app_name))
                        .setContentText("Invalid URL.")
                        .setConfirmText(getString(R.string.button_ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                onBackPressed();
                            }
                        })
                        .show();

        }
        // Open the page in the webview
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        // File URLs may load, but their scripts may not reach other file URLs or any other origin.
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setAllowFileAccessFromFileURLs(false);
        this.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // Together with overview mode and a wide viewport, this starts each page zoomed out to fit
        // the screen width.
        this.webView.setInitialScale(1);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.invalidate();
        this.webView.setWebViewClient(new WebViewClient() {
            public void onLoadResource(WebView view, String url) {
                if (TextUtils.isEmpty(url)) {
                    view.loadUrl(url);
                } else {
                    super.onLoadResource(view, url);
                }
            }

            // Override url click events in webview
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same view and returning true keeps navigation inside
                // this WebView instead of handing it to another app.
                Log.i(logTag, "Processing webview url click...");
                view.loadUrl(url);
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                Log.i(logTag, "Finished loading URL: " + url);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            // Puts the error text and an OK button into the shared alertDialog. The button's
            // handler simply returns, leaving the dialog's default dismiss behaviour to close it.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(logTag, "Error: " + description);
                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
            }

            // Any earlier progress dialog is dismissed before a new one is made, so redirects that
            // start several pages do not stack dialogs.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = ProgressDialog.show(WebviewActivity.this, getString(R.string.app_name), getString(R.string.title_loading));
            }
        });
        // Open the file if it is already downloaded, otherwise fetch or view it

        if (!fileName.equalsIgnoreCase("")) {
            // A local copy under appRootPath is preferred. fetchFile repeats the existence check
            // and downloads only when the file is missing.
            Log.e("File Name ::", "GET");
            File file = new File(MyApp.getInstance().appRootPath, fileName);
            if (!file.exists()) {
                fetchFile(fileName, url);
            } else {
                openFileByName(fileName);
            }
        } else {
            Log.e("File Name ::", "Not GET");
            openByExtension(url);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the current fileName field, which openByExtension may already have extended
                // with an extension.
                fetchFile(fileName, url);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // String concatenation turns a null url into the text "null" rather than throwing.
                String shareBody = "" + url;
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                try {
                    // Throws ActivityNotFoundException when no installed app accepts ACTION_SEND
                    // with plain text, which the catch turns into a dialog.
                    startActivity(sharingIntent);
                } catch (android.content.ActivityNotFoundException ex) {
                    if (!isFinishing())
                        new SweetAlertDialog(WebviewActivity.this)
                                .setTitleText(getString(R.string.app_name))
                                .setContentText("Sharing Not Available")
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                })
                                .show();
                }
            }
        });
    }

    /**
     * Dismisses the progress dialog so it is not left on a window the user has left; the next
     * onPageStarted creates a fresh one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Only request code 102 is inspected, and only when exactly one result came back; every path
     * then returns without a further call.
     */
    @RequiresApi(android.os.Build.VERSION_CODES.BASE)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 102: {
                if (grantResults.length == 1) {
                    // The result is read but not acted upon
                    int result = grantResults[0];
                }
            }
            return;
        }
    }

    /**
     * Callback from the DownloadFile started in fetchFile. The reported value goes to
     * openFileByName, which resolves it under appRootPath and picks a viewer by extension.
     */
    @Override
    public void onDownloadComplete(String path) {
        openFileByName(path);
    }
}
