/*
 * Lets a teacher view and optionally edit one student's profile. It then sends the changes to the
 * server as a JSON text part, with an optional photo part. onCreateView takes the student record
 * and an edit flag from the hosting StudentEditActivity, wires adapters and listeners, fills the
 * form through populateFields, and then locks the form if editing is off. A new photo arrives
 * through the camera or gallery in onActivityResult, goes through handleSelectedImage, and is held
 * as profileImagePath until submitStudentUpdate uploads it. The spinner listeners and
 * populateFields keep gender, handicapped, passingMonth and passingYear in step with the spinners,
 * so the request sends those strings rather than reading the spinners.
 */
package com.lorvolio.teacherapp.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.StudentEditActivity;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.chatmodule.utility.ChatUtils;
import com.lorvolio.teacherapp.chatmodule.utility.FileUtility;
import com.lorvolio.teacherapp.pojo.CommonResponce;
import com.lorvolio.teacherapp.pojo.StudentDetail.StudentData;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.retrofit.NDKFiles;
import com.lorvolio.teacherapp.utils.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentEditFragment extends FragmentBase {

    /**
     * Each spinner gets its adapter in onCreateView. The position chosen is turned into the
     * matching string field by that spinner's listener or by populateFields.
     */
    Spinner spinnerPassingYear, spinnerPassingMonth, spinnerGender, spinnerHandicapped;
    // true when the last picked date lies in the future
    static boolean isPastDate = false;
    ArrayAdapter<String> genderAdapter;
    TextView tvSubmit;
    EditText etCivilExpiry, etDob, etJoinDate, etCivilId, etFirstName,
            etMiddleName, etLastName, etRollNo, etBloodGroup, etCasteDetail, etReligion;
    ImageView imgUploadStudent, imgStudent;
    public StudentData studentData;
    /**
     * An empty value means no new photo was chosen, and the update is sent without an image part.
     * Any other value is a local file path that submitStudentUpdate attaches. populateFields
     * resets it to empty.
     */
    public String profileImagePath = "";
    /**
     * Set by createImageFile before the camera starts. It is saved in onSaveInstanceState so the
     * capture result can still be found if the fragment is recreated while the camera app is open.
     */
    String currentPhotoPath;
    /**
     * The string sent as student_gender: "male", "female" or empty, set from the spinner position.
     */
    String gender = "";
    /**
     * The string sent as physically_handicapped: "yes", "no" or empty.
     */
    String handicapped = "";
    /**
     * Holds the exact entry from R.array.months that populateFields matched or the month spinner
     * last selected.
     */
    String passingMonth = "";
    /**
     * A year string from getYearList, for example "2005".
     */
    String passingYear = "";
    /**
     * Copied from the host activity's studentEdit flag. When false, setFormEnabled turns every
     * input off and hides the submit button.
     */
    boolean editable=false;

    /**
     * Asks a camera app to write a full-size photo into a fresh cache file. The result comes back
     * to onActivityResult with request code 0.
     */
    private void startCameraCapture() {

        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = createImageFile();
                // The authority string must match a FileProvider declared for the app that covers
                // the cache directory. The content URI lets the camera app write into this private
                // file. The image is saved there and not returned in the result intent, so case 0
                // reads currentPhotoPath instead.
                Uri photoURI = FileProvider.getUriForFile(getActivity(),
                        "com.lorvolio.teacher.provider", photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(intent, 0);
            }
        } catch (Exception e) {
            // Any failure, such as an IOException from createImageFile or an
            // IllegalArgumentException from getUriForFile when the path lies outside the
            // provider's roots, is only printed, and no camera is launched.
            e.printStackTrace();
        }
    }

    /**
     * Creates an empty .jpg in the app cache directory and records its path in currentPhotoPath
     * for the camera result to use.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = String.valueOf(System.currentTimeMillis());
        File cacheFile = getActivity().getCacheDir();
        if (!cacheFile.exists()) {
            cacheFile.getParentFile().mkdirs();
        }
        // createTempFile puts random characters between the prefix and the suffix. Two captures
        // started in the same millisecond therefore still get different files.
        File image = File.createTempFile(
                "JPEG_" + timeStamp,  /* prefix */
                ".jpg",         /* suffix */
                cacheFile      /* directory */
        );

        // Keep the path to load the captured image in onActivityResult
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Walks the view tree depth first and turns off clicks, focus and enabled state on every view
     * that is not a ViewGroup. When status is true it changes nothing, so it can only lock the
     * form, not unlock it.
     */
    private void setFormEnabled(boolean status, ViewGroup v) {

        for (int i = 0; i < v.getChildCount(); i++) {
            // Any child that is a ViewGroup is descended into rather than disabled itself. Spinner
            // is an AdapterView, which is a ViewGroup, so the spinners are made non-clickable one
            // by one below.
            if (v.getChildAt(i) instanceof ViewGroup && v.getChildCount() > 0) {
                setFormEnabled(status, (ViewGroup) v.getChildAt(i));
            } else {
                if (!status) {
                    v.getChildAt(i).setClickable(false);
                    v.getChildAt(i).setFocusable(false);
                    v.getChildAt(i).setEnabled(false);

                }
            }
        }
        if (!status){
        // The submit button is hidden as well as disabled, so a read-only profile offers no way to
        // call submitStudentUpdate.
        tvSubmit.setVisibility(View.GONE);
        spinnerPassingYear.setClickable(false);
        spinnerPassingMonth.setClickable(false);
        spinnerHandicapped.setClickable(false);
        spinnerGender.setClickable(false);}
    }

    /**
     * Opens a system chooser for any app that returns openable images. The result arrives in
     * onActivityResult with request code 1.
     */
    private void startGalleryPicker() {
        Intent intent = new Intent();

        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");

        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "Select Pictures"), 1);
    }

    /**
     * Returns the month name for a zero-based month index, the same index Calendar.MONTH and
     * DatePicker use. For example, 0 with Locale.US and shortFormat true gives "Jan", and with
     * shortFormat false gives "January".
     */
    public static String formatMonthName(int monthNumber, Locale locale, boolean shortFormat) {
        String format = shortFormat ? "%tb" : "%tB";
        Calendar calendar = Calendar.getInstance(locale);
        calendar.set(Calendar.MONTH, monthNumber);
        // The day is moved to 1 so that changing the month cannot roll over. On the 31st, setting
        // month 1 (February) would otherwise be normalised into March and give the wrong name.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return String.format(locale, format, calendar);
    }

    /**
     * Turns a picked or captured image URI into a local file, compresses it to JPEG when it is an
     * image, stores the result as profileImagePath and shows it in imgStudent. A null URI or an
     * unresolvable path only shows a toast and leaves profileImagePath unchanged.
     */
    private void handleSelectedImage(Uri uri) {
        if (uri == null) {
            Toast.makeText(getActivity(), "Please select other image !", Toast.LENGTH_SHORT).show();
            return;
        }
        // FileUtility.getPath maps the content or file URI to a filesystem path. It gives null for
        // sources it cannot resolve, such as the cloud-drive case named in the toast.
        String filePath = FileUtility.getPath(getActivity(), uri);

        if (filePath == null) {
            Toast.makeText(getActivity(), "File selection from google driver is not work. Please select file from local storage of your device.", Toast.LENGTH_SHORT).show();
            return;
        }
        File selectedFile = new File(filePath);
        // Only files that FileUtility treats as images are compressed. Any other file is kept as
        // selected and becomes the upload as is.
        if (FileUtility.isImageFile(filePath)) {
            try {
                File compressedImageFile = new Compressor(getActivity()).
                        setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .compressToFile(selectedFile);
                Log.e("TAG", "uploadImageToStorage: selectedFile       : " + ChatUtils.formatFileSize(selectedFile.length()));
                Log.e("TAG", "uploadImageToStorage: compressedImageFile: " + ChatUtils.formatFileSize(compressedImageFile.length()));
                // The compressed copy replaces the original as the file to upload. If compression
                // throws IOException, the empty catch lets the uncompressed original be used.
                selectedFile = compressedImageFile;
            } catch (IOException e) {
            }
        }

        // Each call overwrites profileImagePath. When several gallery images are returned, only
        // the last one handled is kept and uploaded.
        filePath = profileImagePath = selectedFile.getAbsolutePath();
        imgStudent.setImageBitmap(BitmapFactory.decodeFile(filePath));
    }

    @NonNull
    public RequestBody createTextRequestBody(String messageBody) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), messageBody);
    }

    /**
     * Builds "2000" up to the current year inclusive, in ascending order, so list index equals
     * year minus 2000; for example, "2005" sits at index 5. The year adapter, populateFields and
     * the year listener each call this, and their indices agree only because each call builds the
     * same list.
     */
    public List<String> getYearList() {
        List<String> dropDownTitles = new ArrayList<>();
        for (int year = 2000; year <= Calendar.getInstance().get(Calendar.YEAR); year++) {
            dropDownTitles.add(String.valueOf(year));
        }

        return dropDownTitles;
    }

    /**
     * Looks up every form view in the inflated layout. It must run before populateFields, the
     * adapter setup or any listener, since those all dereference these fields.
     */
    public void bindViews(View view) {
        tvSubmit = view.findViewById(R.id.tv_submit);

        spinnerGender = view.findViewById(R.id.sp_gender);
        spinnerHandicapped = view.findViewById(R.id.sp_handicapped);
        spinnerPassingMonth = view.findViewById(R.id.sp_passing_month);
        spinnerPassingYear = view.findViewById(R.id.sp_passing_year);

        etCivilExpiry = view.findViewById(R.id.et_civil_expiry);
        etDob = view.findViewById(R.id.et_dob);
        etJoinDate = view.findViewById(R.id.et_join_date);


        imgUploadStudent = view.findViewById(R.id.img_upload_student);
        imgStudent = view.findViewById(R.id.img_student);


        etCivilId = view.findViewById(R.id.et_civil_id);
        etFirstName = view.findViewById(R.id.et_first_name);
        etMiddleName = view.findViewById(R.id.et_middle_name);
        etLastName = view.findViewById(R.id.et_last_name);
        etRollNo = view.findViewById(R.id.et_roll_no);
        etBloodGroup = view.findViewById(R.id.et_blood_group);
        etCasteDetail = view.findViewById(R.id.et_caste_detail);
        etReligion = view.findViewById(R.id.et_religion);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target path across recreation. onCreateView reads it back only when the
        // field is still null.
        outState.putString("currentPhotoPath", currentPhotoPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // The camera wrote into the file created before launch, so the stored path is
                    // used and the result intent is not read.
                    Uri file = Uri.fromFile(new File(currentPhotoPath));
                    handleSelectedImage(file);
                    break;
                case 1:
                    // With a multi-select pick, the images arrive in ClipData and are handled one
                    // by one, so the last one ends up as the profile photo. A single pick arrives
                    // in getData instead.
                    if (data.getClipData() != null) {
                        int numberOfImagesSelected = data.getClipData().getItemCount();
                        for (int i = 0; i < numberOfImagesSelected; i++) {
                            Uri mImageUri = data.getClipData().getItemAt(i).getUri();
                            handleSelectedImage(mImageUri);
                        }
                    } else {
                        Uri selectedImage = data.getData();
                        handleSelectedImage(selectedImage);
                    }
                    break;
            }
        }
    }

    @SuppressLint("CheckResult")
    public void populateFields() {
        // Clearing the pending path means a photo chosen before a revert is not uploaded. The
        // preview only returns to the server image when one is set, because the server image is
        // reloaded only then.
        profileImagePath = "";

        etCivilId.setText(studentData.getStudentCivilNumber());
        etFirstName.setText(studentData.getStudentFirstName());
        etMiddleName.setText(studentData.getStudentMiddleName());
        etLastName.setText(studentData.getStudentLastName());
        etRollNo.setText(studentData.getStudentRollNo());
        etBloodGroup.setText(studentData.getBloodGroup());
        etCasteDetail.setText(studentData.getCaste());
        etReligion.setText(studentData.getStudentReligion());
        // Server dates come as yyyy-MM-dd and are shown as dd-MMM-yyyy, the same pattern
        // validateAndSetDate writes. That displayed form is what gets sent back on submit.
        etCivilExpiry.setText(Constants.convertDateFormat(studentData.getCivilExpire(), "yyyy-MM-dd", "dd-MMM-yyyy"));
        etDob.setText(Constants.convertDateFormat(studentData.getStudentBdate(), "yyyy-MM-dd", "dd-MMM-yyyy"));
        etJoinDate.setText(Constants.convertDateFormat(studentData.getStudentJoinDate(), "yyyy-MM-dd", "dd-MMM-yyyy"));

        if (!studentData.getStudentProfileImage().equalsIgnoreCase("")) {

            // The image URL joins the NDK-supplied base URL, the fixed "api/dl/s/" path and the
            // stored file name. The load only starts when a file name is present.
            String imageUri = NDKFiles.getBaseUrl() + "api/dl/s/" + studentData.getStudentProfileImage();
            ImageLoader.getInstance().displayImage(imageUri, imgStudent, new SimpleImageLoadingListener() {


                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    // On success the loaded bitmap fades in from fully transparent to opaque over
                    // 450 ms, slowing toward the end.
                    Animation anim = new AlphaAnimation(0.0f, 1.0f);
                    anim.setDuration(450);
                    anim.setInterpolator(new DecelerateInterpolator());
                    imgStudent.startAnimation(anim);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    // On a failed download, the placeholder image replaces whatever the view held.
                    imgStudent.setImageResource(R.drawable.no_image);


                }
            });
        }
        // select gender dropdown in update profile screen student
        if (studentData.getStudentGender().equalsIgnoreCase("female")) {
            // Positions 1 and 2 must match the order of R.array.array_gender, the same mapping the
            // gender listener uses. Any other stored value leaves both the spinner and the gender
            // field unchanged.
            spinnerGender.setSelection(2, true);
            gender = "female";
        } else if (studentData.getStudentGender().equalsIgnoreCase("male")) {
            spinnerGender.setSelection(1, true);
            gender = "male";
        }

        // Only "No", in any case, selects position 1 and "no". Every other stored value, including
        // empty, is shown and kept as "yes" at position 0.
        if (studentData.getPhysicallyHandicapped().equalsIgnoreCase("No")) {
            spinnerHandicapped.setSelection(1, true);
            handicapped = "no";
        } else {
            spinnerHandicapped.setSelection(0, true);
            handicapped = "yes";
        }

        List<String> list = getYearList();
        // The counter starts at -1 and is raised before each comparison, so the first year checked
        // has index 0 and each index matches its adapter position. If the stored year is not in
        // the list, nothing is selected and passingYear is left unchanged.
        int result = -1;
        for (String year : list) {
            result++;
            if (studentData.getPassingYear().equalsIgnoreCase(year)) {
                spinnerPassingYear.setSelection(result, true);
                passingYear = year;
            }
        }
        // Unlike the year loop, this counter starts at 0 and is raised after each comparison. The
        // positions still line up with the month adapter, which is built from the same array.
        int me = 0;
        String[] monthList = getResources().getStringArray(R.array.months);
        for (String month : monthList) {
            if (studentData.getPassingMonth().equalsIgnoreCase(month)) {
                spinnerPassingMonth.setSelection(me, true);
                passingMonth = month;
            }
            ++me;

        }
    }

    /**
     * Writes the picked date into editText as dd-MMM-yyyy, then checks its direction only when
     * exactly one of the two flags is true. If the date breaks that rule, it clears the field and
     * shows an alert.
     */
    public void validateAndSetDate(DatePicker view, int year, int monthOfYear, int dayOfMonth, EditText editText, boolean is_select_future, boolean is_select_past) {
        String add_zero = "";
        if (dayOfMonth < 10) {
            add_zero = "0";
        }

        // The day is padded to two digits but the year is not. For example, day 5, monthOfYear 2
        // and year Y give "05-Mar-Y". Both strings are built the same way, one to show and one to
        // parse.
        String my_date = add_zero + "" + dayOfMonth + "-" + formatMonthName(monthOfYear, Locale.US, true) + "-" + year;
        String formattedDate = add_zero + "" + dayOfMonth + "-" + formatMonthName(monthOfYear, Locale.US, true) + "-" + year;

        editText.setText(formattedDate);
        DateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);


        // When both flags are equal, as for the civil expiry field with false and false, any date
        // is accepted without a check.
        if (is_select_future != is_select_past) {
            try {
                Date strDate = sdf.parse(my_date);

                // The parsed value is midnight at the start of the chosen day. Picking today
                // therefore counts as already passed, and isPastDate becomes false; only a later
                // day sets it true.
                if (new Date().before(strDate) || new Date().after(strDate)) {
                    if (new Date().after(strDate)) {
                        isPastDate = false;
                    } else {
                        isPastDate = true;
                    }
                } else {
                    isPastDate = false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (is_select_future && !is_select_past) {
                // In future-only mode, a day on or before today is rejected: the text is cleared
                // and the method returns after showing the alert.
                if (!isPastDate) {
                    // do not go for past date
                    editText.setText("");

                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).
                            setTitleText("" + getResources().getString(R.string.app_name))
                            .setContentText(getString(R.string.profile_validation_not_allowed_past_date))
                            .setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    }).show();
                    return;
                }
            } else if (is_select_past && !is_select_future && isPastDate) {
                // do not go for future date
                editText.setText("");

                // Date of birth and join date both call with only is_select_past set, so any day
                // after today is cleared here.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).
                        setTitleText("" + getResources().getString(R.string.app_name))
                        .setContentText(getString(R.string.profile_validation_not_allowed_future_date))
                        .setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).show();
            }
        }
    }

    /**
     * Sends the current form values and, when profileImagePath is set, the photo file. The result
     * is shown in a dialog. If isNetworkAvailable is false, nothing is sent and no message is
     * shown.
     */
    public void submitStudentUpdate() {
        if (isNetworkAvailable()) {

            ApiInterface apiService = ApiClientNew.getRetrofit().create(ApiInterface.class);
            final SweetAlertDialog progressDialog = Constants.createProgressDialog(getActivity());
            progressDialog.show();


            JsonObject paramObject = new JsonObject();

            // The teacher, school and branch identifiers come from the logged-in details on MyApp,
            // not from the form, and go with every update.
            paramObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            paramObject.addProperty("teacher_name", MyApp.getInstance().getTeacherDetails().getDetails().getFull_name());
            paramObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            paramObject.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            paramObject.addProperty("student_id", studentData.getStudentId());
            paramObject.addProperty("student_civil_number", etCivilId.getText().toString());
            // Date fields are sent as the displayed dd-MMM-yyyy text, not converted back to the
            // yyyy-MM-dd form in which they were received.
            paramObject.addProperty("civil_expire", etCivilExpiry.getText().toString());
            paramObject.addProperty("student_first_name", etFirstName.getText().toString());
            paramObject.addProperty("student_middle_name", etMiddleName.getText().toString());
            paramObject.addProperty("student_last_name", etLastName.getText().toString());
            // The three selection fields come from the string fields the spinner listeners
            // maintain, not from the spinners directly.
            paramObject.addProperty("student_gender", gender);
            paramObject.addProperty("student_bdate", etDob.getText().toString());
            paramObject.addProperty("student_join_date", etJoinDate.getText().toString());
            paramObject.addProperty("student_roll_no", etRollNo.getText().toString());
            paramObject.addProperty("blood_group", etBloodGroup.getText().toString());
            paramObject.addProperty("physically_handicapped", handicapped);
            paramObject.addProperty("caste", etCasteDetail.getText().toString());
            paramObject.addProperty("passing_month", passingMonth);
            paramObject.addProperty("passing_year", passingYear);
            paramObject.addProperty("student_religion", etReligion.getText().toString());

            RequestBody requestBody =
                    createTextRequestBody(paramObject.toString());
            Call<CommonResponce> updateStudent;

            // The photo form of the call is used only when a new local image was picked since the
            // last populateFields.
            if (TextUtils.isEmpty(profileImagePath)) {
                // No Image Files Attached
                updateStudent = apiService.updateStudentProfile(requestBody);
            } else {
                // Image Attached Needs To Be Processed
                MultipartBody.Part imagePart;
                File file = new File(profileImagePath);
                // The MIME type is guessed from the file extension. For example, a name ending in
                // ".jpg" gives "image/jpeg".
                RequestBody fileRequestBody = RequestBody.create(MediaType.parse(URLConnection.guessContentTypeFromName(file.getName())), file);
                // The file goes in the form field student_profile_image, under the file name as
                // sanitised by ChatUtils.
                imagePart = MultipartBody.Part.createFormData("student_profile_image", ChatUtils.sanitizeFileName(file.getName()), fileRequestBody);
                updateStudent = apiService.updateStudentProfileWithPhoto(requestBody, imagePart);
            }

            // Each callback first dismisses the progress dialog. It checks that the fragment still
            // has a live activity before showing any dialog, since the response can arrive after
            // the screen has closed.
            ApiHelper.enqueue(updateStudent, new Callback<CommonResponce>() {
                @Override
                public void onFailure(Call<CommonResponce> call, Throwable t) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", t.toString());
                    if (getActivity() != null && !getActivity().isFinishing()) {

                        new SweetAlertDialog(getActivity()).setTitleText(getActivity().getString(R.string.app_name)).setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        }).show();
                    }
                }

                @SuppressLint("CheckResult")
                @Override
                public void onResponse(Call<CommonResponce> call, Response<CommonResponce> response) {


                    System.out.println(response);

                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // Retrofit gives a null body for non-2xx responses and empty replies. Those
                    // are reported with the generic network message.
                    if (response.body() == null) {
                        new SweetAlertDialog(getActivity()).setTitleText(getActivity().getString(R.string.app_name)).setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).show();
                        return;
                    }

                    // A true status shows the server's message as a success; the form keeps its
                    // current values.
                    if (response.body().getStatus()) {

                        new SweetAlertDialog(getActivity()).setTitleText("" + getResources().getString(R.string.app_name))
                                .setContentText(response.body().getMessage()).setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                }).show();


                    } else { // API Request Shows Error
                        Log.d("TAG : Dashboard Call False : ", response.body().getMessage());
                        // Session expiry is detected from an HTTP code of 101 or a statuskey of
                        // "101" in the body. Constants.handleSessionExpired then handles it
                        // instead of showing the error message.
                        if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(getActivity());
                        } else {
                            new SweetAlertDialog(getActivity()).setTitleText("" + getResources().getString(R.string.app_name)).setContentText(response.body().getMessage()).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            }).show();
                        }
                    }
                }
            });
        }
    }

    @Override
    @SuppressLint("CheckResult")
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_profile, container, false);
        // The field check prevents a retained instance whose path is already set from being
        // overwritten by an older saved value.
        if (savedInstanceState != null && currentPhotoPath == null) {
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
        }
        // The cast means the fragment works only inside StudentEditActivity, which must have set
        // studentData and studentEdit before this view is created.
        studentData=((StudentEditActivity) getActivity()).studentData;
        editable=((StudentEditActivity) getActivity()).studentEdit;
        bindViews(view);
        // The order of the gender array must put male at position 1 and female at position 2, the
        // indices used by populateFields and the gender listener.
        genderAdapter = new ArrayAdapter<>(getActivity(), R.layout.row_simple_spinner, Arrays.asList(getResources().getStringArray(R.array.array_gender)));
        spinnerGender.setAdapter(genderAdapter);

        ArrayAdapter<String> handicappedAdapter = new ArrayAdapter<>(getActivity(), R.layout.row_simple_spinner, Arrays.asList(getResources().getStringArray(R.array.yes_no)));
        spinnerHandicapped.setAdapter(handicappedAdapter);


        ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(getActivity(), R.layout.row_simple_spinner, Arrays.asList(getResources().getStringArray(R.array.months)));
        spinnerPassingMonth.setAdapter(monthAdapter);

        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(getActivity(), R.layout.row_simple_spinner, getYearList());
        spinnerPassingYear.setAdapter(yearAdapter);


        etCivilExpiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                // Each picker opens on today's date. The civil expiry field passes false and
                // false, so any date is accepted.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                validateAndSetDate(view, year, monthOfYear, dayOfMonth, etCivilExpiry, false, false);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });


        etDob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Date of birth may not be later than today.
                                validateAndSetDate(view, year, monthOfYear, dayOfMonth, etDob, false, true);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        etJoinDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Join date has the same rule as date of birth: no day after
                                // today.
                                validateAndSetDate(view, year, monthOfYear, dayOfMonth, etJoinDate, false, true);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        imgUploadStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows a camera, gallery or cancel chooser. Tapping outside does nothing, because
                // the dialog cannot be cancelled. Each option dismisses the dialog before starting
                // its picker.
                DialogPlus dialog = DialogPlus.newDialog(getActivity())
                        .setContentBackgroundResource(R.drawable.rounded_diolague)
                        .setContentHolder(new ViewHolder(R.layout.alert_choose))
                        .setGravity(Gravity.CENTER)
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                                switch (view.getId()) {
                                    case R.id.tv_camera:
                                        dialog.dismiss();
                                        startCameraCapture();
                                        break;
                                    case R.id.tv_cancel:
                                        dialog.dismiss();
                                        break;
                                    case R.id.tv_gallery:
                                        dialog.dismiss();
                                        startGalleryPicker();
                                        break;
                                }
                            }
                        })
                        .setCancelable(false)
                        .setGravity(Gravity.BOTTOM)
                        .setMargin(20, 0, 20, 20)
                        .create();
                dialog.show();
            }
        });

        // The form is filled before the spinner listeners are attached. The listeners use the same
        // position-to-string mapping, so a later selection callback gives the same values
        // populateFields set.
        populateFields();


        spinnerGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                // Position 0 and any unexpected position clear the gender, so an empty string is
                // sent.
                switch (position) {
                    case 1:
                        gender = "male";
                        break;
                    case 2:
                        gender = "female";
                        break;
                    case 0:
                        gender = "";
                        break;
                    default:
                        gender = "";
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerHandicapped.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 is "no" and position 0 is "yes", the order populateFields assumes for
                // R.array.yes_no.
                switch (position) {
                    case 1:
                        handicapped = "no";
                        break;
                    case 0:
                        handicapped = "yes";
                        break;
                    default:
                        handicapped = "";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //nothing is Selected
            }
        });


        spinnerPassingMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Reads the month string back from the resource array by position, so passingMonth
                // always holds an exact array entry.
                passingMonth = getResources().getStringArray(R.array.months)[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //nothing is Selected
            }
        });

        spinnerPassingYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The list is rebuilt on every selection. Its index matches the adapter only
                // because both come from getYearList.
                passingYear = getYearList().get(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //nothing is Selected
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String validationMessage = "";
                int valid = 1;

                 // An empty civil ID is allowed, and so is any trimmed value of 12 or more
                 // characters. A non-empty value shorter than 12 characters blocks the submit.
                 if (!TextUtils.isEmpty(etCivilId.getText().toString().trim()) && (etCivilId.getText().toString().trim()).length() < 12) {
                    validationMessage = (getString(R.string.students_validation_enter_12_digit_civil_id));
                    valid = 0;
                }

                if (valid == 0) {
                    new SweetAlertDialog(getActivity()).setTitleText("" + getResources().getString(R.string.app_name)).setContentText(validationMessage).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    }).show();
                } else {
                    // Even valid input needs a yes or no confirmation: yes sends the update, and
                    // no reverts the form.
                    new SweetAlertDialog(getActivity()).setTitleText("" + getResources().getString(R.string.app_name))
                            .setContentText(getString(R.string.students_sure_want_to_update))
                            .setConfirmText(getString(R.string.button_yes))
                            .setCancelText(getString(R.string.button_no))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    submitStudentUpdate();
                                }
                            }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            // Declining restores every field from studentData and drops any photo
                            // picked in the meantime.
                            populateFields();

                        }
                    }).show();
                }

            }
        });
        // This runs last, so spinners already set up with adapters and listeners are also locked
        // when editable is false.
        setFormEnabled(editable,(ViewGroup) view);
        return view;
    }
}
