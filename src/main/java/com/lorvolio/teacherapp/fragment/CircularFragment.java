/*
 * Shows a teacher three tabbed lists of circulars: teacher circulars, student circulars, and a
 * starred list built from both, with one search box that filters whichever tab is active.
 * onCreateView wires the views, adapters and tab listeners, then starts two parallel requests.
 * Their callbacks refill teacherCirculars and studentCirculars in place and set the shared
 * baseUrl. Tapping an item opens a dialog that renders its HTML in a WebView, reports it as read
 * when the teacher's id is not yet in its viewer list, and offers view and share actions for its
 * attachment. Star toggles post to the server and flip the local flag only after a successful
 * reply, rebuilding the starred list when that tab is showing.
 */
package com.lorvolio.teacherapp.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.WebviewActivity;
import com.lorvolio.teacherapp.adapter.CirculerAdapter;
import com.lorvolio.teacherapp.adapter.CirculerStarredAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.Circulers.BaseCircular;
import com.lorvolio.teacherapp.pojo.Circulers.Circuler;
import com.lorvolio.teacherapp.pojo.Circulers.CirculerMain;
import com.lorvolio.teacherapp.pojo.Circulers.StudentCircular;
import com.lorvolio.teacherapp.pojo.Circulers.StudentCirculerMain;
import com.lorvolio.teacherapp.pojo.CommonResponce;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.CircularSectionItemDecoration;
import com.lorvolio.teacherapp.utils.Constants;
import com.lorvolio.teacherapp.utils.SecurePreferences;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself with each dialog WebView as the JavaScript object MyApp, so page script can
 * call resize; the other public methods are reached from adapter listeners and onCreateView.
 */
public class CircularFragment extends FragmentBase {

    /**
     * One progress dialog for both list loads, created once per view in onCreateView. Whichever
     * load callback arrives first dismisses it, so it can close while the other request is still
     * running. Star toggles use showLoading instead.
     */
    SweetAlertDialog loadingDialog2;
    EditText searchEditText;
    LinearLayout teacherTab, studentTab, starredTab;
    RecyclerView teacherRecycler, studentRecycler, starredRecycler;

    CirculerAdapter teacherAdapter, studentAdapter;
    CirculerStarredAdapter starredAdapter;

    /**
     * Backing lists for the teacher and student tabs. The loaders clear and refill them in place
     * rather than reassigning them, so the list objects handed to the adapters in onCreateView
     * stay the ones being updated.
     */
    List<Circuler> teacherCirculars = new ArrayList<>();
    List<StudentCircular> studentCirculars = new ArrayList<>();
    /**
     * Rebuilt by refreshStarredList from the starred entries of the other two lists. It holds
     * those same objects, so a flag changed on a teacher or student item shows here after a
     * notify.
     */
    List<BaseCircular> starredCirculars = new ArrayList<>();

    /**
     * Attachment prefix from the latest successful list response; empty until a load succeeds.
     * Both loaders write it, so whichever reply lands last sets the prefix that both dialogs use
     * for non-image attachments.
     */
    String baseUrl = "";
    /**
     * Starts as TEACHER to match the dimmed student and starred tabs set in onCreateView. The
     * search watcher and the star and read callbacks read it to choose which adapter to filter or
     * refresh.
     */
    TabType currentTab = TabType.TEACHER;
    /**
     * WebView of the most recently opened circular dialog. onPageFinished and resize act on this
     * field, so opening a second dialog sends later resizing to the newer one.
     */
    WebView webView;

    /**
     * Which of the three lists is visible; only the select methods and the argument check in
     * onCreateView change it.
     */
    enum TabType {
        TEACHER, STUDENT, STARRED
    }

    /**
     * Collects every starred item, students first and then teachers, so the list has at most one
     * run of each kind. The section callbacks in onCreateView draw a header at each change of
     * kind. Example: student A (starred), student B, teacher X (starred) give [A, X]. Uses
     * starredAdapter, so it must only run after onCreateView has built it.
     */
    private void refreshStarredList() {
        starredCirculars.clear();

        // Add starred student circulars
        for (StudentCircular s : studentCirculars) {
            if (s.isStarred()) {
                starredCirculars.add(s);
            }
        }

        // Add starred teacher circulars
        for (Circuler c : teacherCirculars) {
            if (c.isStarred()) {
                starredCirculars.add(c);
            }
        }


        // Notifies with the unfiltered rebuilt list; the star toggle callbacks apply the current
        // search text again right after calling this.
        starredAdapter.notifyDataSetChanged();
    }

