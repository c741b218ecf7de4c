/*
 * Lets the teacher pick any number of images, copies each one into the app cache so it exists as a
 * plain file, and lists them through the inner PhotoAdapter with a caption box and a remove
 * button. The shared photos list feeds both the rows and the upload. Picking appends to it, the
 * remove button and caption edits change it in place, and uploadPhotos reads it in order. The
 * upload is one multipart request that carries the teacher, branch, school, section and class ids,
 * both as a JSON text part and as separate text parts, plus matching file and caption arrays. A
 * session-expired reply goes to the shared handler, success closes the screen once its dialog is
 * confirmed, and any other reply shows an error dialog.
 */
package com.lorvolio.teacherapp;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.chatmodule.activity.BaseActivity;
import com.lorvolio.teacherapp.pojo.AddImage.AddImages;
import com.lorvolio.teacherapp.pojo.AddImage.MediaMetaBean;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uploads photos to the gallery of one class section (extras "class_id" and "section_id"). The
 * teacher picks images on the device, may give each a caption, and sends them all in one request;
 * the screen closes after a successful upload.
 */
public class AddImageActivity extends BaseActivity {

    /**
     * Request code that ties the chooser result back to onActivityResult; results with any other
     * code are ignored there.
     */
    private static final int PICK_IMAGES_REQUEST_CODE = 21;

