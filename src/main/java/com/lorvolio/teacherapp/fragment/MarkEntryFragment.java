/*
 * Lets a teacher pick a subject, then an exam or an evaluation for it, and opens mark entry for
 * that choice. onResume clears the pickers and the current selection, then loads the teacher's
 * subjects. Picking a subject stores its class, section, subject id and mid_exam flag, then loads
 * either exams (flag "yes") or evaluation numbers (any other value). Both pickers read the same
 * string fields, and the submit button checks those fields before it hands them in a Bundle to
 * StudentMarkEntryFragment. The id fields are parsed as integers on submit, so they start as "0"
 * rather than empty.
 */
package com.lorvolio.teacherapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.MainActivity;
import com.lorvolio.teacherapp.adapter.ExamSubjectAdapter;
import com.lorvolio.teacherapp.adapter.MyEvaluationAdapter;
import com.lorvolio.teacherapp.adapter.MyExamAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.Exam.Exam;
import com.lorvolio.teacherapp.pojo.Exam.MyExams;
import com.lorvolio.teacherapp.pojo.ExamSubjects.MyExamSubjects;
import com.lorvolio.teacherapp.pojo.ExamSubjects.Subject;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MarkEntryFragment extends FragmentBase {
    TextView subjectText, examText, submitText;
    /**
     * Lists returned by the server; the picker dialogs index into them by position, so each must
     * match the adapter shown for it.
     */
    List<Subject> subjects = new ArrayList<>();
    List<Exam> exams = new ArrayList<>();
    List<String> evaluations = new ArrayList<>();
    RelativeLayout subjectLayout, examLayout;
    /**
     * Progress dialog shared by both loads; it is created in onCreateView, before onResume first
     * calls loadSubjects.
     */
    SweetAlertDialog loadingDialog7;
    /**
     * An adapter left null disables its picker: a tap does nothing until a load fills it in.
     */
    ExamSubjectAdapter subjectAdapter;
    MyExamAdapter examAdapter;
    MyEvaluationAdapter evaluationAdapter;
    /**
     * Current selection. A classId, examId or evaluationNo of "0" means nothing has been picked.
     * An empty midExam means no subject has been chosen yet.
     */
    String classId = "0", sectionId = "0", midExam = "", evaluationNo = "0", examId = "0", selectedExamCode = "", subjectId = "";

    /**
     * Loads exams or evaluation numbers for the subject chosen last, so it needs classId,
     * sectionId and midExam set by the subject picker. If no network is available it returns
     * without showing anything.
     */
    public void loadExams() {
        if (FragmentBase.isNetworkAvailable()) {
            ApiInterface apiService = ApiClientNew.getRetrofit().create(ApiInterface.class);
            loadingDialog7.show();
            JsonObject obj = new JsonObject();
            obj.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            obj.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            obj.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            // Sends the same fixed selected_year value as loadSubjects.
            obj.addProperty("selected_year", "2018_19");
            obj.addProperty("class_id", classId);
            obj.addProperty("section_id", sectionId);
            obj.addProperty("mid_exam", midExam);
            Call<MyExams> call = apiService.getClassWiseExams(obj);
            Log.d("Teacher ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            Log.d("School ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            ApiHelper.enqueue(call, new Callback<MyExams>() {
                @Override
                public void onResponse(Call<MyExams> call, Response<MyExams> response) {
                    System.out.println(response);
                    // Closes the dialog before the body is examined, so every response path leaves
                    // it closed.
                    if (loadingDialog7.isShowing())
                        loadingDialog7.dismiss();
                    if (response.body() != null && response.body().getStatus()) {
                        // When the list is empty or null, the old adapter is cleared so the
                        // previous subject's choices are not offered.
                        if (midExam.equalsIgnoreCase("yes")) {
                            if (response.body().getResult() != null
                                    && response.body().getResult().size() > 0) {
                                exams = response.body().getResult();
                                examAdapter = new MyExamAdapter(getActivity(), exams);
                            } else {
                                exams = new ArrayList<>();
                                examAdapter = null;
                            }
                        } else {
                            // For any flag other than "yes", the permission_date list supplies
                            // evaluation numbers as strings; one of these later becomes
                            // evaluationNo and is parsed as an integer on submit.
                            if (response.body().getPermission_date() != null
                                    && response.body().getPermission_date().size() > 0) {
                                evaluations = response.body().getPermission_date();
                                evaluationAdapter = new MyEvaluationAdapter(getActivity(), evaluations);
                            } else {
                                evaluations = new ArrayList<>();
                                evaluationAdapter = null;
                            }
                        }
                    } else {
                        // HTTP code 101, or a statuskey of "101" in the body, goes to
                        // Constants.handleSessionExpired. Any other failure shows the body's
                        // message, or the HTTP status message when there is no body.
                        if (response.code() == 101 ||
                                (response.body() != null && response.body().getStatuskey() != null
                                        && response.body().getStatuskey().equalsIgnoreCase("101")))
                            Constants.handleSessionExpired(getActivity());
                        else if (getActivity() != null && !getActivity().isFinishing())
                            new SweetAlertDialog(getActivity())
                                    .setTitleText("" + getActivity().getResources().getString(R.string.app_name))
                                    .setContentText(response.body() != null ? response.body().getMessage() : response.message())
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();
                    }
                }

                @Override
                public void onFailure(Call<MyExams> call, Throwable t) {
                    // Transport failures only close the dialog and show the generic network
                    // message; the lists and adapters keep whatever they held.
                    if (loadingDialog7.isShowing()) {
                        loadingDialog7.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", t.toString());
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getActivity().getString(R.string.app_name))
                                .setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                }).show();
                    }
                }
            });
        }

    }

    /**
     * Fetches the subjects the teacher may enter marks for; the request uses only the teacher's
     * ids and the fixed year, not the current selection.
     */
    public void loadSubjects() {
        if (FragmentBase.isNetworkAvailable()) {
            ApiInterface apiService = ApiClientNew.getRetrofit().create(ApiInterface.class);
            loadingDialog7.show();
            Log.d("Teacher ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            Log.d("School ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            JsonObject obj = new JsonObject();
            obj.addProperty("selected_year", "2018_19");
            obj.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            obj.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            obj.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            Call<MyExamSubjects> call = apiService.getMySubjects(obj);
            ApiHelper.enqueue(call, new Callback<MyExamSubjects>() {
                @Override
                public void onResponse(Call<MyExamSubjects> call, Response<MyExamSubjects> response) {
                    System.out.println(response);
                    if (loadingDialog7.isShowing())
                        loadingDialog7.dismiss();
                    // The subject adapter is replaced only when the list is non-empty. Because
                    // onResume nulled it just before, an empty or failed load leaves the subject
                    // picker doing nothing.
                    if (response.body() != null && response.body().getStatus()) {
                        if (response.body().getSubjects() != null
                                && response.body().getSubjects().size() > 0) {
                            subjects = response.body().getSubjects();
                            subjectAdapter = new ExamSubjectAdapter(getActivity(), subjects);
                        }
                    } else {
                        if (response.code() == 101 ||
                                (response.body() != null && response.body().getStatuskey() != null
                                        && response.body().getStatuskey().equalsIgnoreCase("101")))
                            Constants.handleSessionExpired(getActivity());
                        else if (getActivity() != null && !getActivity().isFinishing())
                            new SweetAlertDialog(getActivity())
                                    .setTitleText("" + getActivity().getResources().getString(R.string.app_name))
                                    .setContentText(response.body() != null ? response.body().getMessage() : response.message())
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();
                    }
                }

                @Override
                public void onFailure(Call<MyExamSubjects> call, Throwable t) {
                    if (loadingDialog7.isShowing()) {
                        loadingDialog7.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", t.toString());
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getActivity().getString(R.string.app_name))
                                .setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                }).show();
                    }
                }
            });
        }
    }

    /**
     * Inflates the layout, creates the shared loading dialog and attaches the three click
     * handlers; no data is loaded here, since onResume does that.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mark_entry, container, false);
        subjectLayout = view.findViewById(R.id.rel_subject);
        examLayout = view.findViewById(R.id.rel_exam);
        loadingDialog7 = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE)
                .setContentText(getString(R.string.title_loading))
                .setTitleText(getString(R.string.app_name));
        subjectText = view.findViewById(R.id.tv_subject);
        examText = view.findViewById(R.id.tv_exam);
        submitText = view.findViewById(R.id.tv_submit);
        // Picking a subject stores its class, section, mid_exam flag and subject id, then loads
        // the exams that match it. The exam or evaluation picked earlier is reset here.
        subjectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping before the subject list has loaded does nothing.
                if (subjectAdapter != null) {
                    final ListHolder holder;
                    holder = new ListHolder();
                    DialogPlus dialogPlus = DialogPlus.newDialog(getActivity())
                            .setContentHolder(holder)
                            .setCancelable(true)
                            .setGravity(Gravity.CENTER)
                            .setAdapter(subjectAdapter)
                            .setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                    // The label joins subject, class and section, for example
                                    // "Maths (5-A)", and is reused in the title passed on submit.
                                    subjectText.setText(subjects.get(position).getSubjectTitle()
                                            + " (" + subjects.get(position).getClassTitle()
                                            + "-" + subjects.get(position).getSectionTitle() + ")");
                                    classId = subjects.get(position).getClassId();
                                    sectionId = subjects.get(position).getSectionId();
                                    midExam = subjects.get(position).getMidExam();
                                    subjectId = subjects.get(position).getSubjectId();
                                    examId = "0";
                                    evaluationNo = "0";
                                    dialog.dismiss();
                                    // Must come after the fields above are set, because loadExams
                                    // sends classId, sectionId and midExam and reads midExam again
                                    // when the response arrives.
                                    loadExams();
                                }
                            })
                            .setExpanded(true)
                            .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .create();
                    dialogPlus.show();
                }
            }
        });
        examLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored mid_exam flag picks the dialog: "yes" in any letter case opens the
                // exam list, anything else opens the evaluation list.
                if (midExam.equalsIgnoreCase("yes")) {
                    if (examAdapter != null) {
                        final ListHolder holder;
                        holder = new ListHolder();
                        DialogPlus dialogPlus = DialogPlus.newDialog(getActivity())
                                .setContentHolder(holder)
                                .setCancelable(true)
                                .setGravity(Gravity.CENTER)
                                .setAdapter(examAdapter)
                                .setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                        // The exam's maximum marks go into selectedExamCode; the
                                        // exam id becomes the value checked and passed on submit.
                                        selectedExamCode = exams.get(position).getMaximum_marks();
                                        examId = exams.get(position).getExam_id();
                                        // Resetting the evaluation number keeps exactly one of
                                        // examId and evaluationNo non-zero for a completed choice.
                                        evaluationNo = "0";
                                        examText.setText(exams.get(position).getExam_title()
                                                + " (" + exams.get(position).getExam_code() + ")");
                                        dialog.dismiss();
                                    }
                                })
                                .setExpanded(true)
                                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                                .create();
                        dialogPlus.show();
                    }
                } else {
                    if (evaluationAdapter != null) {
                        final ListHolder holder;
                        holder = new ListHolder();
                        DialogPlus dialogPlus = DialogPlus.newDialog(getActivity())
                                .setContentHolder(holder)
                                .setCancelable(true)
                                .setGravity(Gravity.CENTER)
                                .setAdapter(evaluationAdapter)
                                .setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                        // examId goes back to "0" for the same reason, so only the
                                        // evaluation number describes this choice.
                                        examId = "0";
                                        evaluationNo = evaluations.get(position);
                                        // The label reads, for example, "Evaluation  2", and forms
                                        // the second half of the title built on submit.
                                        examText.setText("Evaluation  " + evaluations.get(position));
                                        dialog.dismiss();
                                    }
                                })
                                .setExpanded(true)
                                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                                .setOverlayBackgroundResource(android.R.color.transparent)
                                .create();
                        dialogPlus.show();
                    }
                }
            }
        });
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: subject, then a set mid_exam flag, then an exam for "yes"
                // or an evaluation for "no". With the initial classId "0" the first message
                // appears. After picking a subject whose flag is "no" but no evaluation,
                // evaluationNo is still "0", so the fourth message appears. A flag that is neither
                // "yes" nor "no" skips both later checks and goes straight to the else branch.
                if (Integer.parseInt(classId) <= 0) {
                    new SweetAlertDialog(getActivity())
                            .setTitleText("" + getActivity().getResources().getString(R.string.app_name))
                            .setContentText("Please select Subject.")
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                } else if (midExam.equalsIgnoreCase("")) {
                    new SweetAlertDialog(getActivity())
                            .setTitleText("" + getActivity().getResources().getString(R.string.app_name))
                            .setContentText("Please select exam.")
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                } else if (midExam.equalsIgnoreCase("yes")
                        && Integer.parseInt(examId) <= 0) {
                    new SweetAlertDialog(getActivity())
                            .setTitleText("" + getActivity().getResources().getString(R.string.app_name))
                            .setContentText("Please select exam.")
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                } else if (midExam.equalsIgnoreCase("no")
                        && Integer.parseInt(evaluationNo) <= 0) {
                    new SweetAlertDialog(getActivity())
                            .setTitleText("" + getActivity().getResources().getString(R.string.app_name))
                            .setContentText("Please select exam.")
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                } else {
                    // Only a complete selection reaches here. The title joins both labels, for
                    // example "Maths (5-A) | Evaluation  2", and the ids travel as strings under
                    // the keys below.
                    Fragment fragment = new StudentMarkEntryFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", subjectText.getText().toString() + " | " + examText.getText().toString());
                    bundle.putString("class_id", classId);
                    bundle.putString("section_id", sectionId);
                    bundle.putString("subject_id", subjectId);
                    bundle.putString("evaluation_no", evaluationNo);
                    bundle.putString("mid_exam", midExam);
                    bundle.putString("exam_id", examId);
                    fragment.setArguments(bundle);
                    ((MainActivity) getActivity()).showFragmentWithTitle(fragment, "");
                }

            }
        });
        return view;
    }

    /**
     * Runs on first display and each time the fragment returns. The adapters are dropped so that
     * stale pickers cannot open, and the subjects are reloaded.
     */
    @Override
    public void onResume() {
        subjectAdapter = null;
        examAdapter = null;
        loadSubjects();

        // The selection goes back to its initial values, so submit needs fresh choices after each
        // resume. The subjects request is already built by this point, and it does not use these
        // fields, so the reset does not change it.
        classId = "0";
        sectionId = "0";
        midExam = "";
        evaluationNo = "0";
        examId = "0";
        selectedExamCode = "";
        subjectId = "";
        super.onResume();
    }
}
