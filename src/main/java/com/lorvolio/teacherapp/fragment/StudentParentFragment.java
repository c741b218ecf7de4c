/*
 * Shows and edits the father's and mother's details of a student inside StudentEditActivity, using
 * the StudentData object and edit flag held by that activity. onCreateView binds the fields, fills
 * them from studentData, wires the date pickers, photo pickers and submit button, then locks every
 * leaf view when editing is off. A photo comes either from the camera into a cache file or from
 * the gallery. It is resolved to a local path, compressed when it is an image, previewed, and
 * remembered in fatherImagePath or motherImagePath. On submit the civil numbers are checked and
 * the user confirms. submitUpdate then posts the form as one JSON part plus any chosen photos and
 * shows the server's reply in a dialog.
 */
package com.lorvolio.teacherapp.fragment;

import static android.app.Activity.RESULT_OK;

import android.annotation.SuppressLint;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentParentFragment extends FragmentBase {
    /**
     * Shared with the host activity rather than copied, so it holds the values as last loaded
     * there. Submitting does not write edits back into it.
     */
    StudentData studentData;
    TextView submitButton;

    EditText fatherCivilId;
    EditText fatherCivilExpiry;
    EditText fatherFirstName;
    EditText fatherMiddleName;
    EditText fatherLastName;
    EditText fatherContact;
    EditText fatherEmail;
    EditText fatherNationality;
    EditText fatherOccupation;
    ImageView fatherUploadButton;
    ImageView fatherImage;


    EditText motherCivilId;
    EditText motherCivilExpiry;
    EditText motherFirstName;
    EditText motherMiddleName;
    EditText motherLastName;
    EditText motherContact;
    EditText motherEmail;
    EditText motherNationality;
    EditText motherOccupation;
    ImageView motherUploadButton;
    ImageView motherImage;

    /**
     * cameraImagePath is the cache file handed to the camera app, and it is read back when the
     * result arrives. The two parent paths are "" when no new photo was chosen since the last
     * populateFields; submitUpdate attaches a file only when its path is non-empty.
     */
    String cameraImagePath, fatherImagePath = "", motherImagePath = "";
    /**
     * Taken from the activity's studentEdit flag. When false, setViewGroupEnabled disables the
     * form and hides the submit button.
     */
    boolean isEditable = false;

    public StudentParentFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_student_parent, container, false);
        // Restores the pending camera file after the fragment is recreated while the camera app is
        // open; onSaveInstanceState stores it. The null check keeps a path already set on this
        // instance from being replaced.
        if (savedInstanceState != null && cameraImagePath == null) {
            cameraImagePath = savedInstanceState.getString("cameraImagePath");
        }
        // Both casts require the host to be StudentEditActivity; any other host throws
        // ClassCastException here.
        studentData = ((StudentEditActivity) getActivity()).studentData;
        isEditable = ((StudentEditActivity) getActivity()).studentEdit;
        // bindViews must run before populateFields and before the listeners below, because they
        // all use the view fields it assigns.
        bindViews(view);
        populateFields();
        fatherCivilExpiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Process to get Current Date
                final Calendar c = Calendar.getInstance();
                // Today's date is only the picker's starting value; the chosen date is formatted
                // by validateAndSetDate.
                final int mYear = c.get(c.YEAR);
                final int mMonth = c.get(c.MONTH);
                final int mDay = c.get(c.DAY_OF_MONTH);
                // Launch Date Picker Dialog
                final DatePickerDialog dpd = new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(final DatePicker view, final int year, final int monthOfYear,
                                                  final int dayOfMonth) {
                                // Both flags are false, so validateAndSetDate only writes the
                                // chosen date as text and skips its past/future checks.
                                validateAndSetDate(view, year, monthOfYear, dayOfMonth, fatherCivilExpiry, false, false);
                            }
                        }, mYear, mMonth, mDay);
                dpd.show(); // show the datepicker dialog
            }
        });
        motherCivilExpiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Process to get Current Date
                final Calendar c = Calendar.getInstance();
                final int mYear = c.get(c.YEAR);
                final int mMonth = c.get(c.MONTH);
                final int mDay = c.get(c.DAY_OF_MONTH);
                // Launch Date Picker Dialog
                final DatePickerDialog dpd = new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(final DatePicker view, final int year, final int monthOfYear,
                                                  final int dayOfMonth) {
                                // Same as the father's picker: writes the date as dd-MMM-yyyy text
                                // with no past/future check.
                                validateAndSetDate(view, year, monthOfYear, dayOfMonth, motherCivilExpiry, false, false);
                            }
                        }, mYear, mMonth, mDay);
                dpd.show(); // show the datepicker dialog
            }
        });

        // Request codes tell onActivityResult which parent and which source the result is for: 11
        // and 21 for the father, 12 and 22 for the mother.
        fatherUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final DialogPlus uploadChoiceDialog = DialogPlus.newDialog(getActivity())
                        .setContentBackgroundResource(R.drawable.rounded_diolague)
                        .setContentHolder(new ViewHolder(R.layout.alert_choose))
                        .setGravity(Gravity.CENTER)
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(final DialogPlus dialog, final View view) {
                                switch (view.getId()) {
                                    case R.id.tv_camera:
                                        dialog.dismiss();
                                        // Camera result arrives in onActivityResult with code 11,
                                        // and the photo file is read from cameraImagePath.
                                        startCamera(11);
                                        break;
                                    case R.id.tv_gallery:
                                        dialog.dismiss();
                                        // Gallery result arrives with code 21, and the image comes
                                        // from the returned Uri.
                                        openGallery(21);
                                        break;
                                    case R.id.tv_cancel:
                                        dialog.dismiss();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        })
                        .setCancelable(false)
                        .setGravity(Gravity.BOTTOM)
                        .setMargin(20, 0, 20, 20)
                        .create();
                uploadChoiceDialog.show();
            }
        });
        motherUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final DialogPlus uploadChoiceDialog = DialogPlus.newDialog(getActivity())
                        .setContentBackgroundResource(R.drawable.rounded_diolague)
                        .setContentHolder(new ViewHolder(R.layout.alert_choose))
                        .setGravity(Gravity.CENTER)
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(final DialogPlus dialog, final View view) {
                                switch (view.getId()) {
                                    case R.id.tv_camera:
                                        dialog.dismiss();
                                        // Code 12 routes the captured photo to the mother's
                                        // preview and path.
                                        startCamera(12);
                                        break;
                                    case R.id.tv_gallery:
                                        dialog.dismiss();
                                        // Code 22 routes the picked image to the mother's preview
                                        // and path.
                                        openGallery(22);
                                        break;
                                    case R.id.tv_cancel:
                                        dialog.dismiss();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        })
                        .setCancelable(false)
                        .setGravity(Gravity.BOTTOM)
                        .setMargin(20, 0, 20, 20)
                        .create();
                uploadChoiceDialog.show();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The checks run in order and only the first rule that fails is reported. Empty
                // civil id fields pass every check.
                String errorMessage = "";
                boolean isValidated = true;
                // A non-empty id shorter than 12 characters is rejected; for example "12345" has
                // length 5 and fails. Longer ids are not rejected here.
                if (!TextUtils.isEmpty(fatherCivilId.getText().toString()) && fatherCivilId.getText().length() < 12) {
                    errorMessage = getString(R.string.students_validation_enter_12_digit_father_civil_id);
                    isValidated = false;
                } else if (!TextUtils.isEmpty(motherCivilId.getText().toString()) && motherCivilId.getText().length() < 12) {
                    errorMessage = getString(R.string.students_validation_enter_12_digit_mother_civil_id);
                    isValidated = false;
                } else if (!TextUtils.isEmpty(fatherCivilId.getText().toString()) && fatherCivilId.getText().toString().equals(studentData.getStudentCivilNumber())) {
                    errorMessage = String.format(getString(R.string.students_validation_civil_id_already_in_use), fatherCivilId.getText().toString());
                    isValidated = false;
                } else if (!TextUtils.isEmpty(fatherCivilId.getText().toString()) && fatherCivilId.getText().toString().equals(studentData.getMotherCivilNumber())) {
                    errorMessage = String.format(getString(R.string.students_validation_civil_id_already_in_use), fatherCivilId.getText().toString());
                    isValidated = false;
                } else if (!TextUtils.isEmpty(motherCivilId.getText().toString()) && motherCivilId.getText().toString().equals(studentData.getStudentCivilNumber())) {
                    errorMessage = String.format(getString(R.string.students_validation_civil_id_already_in_use), motherCivilId.getText().toString());
                    isValidated = false;
                } else if (!TextUtils.isEmpty(motherCivilId.getText().toString()) && fatherCivilId.getText().toString().equals(motherCivilId.getText().toString())) {
                    errorMessage = String.format(getString(R.string.students_validation_civil_id_already_in_use), motherCivilId.getText().toString());
                    isValidated = false;
                }
                if (isValidated) {
                    new SweetAlertDialog(getActivity())
                            .setTitleText("" + getResources().getString(R.string.app_name))
                            .setContentText(getString(R.string.students_sure_want_to_update))
                            .setConfirmText(getString(R.string.button_yes))
                            .setCancelText(getString(R.string.button_no))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(final SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    // The network call starts only after the user confirms the
                                    // update.
                                    submitUpdate();
                                }
                            }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(final SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            // Choosing No reloads the form from studentData, which drops unsaved
                            // edits and clears both chosen photo paths.
                            populateFields();
                        }
                    })
                            .show();
                } else {
                    new SweetAlertDialog(getActivity())
                            .setTitleText("" + getResources().getString(R.string.app_name))
                            .setContentText(errorMessage)
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(final SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }

            }
        });
        // The inflated root must be a ViewGroup for this cast. This runs last so the whole form,
        // listeners included, is in place before it is locked.
        setViewGroupEnabled(isEditable, (ViewGroup) view);
        return view;
    }

    /**
     * pickType is the request code that onActivityResult later receives. If no camera app resolves
     * the intent, nothing happens. Any exception, such as a failure to create the file, is printed
     * and the call returns without starting the camera.
     */
    private void startCamera(final int pickType) {
        try {
            final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                // Create the File where the photo should go
                final File photoFile = createImageFile();
                // Continue only if the File was successfully created
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(getActivity(),
                                "com.lorvolio.teacher.provider",
                                photoFile));
                startActivityForResult(takePictureIntent, pickType);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates an empty, uniquely named .jpg in the app cache directory and records its absolute
     * path in cameraImagePath. createTempFile adds its own random part to the name, so two
     * captures within the same millisecond still get different files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        final String timeStamp = String.valueOf(System.currentTimeMillis());
        final File directory = getActivity().getCacheDir();
        if (!directory.exists()) {
            directory.getParentFile().mkdirs();
        }
        final File image = File.createTempFile("JPEG_" + timeStamp, /* prefix */
                ".jpg", /* suffix */
                directory /* directory */
        );

        cameraImagePath = image.getAbsolutePath();
        return image;
    }



    /**
     * Walks the view tree depth first and disables each leaf view: not clickable, not focusable,
     * not enabled. Nested layouts are recursed into, not disabled themselves. When isEnabled is
     * true nothing is changed and views keep their layout defaults.
     */
    private void setViewGroupEnabled(final boolean isEnabled, final ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            if ((layout.getChildAt(i) instanceof ViewGroup) && layout.getChildCount() > 0) {
                setViewGroupEnabled(isEnabled, (ViewGroup) layout.getChildAt(i));
            } else {
                if (!isEnabled) {
                    layout.getChildAt(i).setClickable(false);
                    layout.getChildAt(i).setFocusable(false);
                    layout.getChildAt(i).setEnabled(false);
                }
            }
        }
        // Runs once per recursion level, and hiding an already hidden button again has no effect.
        if (!isEnabled) {
            submitButton.setVisibility(View.GONE);
        }
    }

    /**
     * reqCode is passed straight through to onActivityResult. ACTION_GET_CONTENT with the openable
     * category asks for content that can be opened as a stream, and the chooser lets the user pick
     * which app supplies it.
     */
    private void openGallery(final int reqCode) {
        final Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "Select Pictures"), reqCode);
    }



    /**
     * Must run before any other method here touches the view fields; each id must exist in
     * fragment_student_parent or the field stays null.
     */
    public void bindViews(final View view) {
        submitButton = view.findViewById(R.id.tv_submit);
        fatherCivilExpiry = view.findViewById(R.id.et_f_civil_expiry);
        motherCivilExpiry = view.findViewById(R.id.et_m_civil_expiry);
        fatherUploadButton = view.findViewById(R.id.img_upload_father);
        fatherImage = view.findViewById(R.id.img_father);
        motherUploadButton = view.findViewById(R.id.img_upload_mother);
        motherImage = view.findViewById(R.id.img_mother);
        fatherCivilId = view.findViewById(R.id.et_f_civil_id);
        fatherFirstName = view.findViewById(R.id.et_f_first_name);
        fatherMiddleName = view.findViewById(R.id.et_f_middle_name);
        fatherLastName = view.findViewById(R.id.et_f_last_name);
        fatherContact = view.findViewById(R.id.et_f_contact);
        fatherEmail = view.findViewById(R.id.et_f_email);
        fatherNationality = view.findViewById(R.id.et_f_nationality);
        fatherOccupation = view.findViewById(R.id.et_f_occupation);
        motherFirstName = view.findViewById(R.id.et_m_first_name);
        motherCivilId = view.findViewById(R.id.et_m_civil_id);
        motherMiddleName = view.findViewById(R.id.et_m_middle_name);
        motherLastName = view.findViewById(R.id.et_m_last_name);
        motherContact = view.findViewById(R.id.et_m_contact);
        motherEmail = view.findViewById(R.id.et_m_email);
        motherNationality = view.findViewById(R.id.et_m_nationality);
        motherOccupation = view.findViewById(R.id.et_m_occupation);
    }

    /**
     * Copies studentData into the form and resets both chosen photo paths to "", so calling it
     * discards unsaved edits and photo picks. The father's data comes from the getParent* getters.
     */
    public void populateFields() {
        fatherCivilId.setText(studentData.getParentCivilNumber());
        // The server date "yyyy-MM-dd" is shown as "dd-MMM-yyyy", the same pattern
        // validateAndSetDate writes. submitUpdate sends that displayed text as is.
        fatherCivilExpiry.setText(Constants.convertDateFormat(studentData.getParentCivilExpire(),
                "yyyy-MM-dd", "dd-MMM-yyyy"));


        fatherFirstName.setText(studentData.getParentFirstName());
        fatherMiddleName.setText(studentData.getParentMiddleName());
        fatherLastName.setText(studentData.getParentLastName());
        fatherContact.setText(studentData.getParentContact());
        fatherEmail.setText(studentData.getParentEmail());
        fatherNationality.setText(studentData.getParentNationality());
        fatherOccupation.setText(studentData.getParentOccupation());


        motherFirstName.setText(studentData.getMotherFirstName());
        motherCivilExpiry.setText(Constants.convertDateFormat(studentData.getMotherCivilExpire(),
                "yyyy-MM-dd", "dd-MMM-yyyy"));
        motherCivilId.setText(studentData.getMotherCivilNumber());
        motherMiddleName.setText(studentData.getMotherMiddleName());
        motherLastName.setText(studentData.getMotherLastName());
        motherContact.setText(studentData.getMotherContact());
        motherEmail.setText(studentData.getMotherEmail());
        motherNationality.setText(studentData.getMotherNationality());
        motherOccupation.setText(studentData.getMotherOccupation());
        fatherImagePath = "";
        motherImagePath = "";
        // An empty image name means no stored photo, and the preview is left as the layout's
        // default.
        if (!studentData.getParentProfileImage().equalsIgnoreCase("")) {
            // The stored file name is appended to the base URL under api/dl/p/ to build the
            // download address.
            String url = NDKFiles.getBaseUrl() + "api/dl/p/" + studentData.getParentProfileImage();
            Log.e("img_father : ", url);
            ImageLoader.getInstance().displayImage(url, fatherImage, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(final String imageUri, final View view) {
                }

                @Override
                public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {

                    // Fades the loaded photo in from transparent over 450 ms.
                    final Animation anim = new AlphaAnimation(0.0f, 1.0f);
                    anim.setDuration(450);
                    anim.setInterpolator(new DecelerateInterpolator());
                    fatherImage.startAnimation(anim);
                }

                @Override
                public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
                    // A failed download shows the no_image drawable instead of leaving the view
                    // blank.
                    fatherImage.setImageResource(R.drawable.no_image);
                }

            });
        }
        // Same loading, fade-in and fallback as the father's photo, for the mother's stored image.
        if (!studentData.getMotherProfileImage().equalsIgnoreCase("")) {
            String url = NDKFiles.getBaseUrl() + "api/dl/p/" + studentData.getMotherProfileImage();
            Log.e("img_mother : ", url);
            ImageLoader.getInstance().displayImage(url, motherImage, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(final String imageUri, final View view) {
                }

                @Override
                public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
                    final Animation anim = new AlphaAnimation(0.0f, 1.0f);
                    anim.setDuration(450);
                    anim.setInterpolator(new DecelerateInterpolator());
                    motherImage.startAnimation(anim);
                }

                @Override
                public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
                    motherImage.setImageResource(R.drawable.no_image);
                }

            });
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target path across recreation; onCreateView reads it back under the
        // same key.
        outState.putString("cameraImagePath", cameraImagePath);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path;

        // Cancelled or failed picks fall through, leaving the current preview and path unchanged.
        if (resultCode == RESULT_OK) {
            // 11/12: camera capture for father/mother, 21/22: gallery pick for father/mother
            switch (requestCode) {
                case 11:
                    // The camera app returns no Uri for EXTRA_OUTPUT captures, so the result is
                    // read from the file created in createImageFile.
                    path = resolveImagePath(Uri.fromFile(new File(cameraImagePath)));
                    if (path != null) {
                        fatherImagePath = path;
                        // The preview is decoded from the resolved file, which is the compressed
                        // copy when compression succeeded.
                        fatherImage.setImageBitmap(BitmapFactory.decodeFile(path));
                    }
                    break;
                case 12:
                    path = resolveImagePath(Uri.fromFile(new File(cameraImagePath)));
                    if (path != null) {
                        motherImagePath = path;
                        motherImage.setImageBitmap(BitmapFactory.decodeFile(path));
                    }
                    break;
                case 21:
                    // Gallery results carry the picked content Uri in data, which resolveImagePath
                    // turns into a local file path.
                    path = resolveImagePath(data.getData());
                    if (path != null) {
                        fatherImagePath = path;
                        fatherImage.setImageBitmap(BitmapFactory.decodeFile(path));
                    }
                    break;
                case 22:
                    path = resolveImagePath(data.getData());
                    if (path != null) {
                        motherImagePath = path;
                        motherImage.setImageBitmap(BitmapFactory.decodeFile(path));
                    }
                    break;
            }

        }
    }

    /**
     * Returns the month name for a zero-based month index using the %tb or %tB format. For
     * example, month 2 with Locale.US and isAbbreviated true gives "Mar". The day is set to 1
     * first so that on a day such as the 31st, setting a shorter month does not roll the calendar
     * into the next month.
     */
    public static String getMonthName(final int month, final Locale locale, final boolean isAbbreviated) {

        String fmt = isAbbreviated ? "%tb" : "%tB";
        Calendar c = Calendar.getInstance(locale);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return String.format(locale, fmt, c);
    }

    /**
     * Returns null, after showing a toast, when the Uri is null or FileUtility cannot map it to a
     * local path. Otherwise it returns the file's own path, or the path of a JPEG-compressed copy
     * when the file is an image and compression succeeds. Callers treat null as keeping the
     * previous photo.
     */
    private String resolveImagePath(final Uri uri) {
        String ret = null;
        File file;
        if (uri == null) {
            Toast.makeText(getActivity(), "Please select other image !", Toast.LENGTH_SHORT).show();
        } else {
            final String imagePath = FileUtility.getPath(getActivity(), uri);
            if (imagePath == null) {
                Toast.makeText(getActivity(), "File selection from google driver is not work. Please select file from local storage of your device.", Toast.LENGTH_SHORT).show();
            } else {
                file = new File(imagePath);
                // Set before compressing so an IOException during compression still yields the
                // uncompressed file's path.
                ret = file.getAbsolutePath();
                if (FileUtility.isImageFile(imagePath)) {
                    try {
                        final File compressedImageFile = new Compressor(getActivity())
                                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                .compressToFile(file);
                        Log.e("TAG", "uploadImageToStorage: selectedFile       : " + ChatUtils.formatFileSize(file.length()));
                        Log.e("TAG", "uploadImageToStorage: compressedImageFile: " + ChatUtils.formatFileSize(compressedImageFile.length()));
                        // The compressed copy replaces the original path, so the smaller file is
                        // the one previewed and uploaded.
                        ret = compressedImageFile.getAbsolutePath();
                    } catch (final IOException e) {
                    }
                }

            }
        }
        return ret;
    }

    @NonNull
    public RequestBody textToRequestBody(final String strValue) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), strValue);
    }

    /**
     * Static, so its value is shared by all instances and survives between calls. If parsing
     * fails, the previous value is used by the checks below.
     */
    static boolean isDateValid;

    /**
     * Always writes the chosen date into dateView as dd-MMM-yyyy. The comparison block runs only
     * when exactly one of isPast and isFuture is true. isPast rejects a date not after now, and
     * isFuture rejects one after now; a rejected date clears the field and shows a dialog.
     */
    public void validateAndSetDate(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth, final EditText
            dateView, final boolean isPast, final boolean isFuture) {
        // Days below 10 get a leading zero, so day 5 with monthOfYear 2 gives "05-Mar-" followed
        // by the year.
        String dayStr = ((dayOfMonth) + "");
        if (dayOfMonth <= 9) {
            dayStr = "0" + (dayOfMonth);
        }
        final String strDate = (dayStr) + "-" + getMonthName(monthOfYear, Locale.US, true) + "-" + year;
        dateView.setText((dayStr) + "-" + getMonthName(monthOfYear, Locale.US, true) + "-" + year);

        // Parses the text back with the same pattern it was written in. The month name was built
        // with Locale.US, which matches an English default locale.
        final DateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");

        if (isPast != isFuture) {
            try {
                final Date mDate = sdf.parse(strDate);
                // The parsed date is midnight of the chosen day, so choosing today counts as
                // already past and isDateValid becomes false. Only a later day sets it to true.
                if (new Date().before(mDate) || new Date().after(mDate)) {
                    if (new Date().after(mDate)) {
                        isDateValid = false;
                    } else {
                        isDateValid = true;
                    }
                } else {
                    isDateValid = false;
                }
            } catch (final ParseException e) {
                e.printStackTrace();
            }

            if (isPast && !isFuture) {
                if (!isDateValid) {
                    // The rejected date is cleared before the dialog appears, so nothing invalid
                    // stays in the field.
                    dateView.setText("");
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("" + getResources().getString(R.string.app_name))
                            .setContentText(getString(R.string.profile_validation_not_allowed_past_date))
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(final SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();


                }
            } else if (isFuture && !isPast) {
                if (isDateValid) {
                    // A future date is rejected the same way: the field is cleared and the
                    // not-allowed dialog is shown.
                    dateView.setText("");
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("" + getResources().getString(R.string.app_name))
                            .setContentText(getString(R.string.profile_validation_not_allowed_future_date))
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(final SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }
            }
        }
    }

    /**
     * Does nothing and shows no message when no network is available. Otherwise it sends every
     * form field as text in one JSON part named "jscon", together with zero, one or two photo
     * parts, and shows a progress dialog until the call ends.
     */
    public void submitUpdate() {
        if (FragmentBase.isNetworkAvailable()) {
            final ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);
            final SweetAlertDialog progressDialog = Constants.createProgressDialog(getActivity());
            progressDialog.show();
            JsonObject mDashReqJson = new JsonObject();
            // Teacher, school and branch ids come from the logged-in teacher held by MyApp, so its
            // teacher details must already be loaded.
            mDashReqJson.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            mDashReqJson.addProperty("teacher_name", MyApp.getInstance().getTeacherDetails().getDetails().getFull_name());
            mDashReqJson.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            mDashReqJson.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            mDashReqJson.addProperty("student_id", studentData.getStudentId());
            mDashReqJson.addProperty("parent_civil_number", fatherCivilId.getText().toString());
            mDashReqJson.addProperty("mother_civil_number", motherCivilId.getText().toString());
            // Expiry dates go out exactly as displayed, in dd-MMM-yyyy, not in the yyyy-MM-dd they
            // were loaded in.
            mDashReqJson.addProperty("parent_civil_expire", fatherCivilExpiry.getText().toString());
            mDashReqJson.addProperty("mother_civil_expire", motherCivilExpiry.getText().toString());
            mDashReqJson.addProperty("parent_first_name", fatherFirstName.getText().toString());
            mDashReqJson.addProperty("mother_first_name", motherFirstName.getText().toString());
            mDashReqJson.addProperty("parent_middle_name", fatherMiddleName.getText().toString());
            mDashReqJson.addProperty("mother_middle_name", motherMiddleName.getText().toString());
            mDashReqJson.addProperty("parent_last_name", fatherLastName.getText().toString());
            mDashReqJson.addProperty("mother_last_name", motherLastName.getText().toString());
            mDashReqJson.addProperty("parent_email", fatherEmail.getText().toString());
            mDashReqJson.addProperty("mother_email", motherEmail.getText().toString());
            mDashReqJson.addProperty("parent_nationality", fatherNationality.getText().toString());
            mDashReqJson.addProperty("mother_nationality", motherNationality.getText().toString());
            mDashReqJson.addProperty("parent_occupation", fatherOccupation.getText().toString());
            mDashReqJson.addProperty("mother_occupation", motherOccupation.getText().toString());
            mDashReqJson.addProperty("parent_contact", fatherContact.getText().toString());
            mDashReqJson.addProperty("mother_contact", motherContact.getText().toString());
            final Map<String, RequestBody> map = new HashMap<>();
            // The whole JSON text travels as a single form field whose key is "jscon".
            map.put("jscon", textToRequestBody(mDashReqJson.toString()));
            if (!fatherImagePath.equalsIgnoreCase("") && !motherImagePath.equalsIgnoreCase("") || !fatherImagePath.equalsIgnoreCase("") || !motherImagePath.equalsIgnoreCase("")) {

            }


            // A photo part is added only for a parent with a newly chosen image. If the list is
            // empty, only the JSON part is sent.
            final List<MultipartBody.Part> fileToUpload = new ArrayList<>();
            if (!fatherImagePath.equalsIgnoreCase("")) {
                final File file1 = new File(fatherImagePath);
                final RequestBody requestFile1 = RequestBody.create(
                        MediaType.parse(URLConnection.guessContentTypeFromName(file1.getName())),
                        file1
                );

                // Sent under the form field "parent_profile_image" with a sanitized file name.
                final MultipartBody.Part body1 = MultipartBody.Part.createFormData("parent_profile_image", ChatUtils.sanitizeFileName(file1.getName()), requestFile1);
                fileToUpload.add(body1);
            }
            if (!motherImagePath.equalsIgnoreCase("")) {
                final File file1 = new File(motherImagePath);
                final RequestBody requestFile1 = RequestBody.create(
                        MediaType.parse(URLConnection.guessContentTypeFromName(file1.getName())),
                        file1
                );
                // Sent under the form field "mother_profile_image", also with a sanitized file
                // name.
                final MultipartBody.Part body1 = MultipartBody.Part.createFormData("mother_profile_image", ChatUtils.sanitizeFileName(file1.getName()), requestFile1);
                fileToUpload.add(body1);
            }
            final Call<CommonResponce> call = apiInterface.updateParentDetails(map, fileToUpload);
            ApiHelper.enqueue(call, new Callback<CommonResponce>() {
                @Override
                public void onFailure(final Call<CommonResponce> call, final Throwable t) {
                    // The progress dialog is closed first on both outcomes, so it never stays on
                    // screen after the call ends.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", t.toString());

                    // The error dialog is shown only while the activity is still alive, since a
                    // dialog needs a live window.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getActivity().getString(R.string.app_name))
                                .setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(final SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                })
                                .show();
                    }
                }


                @SuppressLint("all")
                @Override
                public void onResponse(final Call<CommonResponce> call, final Response<CommonResponce> response) {
                    System.out.println(response);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Returns early when the activity is gone, so no dialog is attached to a dead
                    // window.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (response.body() == null) {
                        // A missing body, such as from an HTTP error status, is handled as a
                        // network failure carrying the status code.
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    // Success only shows the server message and does not reload studentData.
                    if (response.body().getStatus()) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText("" + getResources().getString(R.string.app_name))
                                .setContentText(response.body().getMessage())
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(final SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                })
                                .show();

                    } else {
                        Log.d("TAG : Dashboard Call False : ", response.body().getMessage());
                        // Session expiry is detected by HTTP code 101 or by a status key of "101"
                        // in the body; either one passes control to
                        // Constants.handleSessionExpired.
                        if (response.code() == 101 || (response.body().getStatuskey() != null) && (response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(getActivity());
                        } else {
                            // Any other refusal shows the server's own message to the user.
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText("" + getResources().getString(R.string.app_name))
                                    .setContentText(response.body().getMessage())
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(final SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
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