    RecyclerView photoList;
    TextView addPhotosButton, submitButton;
    ImageView backButton;
    /**
     * The "0" defaults stay only when the intent carries no extras at all; otherwise both ids are
     * read from the extras.
     */
    String classId = "0", sectionId = "0";
    /**
     * Picked photos: photoUrl is the local copy of each image, caption what the teacher typed.
     */
    List<MediaMetaBean> photos = new ArrayList<>();
    /**
     * Rows are read straight from photos, so every change to that list must be followed by a
     * notify call on this adapter.
     */
    PhotoAdapter photoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_image);

        if (getIntent().getExtras() != null) {
            classId = getIntent().getStringExtra("class_id");
            sectionId = getIntent().getStringExtra("section_id");
        }

        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(v -> finish());

        photoList = findViewById(R.id.recyclerView);
        photoList.setLayoutManager(new LinearLayoutManager(this));
        photoAdapter = new PhotoAdapter();
        photoList.setAdapter(photoAdapter);

        addPhotosButton = findViewById(R.id.tv_gallery);
        addPhotosButton.setOnClickListener(v -> openImagePicker());

        submitButton = findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(v -> uploadPhotos());
    }

    /**
     * Several images may be picked at once; they arrive in onActivityResult.
     */
    private void openImagePicker() {
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks only for content that can be opened as a
        // stream, which addPhoto needs in order to copy it.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(intent, "Select Photos"), PICK_IMAGES_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, a missing result intent or another request code leaves the list
        // untouched.
        if (requestCode == PICK_IMAGES_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // Several images come in ClipData, a single one may only be in getData.
            if (data.getClipData() != null) {
                // Each pick appends to photos, so choosing images a second time adds to the
                // earlier picks rather than replacing them.
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    addPhoto(data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                addPhoto(data.getData());
            }
            // One full refresh after all copies are done, rather than one per image.
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the picked image into the cache, under its own name in a folder of its own, so it can
     * be uploaded as a file.
     */
    private void addPhoto(Uri uri) {
        String name = null;
        // The display name is asked for first because a content URI often ends in an opaque id
        // rather than a file name.
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        if (TextUtils.isEmpty(name)) {
            name = TextUtils.isEmpty(uri.getLastPathSegment()) ? "photo.jpg" : uri.getLastPathSegment();
        }
        // getName keeps only the last path element, so a name such as "a/b/pic.jpg" becomes
        // "pic.jpg" and the copy lands inside the folder made below. An empty result, "." or ".."
        // falls back to "photo.jpg".
        name = new File(name).getName();
        if (TextUtils.isEmpty(name) || name.equals(".") || name.equals("..")) {
            name = "photo.jpg";
        }

        // A fresh nanoTime folder per image lets two picks with the same display name, for example
        // two "IMG_1.jpg", keep separate files instead of overwriting each other.
        File folder = new File(getCacheDir(), "gallery_upload/" + System.nanoTime());
        folder.mkdirs();
        File file = new File(folder, name);
        // try-with-resources closes both streams even when the copy fails partway.
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The photo is added only after the whole copy succeeded, so a failed read leaves no
            // entry in the list and the toast is the only sign of it.
            photos.add(new MediaMetaBean(file.getAbsolutePath()));
        } catch (IOException e) {
            Log.e("AddImageActivity", "addPhoto: " + uri, e);
            Toast.makeText(this, "Could not read the selected image.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wraps a string as a text/plain request body, used for every text part of the upload.
     */
    private RequestBody textPart(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * Sends every picked photo under "attachments[]" with its caption at the same index of
     * "caption[]", for the teacher's branch and school and this class section.
     */
    private void uploadPhotos() {
        // Checked before the network check, so an empty list never shows the progress dialog.
        if (photos.isEmpty()) {
            showMessageDialog("Please add at least one photo.");
            return;
        }
        if (!isInternetConnected()) {
            return;
        }
        // This dialog is dismissed in both callbacks, so every enqueued call ends it.
        final SweetAlertDialog progressDialog = Constants.createProgressDialog(this);
        progressDialog.show();

        String teacherId = MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId();
        String branchId = MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id();
        String schoolId = MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("teacher_id", teacherId);
        jsonObject.addProperty("branch_id", branchId);
        jsonObject.addProperty("school_id", schoolId);
        jsonObject.addProperty("section_id", sectionId);
        jsonObject.addProperty("class_id", classId);

        // Two arrays of the same length keep file i and caption i paired by index, which is how
        // the parts line up in the request.
        MultipartBody.Part[] attachments = new MultipartBody.Part[photos.size()];
        String[] captions = new String[photos.size()];
        for (int i = 0; i < photos.size(); i++) {
            File file = new File(photos.get(i).getPhotoUrl());
            String mimeType = URLConnection.guessContentTypeFromName(file.getName());
            attachments[i] = MultipartBody.Part.createFormData("attachments[]", file.getName(),
                    RequestBody.create(MediaType.parse(mimeType != null ? mimeType : "image/*"), file));
            captions[i] = photos.get(i).getPhotoCaption();
        }

        // The ids go out twice, once inside the JSON string and once as separate text parts, in
        // the argument order uploadPhoto declares.
        ApiInterface apiService = ApiClientNew.getRetrofit().create(ApiInterface.class);
        Call<AddImages> call = apiService.uploadPhoto(textPart(jsonObject.toString()), textPart(teacherId),
                textPart(branchId), textPart(schoolId), textPart(sectionId), textPart(classId), attachments, captions);
        ApiHelper.enqueue(call, new Callback<AddImages>() {
            @Override
            public void onResponse(Call<AddImages> call, Response<AddImages> response) {
                progressDialog.dismiss();
                AddImages body = response.body();
                // The session check comes before the status check, so a 101 HTTP code or a "101"
                // status key goes to the session handler whatever the status says.
                if (response.code() == 101 || (body != null && body.getStatuskey() != null && body.getStatuskey().equalsIgnoreCase("101"))) {
                    Constants.handleSessionExpired(AddImageActivity.this);
                } else if (body != null && body.getStatus() != null && body.getStatus()) {
                    // The gallery list reloads itself when this screen closes.
                    new SweetAlertDialog(AddImageActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(getString(R.string.app_name))
                            .setContentText(body.getMessage())
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    finish();
                                }
                            })
                            .show();
                } else {
                    // With no body, the message falls back to the network-issue text.
                    new SweetAlertDialog(AddImageActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getString(R.string.app_name))
                            .setContentText(body != null ? body.getMessage() : getString(R.string.NETWORK_ISSUE_MSG))
                            .setConfirmText(getString(R.string.button_ok))
                            .show();
                }
            }

            @Override
            public void onFailure(Call<AddImages> call, Throwable t) {
                progressDialog.dismiss();
                Log.e("TAG", t.toString());
                // No dialog is built while the activity is closing, since a dialog needs a live
                // window.
                if (!isFinishing()) {
                    new SweetAlertDialog(AddImageActivity.this)
                            .setTitleText(getString(R.string.app_name))
                            .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                            .setConfirmText(getString(R.string.button_ok))
                            .show();
                }
            }
        });
    }

    /**
     * One row per picked photo: its thumbnail, an editable caption and a remove button.
     */
    class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {

        @NonNull
        @Override
        public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PhotoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_add_image, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
            // Cleared before setText because setText fires the caption watcher; with photo null
            // the watcher writes nothing, so a recycled row cannot copy its old text into the
            // newly bound photo.
            holder.photo = null;
            MediaMetaBean photo = photos.get(position);
            holder.captionEdit.setText(photo.getPhotoCaption());
            // Set only after the text is in place, so from here on typing updates this photo's
            // caption.
            holder.photo = photo;
            Constants.imageLoader.displayImage("file://" + photo.getPhotoUrl(), holder.photoImage);
            holder.removeButton.setOnClickListener(v -> {
                // Removes by object rather than by the bound position, since positions shift after
                // other removals while this listener keeps the position it was bound with.
                photos.remove(photo);
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        class PhotoHolder extends RecyclerView.ViewHolder {
            ImageView photoImage, removeButton;
            EditText captionEdit;
            /** The photo bound to this row; the caption watcher writes into it. */
            MediaMetaBean photo;

            PhotoHolder(View itemView) {
                super(itemView);
                photoImage = itemView.findViewById(R.id.img_image);
                removeButton = itemView.findViewById(R.id.img_remove);
                captionEdit = itemView.findViewById(R.id.et_caption);
                // The watcher is added once per holder, not per bind, and writes to whatever photo
                // the holder points to at the time.
                captionEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (photo != null) {
                            photo.setPhotoCaption(s.toString());
                        }
                    }
                });
            }
        }
    }
}