    private void selectTeacherTab(View view) {
        // Clearing the text fires the search watcher while currentTab still names the tab being
        // left, so the old tab's adapter is filtered with an empty query before the switch.
        // Setting currentTab first would reset the new tab instead.
        searchEditText.setText("");   // Clear filter/search
        currentTab = TabType.TEACHER;
        // Full opacity marks the active tab and 0.5 the inactive ones; exactly one recycler stays
        // visible.
        teacherTab.setAlpha(1f);
        studentTab.setAlpha(0.5f);
        starredTab.setAlpha(0.5f);

        teacherRecycler.setVisibility(View.VISIBLE);
        studentRecycler.setVisibility(View.GONE);
        starredRecycler.setVisibility(View.GONE);
    }

    /**
     * Mirrors selectTeacherTab for the student list, including clearing the search while the old
     * tab is still current.
     */
    private void selectStudentTab(View view) {
        searchEditText.setText("");   // Clear filter/search
        currentTab = TabType.STUDENT;
        studentTab.setAlpha(1f);
        teacherTab.setAlpha(0.5f);
        starredTab.setAlpha(0.5f);

        studentRecycler.setVisibility(View.VISIBLE);
        teacherRecycler.setVisibility(View.GONE);
        starredRecycler.setVisibility(View.GONE);
    }

    private void selectStarredTab(View view) {
        searchEditText.setText("");   // Clear filter/search
        currentTab = TabType.STARRED;
        studentTab.setAlpha(0.5f);
        teacherTab.setAlpha(0.5f);
        starredTab.setAlpha(1f);

        teacherRecycler.setVisibility(View.GONE);
        studentRecycler.setVisibility(View.GONE);
        starredRecycler.setVisibility(View.VISIBLE);

        // Rebuilt on every visit because star flags may have changed on the other tabs since the
        // last one. The search box was just emptied, so no filter needs to be applied again.
        refreshStarredList();
    }

