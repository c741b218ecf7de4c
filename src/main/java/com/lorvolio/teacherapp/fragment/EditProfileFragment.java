/*
 * Shows a teacher's profile in a read-only form, lets the user switch it into edit mode, pick a
 * new photo from the camera or gallery, and send the changes to the server. onCreateView binds the
 * views, disables them, wires the listeners and calls fetchProfile; a successful fetch is stored
 * in profileResult and copied into the widgets by populateFields. The edit button flips editMode
 * between enableFields and disableFields, and submit runs validateAndSubmit, which calls
 * updateProfile after the user confirms. Camera and gallery results arrive in onActivityResult and
 * set profileImagePath, which updateProfile uses to choose between a JSON-only request and a
 * request with a photo part. cameraImagePath is kept across recreation through onSaveInstanceState
 * so a pending camera shot can still be found.
 */
package com.lorvolio.teacherapp.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.chatmodule.utility.ChatUtils;
import com.lorvolio.teacherapp.chatmodule.utility.FileUtility;
import com.lorvolio.teacherapp.pojo.Details;
import com.lorvolio.teacherapp.pojo.TeacherProfile.Result;
import com.lorvolio.teacherapp.pojo.TeacherProfile.TeacherProfile;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Besides the bound views, the fields hold the state shared between callbacks: profileResult from
 * the last successful fetch, gender chosen through the spinner, and the two image paths filled by
 * the camera and gallery flows.
 */
public class EditProfileFragment extends FragmentBase {

    /**
     * Request codes told apart in onActivityResult; a RESULT_OK result with any other code falls
     * through its switch and is ignored.
     */
    private static final int IMAGE_CAPTURE_REQUEST_CODE = 0;
    private static final int IMAGE_PICKER_REQUEST_CODE = 1;

    SweetAlertDialog loadingDialog4;

    ImageView profileImage, uploadImage, editButton;
    ProgressBar progressBar;
    EditText middleNameEdit, lastNameEdit, contactEdit, qualificationEdit, emailEdit, firstNameEdit, civilIdEdit, civilExpiryDateEdit, birthDateEdit, joiningDateEdit;
    Spinner genderSpinner;
    ArrayAdapter<String> genderAdapter;
    TextView busTypeView, busView, routeNameView, employeeIdView, designationView, submitView;
    boolean isFutureDate = false, validFlag = false;
    Result profileResult;
    Details details;
    /**
     * gender holds the value sent to the server, one of "", "male" or "female"; an empty value
     * fails validation. cameraImagePath is the file made by createImageFile for the camera shot
     * that is in progress.
     */
    String gender = "", cameraImagePath;

    /**
     * Path of a newly chosen photo; empty means no new photo, so updateProfile sends the JSON part
     * alone. It is set only in onActivityResult.
     */
    public String profileImagePath = "";

    /**
     * 1 means the form is read-only and 0 that it is editable; it starts at 1 because onCreateView
     * calls disableFields before any listener can run.
     */
    public int editMode = 1;

    /**
     * The FileProvider authority string has to match the provider declared for the app, or
     * getUriForFile throws. The camera is started only with a file for EXTRA_OUTPUT; if no camera
     * app resolves the intent, or the file cannot be created, nothing is started.
     */
    private void startCameraCapture() {
        // Checking resolveActivity first keeps startActivityForResult from being called with an
        // intent no app can handle, which would throw ActivityNotFoundException.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            // An IOException is swallowed here, so photoFile stays null and the camera is not
            // launched.
            try
              {
                photoFile = createImageFile();
              }
            catch (IOException exe)
              {

              }
            // Continue only if the File was successfully created
            if (photoFile != null)
              {
                // Because the content URI is passed as EXTRA_OUTPUT, the camera writes the full
                // image into photoFile, and onActivityResult later reads it back through
                // cameraImagePath rather than from the result intent.
                Uri photoURI = FileProvider.getUriForFile(getActivity(), "com.lorvolio.teacher.provider", photoFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(cameraIntent, IMAGE_CAPTURE_REQUEST_CODE);
              }
          }
      }

