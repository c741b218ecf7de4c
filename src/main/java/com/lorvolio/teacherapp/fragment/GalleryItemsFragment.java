/*
 * Fetches a teacher's photo gallery for one class and section, shows it as date-wise groups, and
 * lets the teacher open, add or delete images. On each resume, loadGallery clears the shared group
 * list, posts teacher, branch, school, class and section ids, and puts a fresh
 * GalleryDateWiseAdapter on the RecyclerView. Tapping an image flattens every group into one list
 * and opens PhotoActivity at the tapped image's position. Deleting asks for confirmation, calls
 * deleteImage, and on success reloads the whole gallery through loadGallery. The class and section
 * ids come from the fragment arguments in onCreateView, which runs before the first onResume.
 */
package com.lorvolio.teacherapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.AddImageActivity;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.MainActivity;
import com.lorvolio.teacherapp.PhotoActivity;
import com.lorvolio.teacherapp.adapter.GalleryDateWiseAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.AddImage.DeleteImage;
import com.lorvolio.teacherapp.pojo.MyGallery.DateWise;
import com.lorvolio.teacherapp.pojo.MyGallery.GalleryItem;
import com.lorvolio.teacherapp.pojo.MyGallery.MyGallery;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalleryItemsFragment extends FragmentBase {

    /**
     * Null until the first gallery response arrives, which is why loadGallery checks it before
     * notifying; every response then replaces it with a new adapter.
     */
    private GalleryDateWiseAdapter galleryAdapter;
    private RecyclerView recyclerView;
    private ImageView addImageButton;
    private Activity activity;
    /**
     * Defaults hold until onCreateView reads the arguments; classId and sectionId go into both the
     * gallery request and the AddImageActivity extras, and title is set on the host in onResume.
     */
    private String classId = "0", title = "", sectionId = "0";
    /**
     * Flat list of every image across all date groups, rebuilt on each tap and handed to
     * PhotoActivity; it is only cleared and refilled, never reassigned.
     */
    private List<GalleryItem> galleryItems = new ArrayList<>();
    /**
     * Date groups currently shown; the same list object is passed to the adapter, so clearing it
     * here empties the list on screen after a notify.
     */
    private List<DateWise> dateWiseItems = new ArrayList<>();

    private void onAddImageClick(View view) {
        openAddImage();
    }

    /**
     * Without network nothing happens: the list is not cleared and no request or dialog is shown.
     */
    public void loadGallery() {
        if (isNetworkAvailable()) {
            // The old adapter shares this list, so it is told of the clearing: until the answer,
            // and after a failed request, the list shows empty.
            dateWiseItems.clear();
            if (galleryAdapter != null) galleryAdapter.notifyDataSetChanged();
            // Progress dialog is dismissed first thing in both callbacks, so it never outlives the
            // request.
            final SweetAlertDialog sweetAlertDialog = Constants.createProgressDialog(activity);
            sweetAlertDialog.show();
            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            jsonObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            // selected_year is a fixed literal, not taken from any field or argument.
            jsonObject.addProperty("selected_year", "2018_19");
            jsonObject.addProperty("section_id", sectionId);
            jsonObject.addProperty("class_id", classId);

            ApiHelper.enqueue(apiInterface.getGallery(jsonObject), new Callback<MyGallery>() {

                @Override
                public void onFailure(Call<MyGallery> call, Throwable t) {
                    sweetAlertDialog.dismiss();
                    Log.e("TAG", t.toString());
                    // Dialogs need a live activity, so the alert is skipped if the fragment is
                    // detached or its activity is finishing; the dialog dismissal above still runs
                    // either way.
                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    SweetAlertDialog dialog = new SweetAlertDialog(getActivity()).setTitleText(getString(R.string.app_name))
                            .setContentText(getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            });
                    dialog.show();
                }

                @Override
                public void onResponse(Call<MyGallery> call, Response<MyGallery> response) {
                    sweetAlertDialog.dismiss();
                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    if (response.body() == null) {
                        // A null body (for example an HTTP 500 or an empty reply) goes through the
                        // failure path, so "HTTP 500" is logged and the network-issue dialog is
                        // shown.
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    if (response.body().getStatus()) {

                        // Replaces the cleared list with the server's groups; the adapter built
                        // below wraps this new list, and onShowItem later reads it through this
                        // field.
                        dateWiseItems = response.body().getResults();
                    } else {
                        // Session expiry is handled when the HTTP code is 101, or otherwise when
                        // the body's statuskey equals "101" ignoring case; any other failure shows
                        // the server's message in an error dialog. For example, HTTP 200 with
                        // statuskey "101" expires the session, and HTTP 200 with statuskey null
                        // shows the message.
                        switch (response.code()) {
                            default:
                                if (response.body().getStatuskey() == null || !response.body().getStatuskey().equalsIgnoreCase("101")) {
                                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE).setTitleText("" + activity.getResources().getString(R.string.app_name)).setContentText("" + response.body().getMessage()).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    }).show();
                                } else {
                                    Constants.handleSessionExpired(getActivity());
                                }
                                break;

                            case 101:
                                Constants.handleSessionExpired(getActivity());
                                break;
                        }


                    }


                    // Built on both status outcomes; when status is false dateWiseItems is still
                    // the list cleared at the start, so the RecyclerView shows no groups.
                    galleryAdapter = new GalleryDateWiseAdapter(activity, dateWiseItems, response.body().getImg_url(), new GalleryDateWiseAdapter.OnAlbumClickListner() {
                        @Override
                        public void onShowItem(int groupPosition, int childPosition) {

                            // Absolute index of the tapped image in the flattened list. With
                            // groups of 3, 2 and 4 images and a tap at group 2, child 1, sPos = 3
                            // + 2 + 1 = 6 out of 9 items.
                            int sPos = 0;
                            // Cleared first so repeated taps rebuild the list instead of appending
                            // duplicates.
                            galleryItems.clear();


                            // Flatten all groups and compute the absolute index of the tapped image
                            for (int i = 0; i < dateWiseItems.size(); i++) {

                                galleryItems.addAll(dateWiseItems.get(i).getData());

                                if (i < groupPosition)
                                    sPos = sPos + dateWiseItems.get(i).getData().size();
                                else if (i == groupPosition)
                                    sPos = sPos + childPosition;
                            }
                            Log.e("Group Position :", "" + groupPosition);
                            Log.e("Group Child Position :", "" + childPosition);
                            Log.e("Group Position :", "" + sPos);

                            Bundle args = new Bundle();
                            // The base image URL from this response is passed along so
                            // PhotoActivity can build full image addresses from each item.
                            args.putString("img_url", response.body().getImg_url());
                            args.putInt("selected", sPos);
                            // The cast holds because galleryItems is always the ArrayList created
                            // at its declaration.
                            args.putParcelableArrayList("img_list", (ArrayList<? extends Parcelable>) galleryItems);
                            activity.startActivity(new Intent(activity, PhotoActivity.class).putExtras(args));

                        }


                        @Override
                        public void onRemoveItem(final String gal_id, final String item_id) {
                            // Only the Yes button leads to deleteImage; Cancel just closes the
                            // dialog.
                            new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE).setTitleText("" + activity.getResources().getString(R.string.app_name)).setContentText("Are you sure want to remove this image?").setConfirmText("Yes").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();

                                    Log.e("gallery_id", gal_id);
                                    Log.e("item_id", item_id);

                                    deleteImage(gal_id, item_id);

                                }
                            }).setCancelText("Cancel").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();

                                }
                            }).show();

                        }
                    });
                    recyclerView.setAdapter(galleryAdapter);
                }
            });

        }
    }

    /**
     * Posts the teacher id, the item id and its gallery id to delete one image. On success the
     * gallery is reloaded in full rather than the item being removed locally, so loadGallery
     * clears the list and shows its own progress dialog. It does nothing when offline.
     */
    public void deleteImage(String gallery_id, String item_id) {
        if (isNetworkAvailable()) {
            final SweetAlertDialog sweetAlertDialog = Constants.createProgressDialog(activity);

            sweetAlertDialog.show();
            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("id", item_id);
            jsonObject.addProperty("gallery_id", gallery_id);

            ApiHelper.enqueue(apiInterface.deletePhoto(jsonObject), new Callback<DeleteImage>() {

                @Override
                public void onFailure(Call<DeleteImage> call, Throwable t) {
                    sweetAlertDialog.dismiss();
                    Log.e("TAG", t.toString());
                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    SweetAlertDialog dialog = new SweetAlertDialog(getActivity()).setTitleText(getString(R.string.app_name))
                            .setContentText(getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            });
                    dialog.show();
                }

                @Override
                public void onResponse(Call<DeleteImage> call, Response<DeleteImage> response) {
                    sweetAlertDialog.dismiss();
                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    if (response.body() == null) {
                        // Same as in loadGallery: a null body is reported through onFailure as a
                        // network issue.
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    if (response.body().getStatus()) {
                        // Reload picks up the server's list after the deletion.
                        loadGallery();

                    } else {
                        // Same session-expiry rule as in loadGallery, except that the message
                        // dialog here uses the normal style instead of the error style.
                        switch (response.code()) {
                            default:
                                if (response.body().getStatuskey() == null || !response.body().getStatuskey().equalsIgnoreCase("101")) {
                                    new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE).setTitleText("" + activity.getResources().getString(R.string.app_name)).setContentText("" + response.body().getMessage()).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    }).show();
                                } else {
                                    Constants.handleSessionExpired(getActivity());
                                }
                                break;

                            case 101:
                                Constants.handleSessionExpired(getActivity());
                                break;
                        }


                    }


                }
            });

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @RequiresApi
    public void openAddImage() {
        // Passes the current section and class to AddImageActivity; it is started without a
        // request code, so no result comes back here, and the new image appears through the
        // loadGallery call in onResume.
        Bundle args = new Bundle();
        args.putString("section_id", sectionId);
        args.putString("class_id", classId);
        getActivity().startActivity(new Intent(getActivity(), AddImageActivity.class).putExtras(args));

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_gallery_album, container, false);

        // Cached so the network callbacks and adapter listeners can build dialogs and intents.
        activity = getActivity();

        addImageButton = view.findViewById(R.id.iv_add);
        addImageButton.setVisibility(View.VISIBLE);
        addImageButton.setOnClickListener(v -> onAddImageClick(v));


        recyclerView = view.findViewById(R.id.list_album);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Bundle.getString returns null for a missing key, so arguments without these keys replace
        // the defaults with null.
        if (getArguments() != null) {
            classId = getArguments().getString("class_id");
            sectionId = getArguments().getString("section_id");
            title = getArguments().getString("title");
        }


        return view;
    }

    @Override
    public void onPause() {
        ((MainActivity) getActivity()).setTitle("");
        super.onPause();
    }

    @Override
    public void onResume() {
        ((MainActivity) getActivity()).setTitle(title);
        // Runs on every resume, so coming back from AddImageActivity or PhotoActivity refreshes
        // the gallery with the ids read in onCreateView.
        loadGallery();
        super.onResume();
    }
}