    /**
     * Opens the detail dialog for a teacher circular and, as a side effect, reports it as read to
     * the server when needed.
     */
    private void showTeacherCircularDialog(int pos, Circuler model) {
        // Reads viewer as a comma-separated list of teacher ids; a null field becomes an empty
        // array, so the circular counts as unread. Example: viewer "12,34" with teacher id "34"
        // matches and nothing is sent, while viewer "12" does not match and
        // markTeacherCircularRead runs. Each element must equal the id exactly, so " 34" with a
        // space would not match.
        if (Arrays.asList(model.getViewer() == null ? new ArrayList<>().toArray() : model.getViewer().split(",")).contains(MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId())) {
        } else {
            markTeacherCircularRead(model);
        }

        // The dialog layout supplies the title, the WebView, and the rows and buttons whose ids
        // the click listener switches on.
        ViewHolder holder = new ViewHolder(R.layout.view_circuler_dialogue);
        DialogPlus dialog = DialogPlus.newDialog(getActivity())
                .setContentBackgroundResource(R.drawable.rounded_diolague)
                .setContentHolder(holder)
                .setGravity(Gravity.CENTER)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.tv_cancel:
                                dialog.dismiss();
                                break;
                            case R.id.tv_share:
                                dialog.dismiss();

                                // Prefix for image attachments, built from the API client's base
                                // URL rather than the response's baseUrl. Example: attachment
                                // "notice.png" is shared as ApiClientNew.baseUrl +
                                // "dl/c/notice.png".
                                String api = ApiClientNew.baseUrl + "dl/" + "c/";

                                Intent intent;
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                // Placeholder only: both branches below put the same EXTRA_TEXT
                                // key again, and an Intent keeps just the last value stored under
                                // a key.
                                intent.putExtra(Intent.EXTRA_TEXT, baseUrl + model.getAttachment());


                                // Lowercasing makes the extension test case-insensitive, so
                                // "Photo.JPG" counts as an image. The test uses contains, not
                                // endsWith.
                                String filePath1 = model.getAttachment().toLowerCase();

                                if (filePath1.contains(".jpg") || filePath1.contains(".jpeg") || filePath1.contains(".png") || filePath1.contains(".gif")) {
                                    intent.putExtra(Intent.EXTRA_TEXT, api + model.getAttachment());
                                } else {
                                    Log.e("File Path circulars:", baseUrl + model.getAttachment());
                                    // Non-image attachments, such as "circular.pdf", are shared as
                                    // baseUrl + "circular.pdf", using the prefix from the latest
                                    // list response.
                                    intent.putExtra(Intent.EXTRA_TEXT, baseUrl + model.getAttachment());
                                }
                                // ACTION_SEND is started directly, without a chooser. If no app
                                // handles text/plain, the catch shows an alert instead of letting
                                // the exception escape.
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException ex) {
                                    // The alert is skipped once the activity is finishing, because
                                    // a dialog cannot be shown on a window that is going away.
                                    if (!getActivity().isFinishing()) {
                                        new SweetAlertDialog(getActivity())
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
                                break;
                            case R.id.tv_view:
                                dialog.dismiss();
                                String path = ApiClientNew.baseUrl;
                                // Stores the short path segment under IMG_SHORTEN_URL_KEY. The log
                                // line below reads it back, while the URL that is actually opened
                                // uses a literal "dl/c/".
                                SecurePreferences.putString("IMG_SHORTEN_URL_KEY", "c");
                                Intent i;

                                String filePath = model.getAttachment().toLowerCase();

                                // Same case-insensitive image test as the share branch. Images
                                // open in WebviewActivity at ApiClientNew.baseUrl + "dl/c/" +
                                // name, everything else at baseUrl + name, and file_name always
                                // carries the bare attachment name.
                                if (filePath.contains(".jpg") || filePath.contains(".jpeg") || filePath.contains(".png") || filePath.contains(".gif")) {
                                    Log.e("File Path circular:", path + "dl/" + SecurePreferences.getString("IMG_SHORTEN_URL_KEY", "") + "/" + model.getAttachment());
                                    String URL = ApiClientNew.baseUrl + "dl/" + "c/";
                                    i = new Intent(getActivity(), WebviewActivity.class);
                                    i.putExtra("URL", URL + model.getAttachment())
                                            .putExtra("file_name", model.getAttachment());
                                    getActivity().startActivity(i);
                                } else {
                                    Log.e("File Path circulars:", baseUrl + model.getAttachment());
                                    i = new Intent(getActivity(), WebviewActivity.class);
                                    i.putExtra("URL", baseUrl + model.getAttachment())
                                            .putExtra("file_name",model.getAttachment());
                                    getActivity().startActivity(i);
                                }
                                break;
                        }
                    }
                }).setCancelable(true)
                .create();
        // findViewById on the dialog works here because create() has just built its content view.
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText(model.getTitle());


        // Kept in the field so onPageFinished and resize, which run later, reach this dialog's
        // WebView.
        WebView web = (WebView) dialog.findViewById(R.id.web_data);
        webView = web;
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view1, String url) {
                Log.d("TAG", "onLoadResource: --> " + url);
                // Empty URLs are left to the WebView. Any other URL that is not inline HTML data,
                // such as a link tapped inside the circular, goes to an ACTION_VIEW intent and the
                // dialog closes.
                if (url.isEmpty()) {
                    return false;
                } else if (!url.startsWith("data:text/html")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    dialog.dismiss();
                }
                // Returning false lets the WebView go on to load the URL itself as well. The
                // student dialog returns true for the same case, which stops the load inside the
                // dialog.
                return false;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Load a necessary Javascript that measures its size.
                webView.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)");
                // The script call above runs once the page has a body, so the measured height
                // reaches resize through the MyApp bridge. It goes through the webView field, so
                // it targets the latest dialog's WebView.
                super.onPageFinished(view, url);
            }
        });
        // Registers this fragment as MyApp before loadData, so the bridge exists for the page that
        // the javascript: call in onPageFinished runs against. The page can reach only methods
        // marked @JavascriptInterface.
        web.addJavascriptInterface(this, "MyApp");
        // Without base64, loadData treats the string as URL-encoded, so a raw % would start an
        // escape and a raw # would cut the document off as a fragment. % is escaped first; doing #
        // first would turn its %23 into %2523. Example: "50% #1" becomes "50%25 %231".
        web.loadData(model.getContent().replace("%", "%25").replace("#", "%23"), "text/html", "UTF-8");

        LinearLayout lin_view = (LinearLayout) dialog.findViewById(R.id.lin_view);
        LinearLayout lin_share = (LinearLayout) dialog.findViewById(R.id.lin_share);
        LinearLayout lin_web = (LinearLayout) dialog.findViewById(R.id.lin_web);
        // An empty attachment hides both the view and share rows, so their buttons never run with
        // an empty name. An empty body hides the WebView row.
        if (model.getAttachment().equals("")) {
            lin_view.setVisibility(View.GONE);
            lin_share.setVisibility(View.GONE);
        }

        if (model.getContent().equals("")) {
            lin_web.setVisibility(View.GONE);
        }
        dialog.show();
    }

    /**
     * Same dialog as the teacher version with three differences. Read status goes to
     * markStudentCircularRead, view and share always use baseUrl + attachment with no image
     * branch, and links opened from the content stop the load inside the dialog.
     */
    private void showStudentCircularDialog(int pos, StudentCircular model) {
        // Same viewer check as the teacher dialog: the teacher's id is looked for in the
        // comma-separated viewer list, and the read call is made when it is absent or the list is
        // null.
        if (Arrays.asList(model.getViewer() == null ? new ArrayList<>().toArray() : model.getViewer().split(",")).contains(MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId())) {
        } else {
            markStudentCircularRead(model);
        }

        ViewHolder holder = new ViewHolder(R.layout.view_circuler_dialogue);
        DialogPlus dialog = DialogPlus.newDialog(getActivity())
                .setContentBackgroundResource(R.drawable.rounded_diolague)
                .setContentHolder(holder)
                .setGravity(Gravity.CENTER)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.tv_cancel:
                                dialog.dismiss();
                                break;
                            case R.id.tv_share:
                                dialog.dismiss();
                                Intent intent;
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                // The shared text is baseUrl + attachment for every file type.
                                // Example: "list.pdf" is shared as the latest response prefix
                                // followed by "list.pdf".
                                intent.putExtra(Intent.EXTRA_TEXT, baseUrl + model.getAttachment());
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException ex) {
                                    if (!getActivity().isFinishing()) {
                                        new SweetAlertDialog(getActivity())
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
                                break;
                            case R.id.tv_view:
                                dialog.dismiss();
                                Intent i = new Intent(getActivity(), WebviewActivity.class);
                                // Every attachment type opens the same way, at baseUrl + name;
                                // images do not get the dl/c/ path that the teacher dialog uses.
                                i.putExtra("URL", baseUrl + model.getAttachment())
                                        .putExtra("file_name", model.getAttachment());
                                getActivity().startActivity(i);
                                break;
                        }
                    }
                }).setCancelable(true)
                .create();
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText(model.getTitle());


        WebView web = (WebView) dialog.findViewById(R.id.web_data);
        webView = web;

        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view1, String url) {
                Log.d("TAG", "onLoadResource: --> " + url);
                if (url.isEmpty()) {
                    return false;
                } else if (!url.startsWith("data:text/html")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    dialog.dismiss();
                }
                // Reached only for non-empty URLs. Returning true tells the WebView not to load
                // them itself, whether or not an intent was sent, so navigation to other
                // data:text/html URLs is blocked as well.
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Load a necessary Javascript that measures its size.
                webView.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)");
                super.onPageFinished(view, url);
            }
        });
        web.addJavascriptInterface(this, "MyApp");
        // Same % then # escaping as the teacher dialog, for the same reason.
        web.loadData(model.getContent().replace("%", "%25").replace("#", "%23"), "text/html", "UTF-8");

        LinearLayout lin_view = (LinearLayout) dialog.findViewById(R.id.lin_view);
        LinearLayout lin_share = (LinearLayout) dialog.findViewById(R.id.lin_share);
        LinearLayout lin_web = (LinearLayout) dialog.findViewById(R.id.lin_web);
        if (model.getAttachment().equals("")) {
            lin_view.setVisibility(View.GONE);
            lin_share.setVisibility(View.GONE);
        }

        if (model.getContent().equals("")) {
            lin_web.setVisibility(View.GONE);
        }
        dialog.show();
    }

    /**
     * Fetches teacher circulars for the signed-in teacher, school and branch. When
     * isNetworkAvailable reports no network it does nothing, not even show a message.
     */
    public void loadTeacherCircular() {
        if (isNetworkAvailable()) {
            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);
            // Shown before the request is queued. Both callbacks dismiss it only if it is still
            // showing, since the parallel student load uses the same dialog.
            loadingDialog2.show();
            Log.e("chchch", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId() + "    " +  MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id()+"    "+  MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            JsonObject param = new JsonObject();
            param.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            param.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            param.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());

            ApiHelper.enqueue(apiInterface.getCirculars(param), new Callback<CirculerMain>() {
                @Override
                public void onResponse(Call<CirculerMain> call, Response<CirculerMain> response) {
                    System.out.println(response);
                    if (loadingDialog2.isShowing()) {
                        loadingDialog2.dismiss();
                    }
                    // A successful HTTP reply whose status is false goes to the error branch. On
                    // success the prefix is updated even when results are null, but the list is
                    // replaced only when results are present, so null results leave the old items
                    // on screen.
                    if (response.isSuccessful() && response.body().getStatus()) {
                        baseUrl = response.body().getAttachmentUrl();
                        if (response.body().getResults() != null) {
                            teacherCirculars.clear();
                            teacherCirculars.addAll(response.body().getResults());
                            teacherAdapter.notifyDataSetChanged();
                        }
                    } else {
                        //error case
                        try {
                            // On an error status the body can be null, so the message lookup is
                            // wrapped and the resulting exception is only printed.
                            Log.d("TAG : Dashboard Call False : ", response.body().getMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Session expiry is recognised either by HTTP code 101 or by a body
                        // statuskey of "101", compared as a string ignoring case;
                        // handleSessionExpired then takes over with the activity.
                        if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(getActivity());
                        }
                    }
                }

                @Override
                public void onFailure(Call<CirculerMain> call, Throwable t) {
                    if (loadingDialog2.isShowing()) {
                        loadingDialog2.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", t.toString());
                    // The reply can arrive after the fragment has left its activity, so the alert
                    // is shown only while an activity exists and is not finishing.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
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
    }

    /**
     * Same flow as loadTeacherCircular against the student circular endpoint. The list comes from
     * getResult rather than getResults and refills studentCirculars.
     */
    public void loadStudentCircular() {
        if (isNetworkAvailable()) {
            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);
            loadingDialog2.show();
            Log.e("chchch", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId() + "    " +  MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id() +"     "+ MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            JsonObject param = new JsonObject();
            param.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            param.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            param.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

            ApiHelper.enqueue(apiInterface.getStudentCirculars(param), new Callback<StudentCirculerMain>() {
                @Override
                public void onResponse(Call<StudentCirculerMain> call, Response<StudentCirculerMain> response) {
                    System.out.println(response);
                    if (loadingDialog2.isShowing()) {
                        loadingDialog2.dismiss();
                    }
                    if (response.isSuccessful() && response.body().getStatus()) {
                        // Overwrites the same baseUrl field as the teacher load, so both replies
                        // share one prefix.
                        baseUrl = response.body().getAttachmentUrl();
                        if (response.body().getResult() != null) {
                            studentCirculars.clear();
                            studentCirculars.addAll(response.body().getResult());
                            studentAdapter.notifyDataSetChanged();
                        }
                    } else {
                        //error case
                        try {
                            Log.d("TAG : Dashboard Call False : ", response.body().getMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(getActivity());
                        }
                    }
                }

                @Override
                public void onFailure(Call<StudentCirculerMain> call, Throwable t) {
                    if (loadingDialog2.isShowing()) {
                        loadingDialog2.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", t.toString());
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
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
    }

    /**
     * Asks the server to flip the star on a student circular. The local flag changes only after
     * the server confirms, so a failed or expired call leaves the star as it was.
     */
    public void toggleStudentStar(StudentCircular model) {
        if (isNetworkAvailable()) {
            showLoading(true);
            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            jsonObject.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            jsonObject.addProperty("circular_id", model.getId());
            // Requests the opposite of the current state: "0" unstars a starred item and "1" stars
            // an unstarred one. Example: isStarred true sends "0".
            jsonObject.addProperty("status", model.isStarred() ? "0" : "1");
            jsonObject.addProperty("circular_type", "student_circular");

            ApiHelper.enqueue(apiInterface.markCircularStarred(jsonObject), new Callback<CommonResponce>() {
                @Override
                public void onResponse(Call<CommonResponce> call, Response<CommonResponce> response) {
                    showLoading(false);
                    System.out.println(response);
                    // Session expiry is checked before the status, so an expired session never
                    // flips the star.
                    if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                        Constants.handleSessionExpired(getActivity());
                    } else if (response.body() != null && response.body().getStatus()) {
                        // Flips the same object the adapter holds, then redraws the student list.
                        model.setStarred(!model.isStarred());
                        studentAdapter.notifyDataSetChanged();
                        // On the starred tab the item may have been toggled from the starred list,
                        // so the matching entry in studentCirculars is found by id, ignoring case,
                        // and given the new flag. The starred list is then rebuilt, dropping an
                        // unstarred item or adding a newly starred one.
                        if (currentTab == TabType.STARRED) {
                            for (StudentCircular s : studentCirculars) {
                                if (s.getId().equalsIgnoreCase(model.getId())) {
                                    s.setStarred(model.isStarred());
                                    studentAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                            // Refresh starred adapter from latest student+teacher circulars:
                            refreshStarredList();
                            // refreshStarredList notifies with the full list, so the current
                            // search text is applied again to keep the view filtered.
                            starredAdapter.getFilter().filter(searchEditText.getText().toString());
                        }

                    }
                }

                @Override
                public void onFailure(Call<CommonResponce> call, Throwable t) {
                    showLoading(false);
                    Log.e("TAG : Api Call Failed", t.toString());
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText("OK")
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
    }

    /**
     * Teacher counterpart of toggleStudentStar. It sends the same request with circular_type
     * teacher_circular and, on success, updates teacherCirculars and, on the starred tab, rebuilds
     * and filters the starred list again.
     */
    public void toggleTeacherStar(Circuler model) {
        if (isNetworkAvailable()) {
            showLoading(true);
            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            jsonObject.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            jsonObject.addProperty("circular_id", model.getId());
            jsonObject.addProperty("status", model.isStarred() ? "0" : "1");
            jsonObject.addProperty("circular_type", "teacher_circular");

            ApiHelper.enqueue(apiInterface.markCircularStarred(jsonObject), new Callback<CommonResponce>() {
                @Override
                public void onResponse(Call<CommonResponce> call, Response<CommonResponce> response) {
                    showLoading(false);
                    System.out.println(response);
                    if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                        Constants.handleSessionExpired(getActivity());
                    } else if (response.body() != null && response.body().getStatus()) {
                        model.setStarred(!model.isStarred());
                        teacherAdapter.notifyDataSetChanged();
                        if (currentTab == TabType.STARRED) {
                            for (Circuler s : teacherCirculars) {
                                if (s.getId().equalsIgnoreCase(model.getId())) {
                                    s.setStarred(model.isStarred());
                                    teacherAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                            // Refresh starred adapter from latest student+teacher circulars:
                            refreshStarredList();
                            // Same step as in the student toggle: applies the current search text
                            // again after the rebuild.
                            starredAdapter.getFilter().filter(searchEditText.getText().toString());
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonResponce> call, Throwable t) {
                    showLoading(false);
                    Log.e("TAG : Api Call Failed", t.toString());
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText("OK")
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
    }

    /**
     * Tells the server this teacher has viewed the circular, without a loading dialog. On success
     * the viewer string is extended locally, so reopening the dialog skips the call.
     */
    public void markTeacherCircularRead(Circuler model) {
        if (isNetworkAvailable()) {
            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);
            Log.d("Teacher ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            Log.d("School ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            JsonObject param = new JsonObject();
            param.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            param.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            param.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            param.addProperty("id", model.getId());

            ApiHelper.enqueue(apiInterface.viewCircular(param), new Callback<CommonResponce>() {
                @Override
                public void onResponse(Call<CommonResponce> call, Response<CommonResponce> response) {
                    System.out.println(response);
                    if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                        Constants.handleSessionExpired(getActivity());
                    } else if (response.body() != null && response.body().getStatus()) {
                        // Appends the teacher id so the check in showTeacherCircularDialog now
                        // matches. Example: "12" becomes "12,34"; a null viewer becomes "null,34",
                        // which still contains "34".
                        model.setViewer(model.getViewer() + "," + MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
                        teacherAdapter.notifyDataSetChanged();
                        // Update starred view if we're currently on it:
                        if (currentTab == TabType.STARRED) {
                            // The starred list holds the same object, so it is redrawn too while
                            // it is visible.
                            starredAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonResponce> call, Throwable t) {
                    Log.e("TAG : Api Call Failed", t.toString());
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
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
    }

    /**
     * Student counterpart of markTeacherCircularRead, posting the same parameters to the student
     * view endpoint.
     */
    public void markStudentCircularRead(StudentCircular model) {
        if (isNetworkAvailable()) {
            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);
            Log.d("Teacher ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            Log.d("School ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            JsonObject param = new JsonObject();
            param.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            param.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            param.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            param.addProperty("id", model.getId());

            ApiHelper.enqueue(apiInterface.viewStudentCircular(param), new Callback<CommonResponce>() {
                @Override
                public void onResponse(Call<CommonResponce> call, Response<CommonResponce> response) {
                    System.out.println(response);
                    if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                        Constants.handleSessionExpired(getActivity());
                    } else if (response.body() != null && response.body().getStatus()) {
                        // Same local append as the teacher version; after it, the student dialog's
                        // viewer check finds the id.
                        model.setViewer(model.getViewer() + "," + MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
                        studentAdapter.notifyDataSetChanged();
                        // Update starred view if we're currently on it:
                        if (currentTab == TabType.STARRED) {
                            starredAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonResponce> call, Throwable t) {
                    Log.e("TAG : Api Call Failed", t.toString());
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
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
    }

    /**
     * Builds the screen in a fixed order: views and recyclers, the section decoration, tab
     * listeners, the optional start on the student tab, the three adapters, the two loads, and
     * finally the search watcher. The adapters must exist before loading, because the load
     * callbacks notify them.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circuler, container, false);

        // Created once per view and reused by both list loads.
        loadingDialog2 = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE)
                .setContentText(getString(R.string.title_loading))
                .setTitleText(getString(R.string.app_name));

        searchEditText = view.findViewById(R.id.searchText);
        teacherTab = view.findViewById(R.id.lin_circiler);
        studentTab = view.findViewById(R.id.lin_student_circiler);
        starredTab = view.findViewById(R.id.lin_starred);

        teacherRecycler = view.findViewById(R.id.list_circiler);
        studentRecycler = view.findViewById(R.id.studentlist_circiler);
        starredRecycler = view.findViewById(R.id.starred_circular);

        teacherRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        studentRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        starredRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Each section header in the starred list is drawn at this height, converted from the
        // _42sdp dimension to pixels.
        int headerHeight = getResources().getDimensionPixelSize(R.dimen._42sdp);
        CircularSectionItemDecoration sectionItemDecoration =
                new CircularSectionItemDecoration(headerHeight, false,
                        new CircularSectionItemDecoration.SectionCallback() {
                    @Override
                    public boolean isNewSection(int position) {
                        // Position 0 always opens a section, and a later position opens one when
                        // its kind differs from the item before it. Example: [student, student,
                        // teacher] gets headers at 0 and 2.
                        if (position == 0) return true;
                        BaseCircular current = starredAdapter.getCirculars().get(position);
                        BaseCircular prev = starredAdapter.getCirculars().get(position - 1);
                        return current.isStudentCircular() != prev.isStudentCircular();
                    }

                    @Override
                    public String getSectionTitle(int position) {
                        // The title follows the kind of the item at that position, so a run of
                        // student items is labelled STUDENT CIRCULARS and a run of teacher items
                        // TEACHER CIRCULARS.
                        BaseCircular circular = starredAdapter.getCirculars().get(position);
                        return circular.isStudentCircular() ? "STUDENT CIRCULARS" : "TEACHER CIRCULARS";
                    }

                });
        starredRecycler.addItemDecoration(sectionItemDecoration);

        // Initial look matches currentTab TEACHER: the teacher tab stays opaque and the other two
        // are dimmed.
        studentTab.setAlpha(0.5f);
        starredTab.setAlpha(0.5f);

        teacherTab.setOnClickListener(v -> selectTeacherTab(v));
        studentTab.setOnClickListener(v -> selectStudentTab(v));
        starredTab.setOnClickListener(v -> selectStarredTab(v));

        // Check if should open on student tab
        Bundle args = getArguments();
        // An is_student_circular argument of true opens on the student tab. The steps repeat
        // selectStudentTab inline, and because the search watcher is not attached yet, clearing
        // the text filters nothing.
        if (args != null
                && args.containsKey("is_student_circular")
                && args.getBoolean("is_student_circular", false)) {
            searchEditText.setText("");   // Clear filter/search
            currentTab = TabType.STUDENT;
            studentTab.setAlpha(1f);
            teacherTab.setAlpha(0.5f);
            starredTab.setAlpha(0.5f);
            teacherRecycler.setVisibility(View.GONE);
            studentRecycler.setVisibility(View.VISIBLE);
            starredRecycler.setVisibility(View.GONE);
        }

        // Initialize Adapters
        teacherAdapter = new CirculerAdapter(getActivity(), teacherCirculars,new CirculerAdapter.TeacherCircularClickListener() {
            @Override
            public void onStarToggle(int position, Circuler circuler) {
                toggleTeacherStar(circuler);
            }

            @Override
            public void onItemClick(int position, Circuler circuler) {
                showTeacherCircularDialog(position, circuler);
            }
        });
        teacherRecycler.setAdapter(teacherAdapter);

        // Same adapter class for student items, built with the student listener type and an extra
        // true argument.
        studentAdapter = new CirculerAdapter(getActivity(), studentCirculars, new CirculerAdapter.StudentCircularClickListener() {
            @Override
            public void onStarToggle(int position, StudentCircular studentCircular) {
                toggleStudentStar(studentCircular);
            }

            @Override
            public void onItemClick(int position, StudentCircular studentCircular) {
                showStudentCircularDialog(position, studentCircular);
            }
        },true);
        studentRecycler.setAdapter(studentAdapter);

        // Initialize Starred Adapter (combination of both)
        starredAdapter = new CirculerStarredAdapter(getActivity(), starredCirculars, new CirculerStarredAdapter.BaseCircularClickListener() {
            // The cast depends on isStudentCircular matching the concrete class.
            @Override
            public void onItemClick(int position, BaseCircular circuler) {
                // Opens the dialog that matches the item's kind, so the starred tab shows the same
                // dialogs as the other two tabs.
                if (circuler.isStudentCircular()) {
                    showStudentCircularDialog(position, (StudentCircular) circuler);
                } else {
                    showTeacherCircularDialog(position, (Circuler) circuler);
                }
            }

            @Override
            public void onStarToggle(int position, BaseCircular circuler) {
                // Star taps are routed by kind as well, so unstarring here goes through the same
                // server call as on the item's own tab.
                if (circuler.isStudentCircular()) {
                    toggleStudentStar((StudentCircular) circuler);
                } else {
                    toggleTeacherStar((Circuler) circuler);
                }
            }
        });
        starredRecycler.setAdapter(starredAdapter);

        // Both requests are queued together and may finish in either order. Each refills only its
        // own list, and baseUrl ends up with the prefix from whichever reply arrives last.
        loadTeacherCircular();
        loadStudentCircular();

        // Attached after the initial tab choice, so clearing the text in onCreateView triggers no
        // filtering.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filters only the adapter of the tab that is current when the text changes. The
                // select methods clear the text before switching, so a tab's filter was reset to
                // empty when it was last left.
                switch (currentTab) {
                    case TEACHER:
                        if (teacherAdapter != null)
                            teacherAdapter.getFilter().filter(charSequence.toString());
                        break;
                    case STUDENT:
                        if (studentAdapter != null)
                            studentAdapter.getFilter().filter(charSequence.toString());
                        break;
                    case STARRED:
                        if (starredAdapter != null)
                            starredAdapter.getFilter().filter(charSequence.toString());
                        break;

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        return view;
    }

    /**
     * Called from page script through the MyApp bridge with the content height in CSS pixels.
     * Bridge calls arrive on a WebView background thread, so the layout change is posted to the UI
     * thread.
     */
    @JavascriptInterface
    public void resize(final float height) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Converts CSS pixels to device pixels with the display density and spans the full
                // screen width. Example: a height of 300 at density 2.5 gives 750 pixels; the int
                // cast drops any fraction.
                webView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density)));
            }
        });
    }

    @Override
    public void onResume() {
        // Adds nothing to the superclass; the lists load once in onCreateView, not on each resume.
        super.onResume();
    }
}