    /**
     * Builds a name from the pattern IMG_yyyyMMdd_HHmmss_ and lets createTempFile append unique
     * digits and ".jpg", so two shots in the same second still get different files. As a side
     * effect it records the path in cameraImagePath, which onSaveInstanceState keeps.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "_";
        // The app-specific pictures directory on external storage needs no storage permission; if
        // it is unavailable the call returns null and createTempFile falls back to the default
        // temporary directory.
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        cameraImagePath = image.getAbsolutePath();
        return image;
    }

    /**
     * The gallery result is resolved to a file path through the MediaStore DATA column in
     * onActivityResult, or to a copy of the picked image when that path cannot be read.
     */
    private void pickFromGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, IMAGE_PICKER_REQUEST_CODE);
    }

    /**
     * Gets the month name from the month number
     * set abbreviated to true to get a month name abbreviation
     * example: September will be Sep
     *
     * @param month
     * @param locale
     * @param abbreviated
     */
    public static String getMonthName(final int month, final Locale locale, final boolean abbreviated) {
        // %tb yields the short month name and %tB the full one in the given locale; with Locale.US
        // and month 8, this gives "Sep" or "September".
        final String dateFormatStr = abbreviated ? "%tb" : "%tB";
        final Calendar cal = Calendar.getInstance(locale);
        // month is zero-based like Calendar.MONTH and the DatePicker's monthOfYear, so 0 is
        // January and 11 is December.
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, 1); //prevent ssues with days that don't exist in this month.
        return String.format(locale, dateFormatStr, cal);
    }

    /**
     * toggle Edit mode
     *
     * @param view
     */
    private void toggleEditMode(View view) {
        // In read-only mode (1) the fields are enabled and the mode becomes 0; a second tap
        // disables them again without restoring the old values.
        if (editMode == 1) {
            enableFields();
            editMode = 0;
        } else {
            disableFields();
            editMode = 1;
        }
    }

    /**
     * validate Fields and oprn alert dialogue
     *
     * @param view
     */
    private void validateAndSubmit(View view) {
        // The checks run in screen order and stop at the first one that fails, so only one message
        // is shown at a time; valid becomes true only when every check passes.
        String message = "";
        boolean valid = false;
        if (TextUtils.isEmpty(civilIdEdit.getText().toString())) {
            message = getString(R.string.profile_validation_civil_id_no);
        } else if (civilIdEdit.getText().length() != 12) {
            message = getString(R.string.profile_validation_12_digit_civil_id_no);
        } else if (TextUtils.isEmpty(firstNameEdit.getText().toString())) {
            message = getString(R.string.profile_validation_first_name);
        } else if (TextUtils.isEmpty(middleNameEdit.getText().toString())) {
            message = getString(R.string.profile_validation_middle_name);
        } else if (TextUtils.isEmpty(lastNameEdit.getText().toString())) {
            message = getString(R.string.profile_validation_last_name);
        } else if (TextUtils.isEmpty(gender)) {
            message = getString(R.string.profile_validation_gender);
        } else if (TextUtils.isEmpty(birthDateEdit.getText().toString())) {
            message = getString(R.string.profile_validation_birth_date);
        } else if (TextUtils.isEmpty(joiningDateEdit.getText().toString())) {
            message = getString(R.string.profile_validation_joining_date);
        } else if (TextUtils.isEmpty(contactEdit.getText().toString())) {
            message = getString(R.string.profile_validation_contact);
        } else if (TextUtils.isEmpty(qualificationEdit.getText().toString())) {
            message = getString(R.string.profile_validation_qualification);
        } else if (TextUtils.isEmpty(emailEdit.getText().toString())) {
            message = getString(R.string.profile_validation_email);
        } else {
            valid = true;
        }
        // Yes sends the form through updateProfile; No refills every field from profileResult
        // through populateFields, dropping the edits while the form stays in its current mode.
        if (valid) {
            new SweetAlertDialog(getActivity())
                    .setTitleText(getString(R.string.app_name))
                    .setContentText(getString(R.string.profile_update_message))
                    .setConfirmText(getString(R.string.button_yes))
                    .setCancelText(getString(R.string.button_no))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            updateProfile();
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            populateFields();
                        }
                    })
                    .show();
        } else {
            // On a failed check only the first failing message is shown and nothing is sent.
            new SweetAlertDialog(getActivity())
                    .setTitleText(getString(R.string.app_name))
                    .setContentText(message)
                    .setConfirmText(getString(R.string.button_ok))
                    .setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismissWithAnimation())
                    .show();
        }
    }

    private void onCivilExpiryDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Both flags are false, so applyDate only writes the formatted date into the field and
        // skips its past/future check; the birth and joining handlers do the same.
        applyDate(view, year, monthOfYear, dayOfMonth, civilExpiryDateEdit, false, false);
    }

    /**
     * open civil id expiry date picker
     *
     * @param v
     */
    private void showCivilExpiryDatePicker(View v) {
        // The picker always opens on today's date, not on the date already shown in the field.
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, (view, year, monthOfYear, dayOfMonth) -> onCivilExpiryDateSet(view, year, monthOfYear, dayOfMonth), mYear, mMonth, mDay).show();
    }

    private void onBirthDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        applyDate(view, year, monthOfYear, dayOfMonth, birthDateEdit, false, false);
    }

    /**
     * open birth date picker
     *
     * @param v
     */
    private void showBirthDatePicker(View v) {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, (view, year, monthOfYear, dayOfMonth) -> onBirthDateSet(view, year, monthOfYear, dayOfMonth), mYear, mMonth, mDay).show();
    }

    private void onJoiningDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        applyDate(view, year, monthOfYear, dayOfMonth, joiningDateEdit, false, false);
    }

    /**
     * open joining date picker
     *
     * @param v
     */
    private void showJoiningDatePicker(View v) {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, (view, year, monthOfYear, dayOfMonth) -> onJoiningDateSet(view, year, monthOfYear, dayOfMonth), mYear, mMonth, mDay).show();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // If the fragment is recreated while the camera app is open, this saved path lets
        // onCreateView restore cameraImagePath so the returning result can still find the photo.
        outState.putString("cameraImagePath", cameraImagePath);
    }

    //On image capture from camera or chosen from gallery
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves profileImagePath and the displayed picture unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case IMAGE_CAPTURE_REQUEST_CODE:
                    // The camera result carries no image path of its own, so the file named before
                    // launch is used both for upload and for the preview.
                    profileImagePath = cameraImagePath;
                    Log.e("profile_img_path : ", profileImagePath);
                    // decodeFile returns null when the file cannot be decoded, in which case the
                    // image view is left empty.
                    Bitmap bitmap = BitmapFactory.decodeFile(cameraImagePath);
                    profileImage.setImageBitmap(bitmap);
                    break;
                case IMAGE_PICKER_REQUEST_CODE:
                    // The picked URI is queried for the MediaStore DATA column; after moveToFirst,
                    // getString reads that column from the first row.
                    Uri selectedImageUri = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    // Get the cursor
                    Cursor cursor = getActivity().getContentResolver().query(
                            selectedImageUri, filePathColumn, null, null, null);
                    // Move to first row
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    profileImagePath = cursor.getString(columnIndex);
                    // Recent Android may give no DATA path, or one the app cannot read; the picked
                    // image is then copied through FileUtility (null if it cannot be read).
                    if (profileImagePath == null || !new File(profileImagePath).canRead())
                        profileImagePath = FileUtility.getPath(getActivity(), selectedImageUri);
                    Log.e("profile_img_path : ", "" + profileImagePath);
                    // The cursor is closed only after the path has been read, because getString
                    // needs the open cursor.
                    cursor.close();
                    Bitmap bitmap1 = BitmapFactory.decodeFile(profileImagePath);
                    profileImage.setImageBitmap(bitmap1);
                    break;
            }
        }
    }

    /**
     * Hides the upload icon and submit button as well, so read-only mode offers neither a photo
     * change nor a submit.
     */
    public void disableFields() {
        civilIdEdit.setEnabled(false);
        civilExpiryDateEdit.setEnabled(false);
        civilExpiryDateEdit.setFocusable(false);
        firstNameEdit.setEnabled(false);
        middleNameEdit.setEnabled(false);
        lastNameEdit.setEnabled(false);
        birthDateEdit.setEnabled(false);
        birthDateEdit.setFocusable(false);
        contactEdit.setEnabled(false);
        qualificationEdit.setEnabled(false);
        joiningDateEdit.setEnabled(false);
        joiningDateEdit.setFocusable(false);
        genderSpinner.setEnabled(false);
        emailEdit.setEnabled(false);
        uploadImage.setVisibility(View.GONE);
        submitView.setVisibility(View.GONE);
    }

    public void enableFields() {
        civilIdEdit.setEnabled(true);
        civilExpiryDateEdit.setEnabled(true);
        // The date fields stay non-focusable in both modes so a tap goes to their click listener
        // and opens a picker instead of the keyboard.
        civilExpiryDateEdit.setFocusable(false);
        firstNameEdit.setEnabled(true);
        middleNameEdit.setEnabled(true);
        lastNameEdit.setEnabled(true);
        birthDateEdit.setEnabled(true);
        birthDateEdit.setFocusable(false);
        contactEdit.setEnabled(true);
        qualificationEdit.setEnabled(true);
        joiningDateEdit.setEnabled(true);
        joiningDateEdit.setFocusable(false);
        genderSpinner.setEnabled(true);
        emailEdit.setEnabled(true);
        uploadImage.setVisibility(View.VISIBLE);
        submitView.setVisibility(View.VISIBLE);
    }

    @NonNull
    public RequestBody createTextBody(String val) {
        // Wraps a text value, here the profile JSON, as a request part with the
        // multipart/form-data media type for the editProfile calls.
        return RequestBody.create(MediaType.parse("multipart/form-data"), val);
    }

    public void fetchProfile() {
        // Without a network connection, as reported by FragmentBase, nothing happens: no dialog
        // and no request.
        if (isNetworkAvailable()) {
            ApiInterface calendarAPI = ApiClientNew.getRetrofit().create(ApiInterface.class);

            final SweetAlertDialog progressDialog = Constants.createProgressDialog(getActivity());
            progressDialog.show();
            JsonObject obj = new JsonObject();
            // The ids identifying the teacher come from the login details held by MyApp, not from
            // the form.
            obj.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            obj.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            obj.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            final Call<TeacherProfile> call = calendarAPI.getTeachers(obj);
            ApiHelper.enqueue(call, new Callback<TeacherProfile>() {

                @Override
                public void onFailure(@NonNull Call<TeacherProfile> call, @NonNull Throwable t) {
                    // The progress dialog is dismissed before anything else so it never stays on
                    // screen, whatever the outcome.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", t.toString());
                    // No alert is shown once the fragment is detached or its activity is
                    // finishing, since getActivity would be null or the window gone.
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

                @Override
                @SuppressLint({"SetTextI18n"})
                public void onResponse(@NonNull Call<TeacherProfile> call, @NonNull Response<TeacherProfile> response) {
                    System.out.println(response);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Results that arrive after the screen has gone are dropped, leaving
                    // profileResult unchanged.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // A response without a parsed body, such as an error status, is passed to
                    // onFailure with a message like "HTTP 500", so the user sees the same
                    // network-issue dialog.
                    if (response.body() == null) {
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    if (response.body().getStatus()) {
                        // Only a successful status replaces profileResult; populateFields then
                        // reads it, so it must not be called before the first successful fetch.
                        profileResult = response.body().getResult();
                        populateFields();
                    } else {
                        Log.d("TAG : Dashboard Call False : ", response.body().getMessage());
                        // Session expiry is detected either by the HTTP code 101 or by a statuskey
                        // of "101" in any letter case; any other failure shows the server's
                        // message.
                        if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(getActivity());

                        } else {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText("" + getResources().getString(R.string.app_name))
                                    .setContentText(response.body().getMessage())
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();
                        }
                    }
                }
            });
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        // The saved path is restored only when the field is still null, so a value already set on
        // this instance is not overwritten.
        if (savedInstanceState != null && cameraImagePath == null) {
            cameraImagePath = savedInstanceState.getString("cameraImagePath");
        }
        details = MyApp.getInstance().getTeacherDetails().getDetails();

        civilExpiryDateEdit = v.findViewById(R.id.tv_civil_expiry_date);
        birthDateEdit = v.findViewById(R.id.tv_birth_date);
        joiningDateEdit = v.findViewById(R.id.tv_joining_date);
        genderSpinner = v.findViewById(R.id.tv_gender);

        designationView = v.findViewById(R.id.tv_designation);

        profileImage = v.findViewById(R.id.profile_image);
        progressBar = v.findViewById(R.id.progress_bar);

        civilIdEdit = v.findViewById(R.id.et_civil_id);
        employeeIdView = v.findViewById(R.id.et_teacher_id);
        firstNameEdit = v.findViewById(R.id.et_first_name);
        middleNameEdit = v.findViewById(R.id.et_middle_name);
        lastNameEdit = v.findViewById(R.id.et_last_name);
        contactEdit = v.findViewById(R.id.et_contact);
        qualificationEdit = v.findViewById(R.id.et_qualification);
        emailEdit = v.findViewById(R.id.et_email);
        routeNameView = v.findViewById(R.id.et_root);
        busView = v.findViewById(R.id.et_bus);
        busTypeView = v.findViewById(R.id.et_bus_type);
        uploadImage = v.findViewById(R.id.img_upload_teacher);
        loadingDialog4 = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE)
                .setContentText(getString(R.string.title_loading))
                .setTitleText(getString(R.string.app_name));

        editButton = v.findViewById(R.id.view_edit);
        submitView = v.findViewById(R.id.tv_submit);

        // Called after all views are bound and before the listeners, so the form starts read-only
        // in line with editMode being 1.
        disableFields();


        editButton.setOnClickListener(view -> toggleEditMode(view));
        submitView.setOnClickListener(view -> validateAndSubmit(view));
        civilExpiryDateEdit.setOnClickListener(this::showCivilExpiryDatePicker);
        birthDateEdit.setOnClickListener(this::showBirthDatePicker);
        joiningDateEdit.setOnClickListener(this::showJoiningDatePicker);

        // The array order must be placeholder, male, female, since the selection listener maps
        // positions 0, 1 and 2 to "", "male" and "female".
        genderAdapter = new ArrayAdapter<String>(getActivity(), R.layout.row_simple_spinner, Arrays.asList(getResources().getStringArray(R.array.array_gender)));
        //set the data in spinner
        genderSpinner.setAdapter(genderAdapter);

        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Any position outside 1 and 2, including the placeholder, clears gender so
                // validation asks for it.
                switch (i) {
                    case 0:
                        gender = "";
                        break;
                    case 1:
                        gender = "male";
                        break;
                    case 2:
                        gender = "female";
                        break;
                    default:
                        gender = "";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        uploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //open dialog to choose to choose picture from either gallery or camera
                DialogPlus.newDialog(getActivity())
                        .setContentBackgroundResource(R.drawable.rounded_diolague)
                        .setContentHolder(new ViewHolder(R.layout.alert_choose))
                        .setGravity(Gravity.CENTER)
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View vw) {

                                // Each choice dismisses the dialog first; camera and gallery then
                                // start their pickers, whose results come back through
                                // onActivityResult.
                                switch (vw.getId()) {
                                    case R.id.tv_camera:
                                        dialog.dismiss();
                                        startCameraCapture();
                                        break;
                                    case R.id.tv_gallery:
                                        dialog.dismiss();
                                        pickFromGallery();
                                        break;
                                    case R.id.tv_cancel:
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        })
                        .setCancelable(false)
                        .setGravity(Gravity.BOTTOM)
                        .setMargin(20, 0, 20, 20)
                        .create().show();
            }
        });
        // Fetching comes last because populateFields writes into the views bound above.
        fetchProfile();

        return v;
    }


    /**
     * apply selected date
     *
     * @param view
     * @param year
     * @param monthOfYear
     * @param dayOfMonth
     */
    public void applyDate(DatePicker view,
                          int year, int monthOfYear, int dayOfMonth, EditText editext, boolean pastAllowed, boolean futureAllowed) {
        // The day is padded to two digits: day 5 becomes "05", and with monthOfYear 8 the field
        // reads "05-Sep-" followed by the year.
        String day = "";
        if (dayOfMonth < 10) {
            day = "0" + dayOfMonth;
        } else {
            day = "" + (dayOfMonth);
        }
        String Date = day + "-" + getMonthName(monthOfYear,
                Locale.US, true) + "-" + year;
        editext.setText(day
                + "-"
                + getMonthName(monthOfYear, Locale.US, true)
                + "-"
                + year);

        // Parses the same dd-MMM-yyyy text just built so the chosen date can be compared with the
        // current time.
        @SuppressLint("SimpleDateFormat") DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");

        //if passedAllowed and futureAllowed has different flags only then check
        if (!(pastAllowed == futureAllowed)) {
            try {
                // The parsed date is at midnight, so choosing today gives a time before now and
                // counts as past, leaving isFutureDate false.
                Date startDate = formatter.parse(Date);

                if (new Date().before(startDate) || new Date().after(startDate)) {  //future or past date
                    if (new Date().after(startDate)) {  // past date
                        isFutureDate = false;
                    } else { // future date
                        isFutureDate = true;
                    }
                } else {  //current date
                    isFutureDate = false;
                }
            } catch (ParseException e1) {
                // If parsing fails, isFutureDate keeps its value from the previous call.
                e1.printStackTrace();
            }

            if (pastAllowed && !futureAllowed) {
                if (isFutureDate == false) {
                    editext.setText("");
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("" + getResources().getString(R.string.app_name))
                            .setContentText(getString(R.string.
                                    profile_validation_not_allowed_past_date)).setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }
            } else if (futureAllowed && !pastAllowed) {
                if (isFutureDate == true) {
                    editext.setText("");
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("" + getResources().getString(R.string.app_name))
                            .setContentText(getString(R.string.
                                    profile_validation_not_allowed_future_date)).setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }
            }
        }

    }

    /**
     * Fills every view from profileResult, so it needs a successful fetch first; it is also used
     * to throw away unsaved edits when the user declines the update.
     */
    public void populateFields() {
        civilIdEdit.setText(profileResult.getTeacherCivilNumber());
        employeeIdView.setText(profileResult.getEmployeeId());
        firstNameEdit.setText(profileResult.getTeacherFirstName());
        lastNameEdit.setText(profileResult.getTeacherLastName());
        contactEdit.setText(profileResult.getTeacherContact());
        emailEdit.setText(profileResult.getTeacherEmail());
        middleNameEdit.setText(profileResult.getTeacherMiddleName());
        // Server dates are passed to Constants.convertDateFormat with the pattern yyyy-MM-dd and
        // the display pattern dd-MMM-yyyy, the same pattern applyDate writes.
        civilExpiryDateEdit.setText(Constants.convertDateFormat(profileResult.getTeacherCivilIdExpire(), "yyyy-MM-dd", "dd-MMM-yyyy"));
        birthDateEdit.setText(Constants.convertDateFormat(profileResult.getBirthdate(), "yyyy-MM-dd", "dd-MMM-yyyy"));
        joiningDateEdit.setText(Constants.convertDateFormat(profileResult.getJoindate(), "yyyy-MM-dd", "dd-MMM-yyyy"));
        qualificationEdit.setText(profileResult.getQualification());
        routeNameView.setText(profileResult.getRouteName());
        busView.setText(profileResult.getBusTitle());
        busTypeView.setText(profileResult.getTeacherBusType());

        // Only "male" or "female", in any letter case, move the spinner; any other value leaves
        // both the spinner and gender as they were. setSelection also fires the selection
        // listener, which sets the same value.
        if (profileResult.getTeacherGender().equalsIgnoreCase("female")) {
            genderSpinner.setSelection(2, true);
            gender = "female";
        } else if (profileResult.getTeacherGender().equalsIgnoreCase("male")) {
            genderSpinner.setSelection(1, true);
            gender = "male";
        }
        designationView.setText(profileResult.getTeacherDesignation());

        // The image URL is built from the client's base URL, the path "/dl/t/" and the stored file
        // name.
        ImageLoader.getInstance().displayImage(ApiClientNew.baseUrl + "/dl/t/" + profileResult.getTeacherProfileImage(), profileImage, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // On success the picture fades in over 450 ms and the progress bar is hidden.
                Animation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(450);
                anim.setInterpolator(new DecelerateInterpolator());
                profileImage.startAnimation(anim);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On failure a placeholder image replaces the picture and the progress bar is
                // hidden as well.
                profileImage.setImageResource(
                        R.drawable.no_image);
                progressBar.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Profile Update
     */

    public void updateProfile() {
        // As with fetching, nothing is sent and no dialog appears when there is no network
        // connection.
        if (isNetworkAvailable()) {
            ApiInterface calendarAPI = ApiClientNew.getRetrofit().create(ApiInterface.class);

            final SweetAlertDialog progressDialog = Constants.createProgressDialog(getActivity());
            progressDialog.show();

            JsonObject obj = new JsonObject();
            obj.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            obj.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            obj.addProperty("teacher_civil_number", civilIdEdit.getText().toString());
            // The dates go out as the displayed dd-MMM-yyyy text, not converted back to
            // yyyy-MM-dd.
            obj.addProperty("teacher_civil_id_expire", civilExpiryDateEdit.getText().toString());
            obj.addProperty("teacher_first_name", firstNameEdit.getText().toString());
            obj.addProperty("teacher_middle_name", middleNameEdit.getText().toString());
            obj.addProperty("teacher_last_name", lastNameEdit.getText().toString());
            obj.addProperty("birthdate", birthDateEdit.getText().toString());
            // The designation is not editable on this screen, so the value from the last fetch is
            // sent back.
            obj.addProperty("designation_id", profileResult.getDesignation());
            obj.addProperty("teacher_contact", contactEdit.getText().toString());
            obj.addProperty("qualification", qualificationEdit.getText().toString());
            obj.addProperty("joindate", joiningDateEdit.getText().toString());
            obj.addProperty("teacher_gender", gender);
            obj.addProperty("teacher_email", emailEdit.getText().toString());

            RequestBody reqBody = createTextBody(obj.toString());
            Call<TeacherProfile> call;
            // An empty profileImagePath sends only the JSON part; otherwise the file goes along as
            // a second part.
            if (TextUtils.isEmpty(profileImagePath)) {
                call = calendarAPI.editProfile(reqBody);
            } else {
                File file = new File(profileImagePath);
                // Create a request body with file and image media type
                MultipartBody.Part part = MultipartBody.Part.createFormData("teacher_profile_image", ChatUtils.sanitizeFileName(file.getName()), RequestBody.create(MediaType.parse(URLConnection.guessContentTypeFromName(file.getName())), file));
                call = calendarAPI.editProfileWithPhoto(reqBody, part);
            }

            ApiHelper.enqueue(call, new Callback<TeacherProfile>() {

                @Override
                public void onFailure(@NonNull Call<TeacherProfile> call, @NonNull Throwable t) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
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

                @Override
                @SuppressLint({"SetTextI18n"})
                public void onResponse(@NonNull Call<TeacherProfile> call, @NonNull Response<TeacherProfile> response) {
                    System.out.println(response);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (response.body() == null) {
                        // A missing body is turned into a failure with its HTTP code, so the user
                        // sees the network-issue dialog.
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    if (response.body().getStatus()) {
                        // On success the form returns to read-only, with the upload and submit
                        // controls hidden, before the server's message is shown.
                        disableFields();
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("" + getResources().getString(R.string.app_name))
                                .setContentText("" + response.body().getMessage())
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .show();

                    } else {
                        Log.d("TAG : Dashboard Call False : ", response.body().getMessage());
                        // The same session-expiry rule as in fetchProfile: HTTP code 101 or a
                        // statuskey of "101" hands control to Constants.handleSessionExpired.
                        if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(getActivity());

                        } else {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText("" + getResources().getString(R.string.app_name))
                                    .setContentText(response.body().getMessage())
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();
                        }
                    }
                }
            });
        }
    }
}
