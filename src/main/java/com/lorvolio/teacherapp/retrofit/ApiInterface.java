/*
 * Declares the teacher app's backend calls as a Retrofit service interface. Retrofit turns each
 * method into an HTTP POST to the relative path in its annotation, resolved against the base URL
 * of the Retrofit instance that creates the implementation. Most methods send a Gson JsonObject as
 * the body and return a Call that the caller runs with execute or enqueue, and the reply is
 * converted into the named model type. Many multipart uploads carry a RequestBody part named
 * "jscon" next to files passed as MultipartBody.Part values, and several endpoints also have a
 * form-encoded or file-less twin method. A few methods return an RxJava 1 Observable of Response,
 * which needs an RxJava call adapter registered on that same Retrofit instance.
 */
package com.lorvolio.teacherapp.retrofit;

import com.google.gson.JsonObject;
import com.lorvolio.teacherapp.chatmodule.models.ModelStudentMain;
import com.lorvolio.teacherapp.chatmodule.models.ModelTeacherMain;
import com.lorvolio.teacherapp.pojo.AbsentStudents.AbsentStudents;
import com.lorvolio.teacherapp.pojo.AddImage.AddImages;
import com.lorvolio.teacherapp.pojo.AddImage.DeleteImage;
import com.lorvolio.teacherapp.pojo.AssignElecticves.AssignElectivesMain;
import com.lorvolio.teacherapp.pojo.AttendanceDetail;
import com.lorvolio.teacherapp.pojo.AttendanceInfo.AttendanceInfo;
import com.lorvolio.teacherapp.pojo.AttendanceStudent.EditMainStudent;
import com.lorvolio.teacherapp.pojo.BranchHOD.BranchHOD;
import com.lorvolio.teacherapp.pojo.Busses.BussesMain;
import com.lorvolio.teacherapp.pojo.CancelLeave.CancelLeave;
import com.lorvolio.teacherapp.pojo.Circulers.CirculerMain;
import com.lorvolio.teacherapp.pojo.Circulers.StudentCirculerMain;
import com.lorvolio.teacherapp.pojo.ClassNotes.MainClassNotes;
import com.lorvolio.teacherapp.pojo.CommonResponce;
import com.lorvolio.teacherapp.pojo.Dashboard.Dashboard;
import com.lorvolio.teacherapp.pojo.ElectiveSubjects.ElectiveSubjectsMain;
import com.lorvolio.teacherapp.pojo.Exam.MyExams;
import com.lorvolio.teacherapp.pojo.ExamStatusHistory.ExamStatusHistory;
import com.lorvolio.teacherapp.pojo.ExamStudentList.ExamStudentList;
import com.lorvolio.teacherapp.pojo.ExamSubjects.MyExamSubjects;
import com.lorvolio.teacherapp.pojo.ForgotPassword;
import com.lorvolio.teacherapp.pojo.GetSubjectTeacher.SubjectTeacher;
import com.lorvolio.teacherapp.pojo.Help.HelpTutorials;
import com.lorvolio.teacherapp.pojo.LeaveApply.LeaveApply;
import com.lorvolio.teacherapp.pojo.LeaveType.LeaveTypeMain;
import com.lorvolio.teacherapp.pojo.LessonPlanDetail.MainPlan;
import com.lorvolio.teacherapp.pojo.LessonPlanHistory.LessonPlanHistory;
import com.lorvolio.teacherapp.pojo.LessonPlanSend.LessonPlanSend;
import com.lorvolio.teacherapp.pojo.LessonPlanSubject.MainSubjects;
import com.lorvolio.teacherapp.pojo.LogoutRes;
import com.lorvolio.teacherapp.pojo.MyGallery.MyGallery;
import com.lorvolio.teacherapp.pojo.MyLeaves.MyLeaves;
import com.lorvolio.teacherapp.pojo.MyLectureSubjects;
import com.lorvolio.teacherapp.pojo.MyLesson.MyLesson;
import com.lorvolio.teacherapp.pojo.MyLessonPlan.MainLessonPlan;
import com.lorvolio.teacherapp.pojo.MyTeacherLessonPlan.MainTeacherLessonPlan;
import com.lorvolio.teacherapp.pojo.Notifications.Notifications;
import com.lorvolio.teacherapp.pojo.RetestSubjects.RetestSubjects;
import com.lorvolio.teacherapp.pojo.RoleSearch.RoleSearchMain;
import com.lorvolio.teacherapp.pojo.Routes.RoutesMain;
import com.lorvolio.teacherapp.pojo.SchoolBusTracking.SchoolModel;
import com.lorvolio.teacherapp.pojo.SearchBooks.SearchBook;
import com.lorvolio.teacherapp.pojo.StudentCerti.StudentCertiMain;
import com.lorvolio.teacherapp.pojo.StudentDetail.StudentDetail;
import com.lorvolio.teacherapp.pojo.StudentExamStatus.StudentExamStatus;
import com.lorvolio.teacherapp.pojo.SubjectLesson;
import com.lorvolio.teacherapp.pojo.SubjectSections.SubjectSectoions;
import com.lorvolio.teacherapp.pojo.Substitution.Substitution;
import com.lorvolio.teacherapp.pojo.TeacherCommuniCationDetial.CommunicationDetailMain;
import com.lorvolio.teacherapp.pojo.TeacherCommunication.CommunicationMain;
import com.lorvolio.teacherapp.pojo.TeacherDetails;
import com.lorvolio.teacherapp.pojo.TeacherProfile.TeacherProfile;
import com.lorvolio.teacherapp.pojo.TransportPayment.TransportPayment;
import com.lorvolio.teacherapp.pojo.WebAutoLogin.WebAutoLogin;
import com.lorvolio.teacherapp.pojo.assignments.MainAssignmentStudents;
import com.lorvolio.teacherapp.pojo.assignments.MainAssignments;
import com.lorvolio.teacherapp.pojo.documents.MainDocuments;
import com.lorvolio.teacherapp.pojo.events.EventsDetail;
import com.lorvolio.teacherapp.pojo.library.Library;
import com.lorvolio.teacherapp.pojo.student.MainStudent;
import com.lorvolio.teacherapp.pojo.student_corner.StudentCorner;
import com.lorvolio.teacherapp.pojo.timetable.MainTimeTable;
import com.lorvolio.teacherapp.pojo.timetablenew.EditTimetable;
import com.lorvolio.teacherapp.pojo.timetablenew.MainTimeTableNew;
import com.lorvolio.teacherapp.pojo.timetablenew.Timeslot;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

import rx.Observable;

/**
 * Every method builds a new, unexecuted request each time it is invoked; a returned Call can run
 * only once, so a retry has to use clone() or call the method again.
 */
public interface ApiInterface {

    //Login
    @POST("Teacherslogin/teacherlogin")
    Call<TeacherDetails> login(@Body JsonObject jsonObject);

    //My Profile
    @POST("Teachers_profile/get_teachers")
    Call<TeacherProfile> getTeachers(@Body JsonObject body);


    //Dashboard
    @POST("Teachersapi/dashboard")
    Call<Dashboard> getDashboard(@Body JsonObject jsonObject);


    //Teacher Timetable
    @POST("Teacherstimetable/teacher-timetable")
    Call<MainTimeTable> getTimetable(@Body JsonObject jsonObject);

    /**
     * Uses a different path from getTimetable above and parses into MainTimeTableNew;
     * submitTimetable and removeTimeslot below both reply with EditTimetable, so callers can
     * handle edits with one model.
     */
    @POST("Teacherstimetable/teacher-timetable-new")
    Call<MainTimeTableNew> getTimetableNew(@Body JsonObject jsonObject);

    //Get Teacher Subjects
    @POST("Teachersapi/my_subject")
    Call<MyLectureSubjects> getMySubjectList(@Body() JsonObject jsondata);

    //Submit Timetable
    @POST("Teacherstimetable/teacher_timetable_submit")
    Call<EditTimetable> submitTimetable(@Body JsonObject jsonObject);

    //All Slots in Timeslots subjects
    @POST("Teacherstimetable/get_time_slote")
    Call<Timeslot> getTimeSlots(@Body JsonObject jsonObject);


    //Remove Slot in Timeslots
    @POST("Teacherstimetable/remove_slot")
    Call<EditTimetable> removeTimeslot(@Body JsonObject jsonObject);

    //lesson Plan

    @POST("Teachersapplication/delete_lesson_attachment")
    Call<CommonResponce> deleteLessonAttachment(@Body JsonObject jsonObject);

    //deleteAssignment
    @POST("Teacherassignment/delete_assignment")
    Observable<Response<CommonResponce>> deleteAssignment(@Body JsonObject body);

    //deleteAssignmentAttachment
    @POST("Teacherassignment/delete-assignment-attachment")
    Observable<Response<CommonResponce>> deleteAssignmentAttachment(@Body JsonObject body);

    //Assignments

    @POST("Teacherassignment/get_teacher_assignment")
    Call<MainAssignments> getTeacherAssignments(@Body JsonObject jsondata);


    /**
     * Differs from getAssignmentStudents just below: a different controller path and a different
     * reply model, so the two are not interchangeable.
     */
    @POST("Teacherassignment/get-assignment-students")
    Call<MainAssignmentStudents> getAssignmentStudentList(@Body JsonObject jsondata);

    //assignment_students
    @POST("Teachersapi/assignment_students")
    Call<MainStudent> getAssignmentStudents(@Body JsonObject jsondata);


    /**
     * Posts the JsonObject unchanged and parses the reply into Substitution; nothing here shapes
     * the request fields.
     */
    @POST("Teachersapi/substitutions_list")
    Call<Substitution> getSubstitutions(@Body JsonObject jsonObject);

    //Leaves
    @POST("Teacherleaveapi/teachers_leaves")
    Call<MyLeaves> getTeacherLeaves(@Body JsonObject jsonObject);


    /**
     * Applying for leave replies with LeaveApply, while cancelLeave and getLeaveTypes below each
     * have their own reply model.
     */
    @POST("Teacherleaveapi/add_leave_teacher")
    Call<LeaveApply> applyLeave(@Body JsonObject jsonObject);

    /**
     * Cancellation posts to its own endpoint rather than reusing add_leave_teacher.
     */
    @POST("Teacherleaveapi/cancellation_leave_teacher")
    Call<CancelLeave> cancelLeave(@Body JsonObject jsonObject);

    /**
     * Leave types come from a separate endpoint, so a leave form has to fetch them before
     * applyLeave can be sent.
     */
    @POST("Teacherleaveapi/list_leave_types")
    Call<LeaveTypeMain> getLeaveTypes(@Body JsonObject body);


    //MyLessons
    @POST("Teachersapplication/add-lesson")
    Call<MyLesson> addLesson(@Body JsonObject jsonObject);

    /**
     * Each String array expands into one part per element under the same bracketed name: items
     * goes to subject_id[], items1 to section_ids[], and items2 to lesson_ids[]. For example,
     * items {"4","9"} yields two subject_id[] parts. Each attachment Part is added as it is, with
     * its own name and headers, and an empty attachments array adds no file parts.
     */
    @Multipart
    @POST("Teachersapplication/add-lesson-plan")
    Call<MyLesson> addLessonPlan(@Part("jscon") RequestBody json,
                                 @Part("subject_id[]") String[] items,
                                 @Part("to_date") RequestBody to_date,
                                 @Part("lesson_id") RequestBody lesson_id,
                                 @Part("school_id") RequestBody school_id,
                                 @Part("branch_id") RequestBody branch_id,
                                 @Part("teacher_id") RequestBody teacher_id,
                                 @Part("section_ids[]") String[] items1,
                                 @Part("lesson_ids[]") String[] items2,
                                 @Part("assignments") RequestBody assignments,
                                 @Part("incomplete") RequestBody incomplete,
                                 @Part("from_date") RequestBody from_date,
                                 @Part("teacher_name") RequestBody teacher_name,
                                 @Part("lesson_meta") RequestBody lesson_meta,
                                 @Part MultipartBody.Part[] attachments);


    /**
     * Returning Observable<Response<...>> means a non-2xx HTTP status arrives in onNext as a
     * Response whose isSuccessful() is false; only network or conversion failures reach onError.
     */
    @POST("Teachersclassnotes/delete_note")
    Observable<Response<CommonResponce>> deleteNote(@Body JsonObject body);

    /**
     * Replies with SubjectSectoions; the odd spelling is the model's real class name.
     */
    @POST("Teachersapplication/my-subject-sections")
    Call<SubjectSectoions> getMySubjectSections(@Body JsonObject jsondata);

    /**
     * The reply model is MyExamSubjects even though the path is a generic subject listing.
     */
    @POST("Teachersapplication/my-subjects")
    Call<MyExamSubjects> getMySubjects(@Body JsonObject jsondata);

    /**
     * History and current plans (getLessonPlan below) are separate endpoints with separate models.
     */
    @POST("Teachersapplication/lesson_plan_history")
    Call<LessonPlanHistory> getLessonPlanHistory(@Body JsonObject jsonObject);

    /**
     * Parses into MainLessonPlan, not the MyLesson model used by getLesson and addLesson.
     */
    @POST("Teachersapplication/get-lesson-plan")
    Call<MainLessonPlan> getLessonPlan(@Body JsonObject jsonObject);

    /**
     * Shares the MyLesson reply model with addLesson and addLessonPlan, so one parser covers
     * reading and writing lessons.
     */
    @POST("Teachersapi/get-lesson")
    Call<MyLesson> getLesson(@Body JsonObject jsonObject);

    /**
     * The status change and any proof files travel in one multipart request: "jscon" first, then
     * each attachment part. Like the other Observable methods, HTTP errors come back inside the
     * Response.
     */
    @Multipart
    @POST("Teacherassignment/change-student-assignment-status-new")
    Observable<Response<CommonResponce>> changeAssignmentStatus(@Part("jscon") RequestBody json,

                                                                @Part MultipartBody.Part[] attachments);


    /**
     * Teacher circulars; student circulars use getStudentCirculars and viewStudentCircular further
     * down.
     */
    @POST("Teachersapi/circulers")
    Call<CirculerMain> getCirculars(@Body JsonObject jsonObject);

    /**
     * Replies only with CommonResponce, so the caller gets a status rather than circular data.
     */
    @POST("Teachersapi/view-circular")
    Call<CommonResponce> viewCircular(@Body JsonObject jsonObject);

    //Staff Communication
    @POST("Teacherscommunication/communication_list_grouping_new")
    Call<CommunicationMain> getCommunicationList(@Body JsonObject body);

    /**
     * Its path sits outside the Teachersapi controller used by the other circular calls, but the
     * body is still a plain JsonObject.
     */
    @POST("circular-stared/teacher")
    Call<CommonResponce> markCircularStarred(@Body JsonObject jsonObject);

    /**
     * Same shape as viewCircular: a JsonObject in, CommonResponce out.
     */
    @POST("Teachersapi/view-notification")
    Call<CommonResponce> viewNotification(@Body JsonObject body);


    /**
     * Same endpoint as composeMessageText; this variant appends the attachment parts after the
     * nine text parts. Each RequestBody part keeps the media type it was created with.
     */
    @Multipart
    @POST("Teacherscommunication/compose")
    Call<CommonResponce> composeMessage(@Part("jscon") RequestBody json,
                                        @Part("staff_details") RequestBody staff_details,
                                        @Part("subject") RequestBody subject,
                                        @Part("message") RequestBody message,
                                        @Part("staff_ids") RequestBody staff_ids,
                                        @Part("section_id") RequestBody section_id,
                                        @Part("school_id") RequestBody school_id,
                                        @Part("teacher_id") RequestBody teacher_id,
                                        @Part("branch_id") RequestBody branch_id,
                                        @Part MultipartBody.Part[] attachments);

    /**
     * Text-only reply; rid is sent as its own part, and replyChatWithFiles is the variant with
     * attachment parts.
     */
    @Multipart
    @POST("Teacherscommunication/reply_chat")
    Call<CommonResponce> replyChat(@Part("jscon") RequestBody json,
                                   @Part("staff_details") RequestBody staff_details,
                                   @Part("subject") RequestBody subject,
                                   @Part("message") RequestBody message,
                                   @Part("staff_ids") RequestBody staff_ids,
                                   @Part("section_id") RequestBody section_id,
                                   @Part("school_id") RequestBody school_id,
                                   @Part("teacher_id") RequestBody teacher_id,
                                   @Part("branch_id") RequestBody branch_id,
                                   @Part("rid") RequestBody rid);

    /**
     * Parses the thread into CommunicationDetailMain, a different model from the list returned by
     * getCommunicationList.
     */
    @POST("Teacherscommunication/read_chat_new")
    Call<CommunicationDetailMain> readChat(@Body JsonObject body);

    /**
     * Posts to the same compose endpoint as composeMessage, minus the attachments parameter, so a
     * message without files sends no file parts at all.
     */
    @Multipart
    @POST("Teacherscommunication/compose")
    Call<CommonResponce> composeMessageText(@Part("jscon") RequestBody json,
                                            @Part("staff_details") RequestBody staff_details,
                                            @Part("subject") RequestBody subject,
                                            @Part("message") RequestBody message,
                                            @Part("staff_ids") RequestBody staff_ids,
                                            @Part("section_id") RequestBody section_id,
                                            @Part("school_id") RequestBody school_id,
                                            @Part("teacher_id") RequestBody teacher_id,
                                            @Part("branch_id") RequestBody branch_id
    );

    /**
     * Same parts as replyChat in the same order, plus the attachment parts last.
     */
    @Multipart
    @POST("Teacherscommunication/reply_chat")
    Call<CommonResponce> replyChatWithFiles(@Part("jscon") RequestBody json,
                                            @Part("staff_details") RequestBody staff_details,
                                            @Part("subject") RequestBody subject,
                                            @Part("message") RequestBody message,
                                            @Part("staff_ids") RequestBody staff_ids,
                                            @Part("section_id") RequestBody section_id,
                                            @Part("school_id") RequestBody school_id,
                                            @Part("teacher_id") RequestBody teacher_id,
                                            @Part("branch_id") RequestBody branch_id,
                                            @Part("rid") RequestBody rid,
                                            @Part MultipartBody.Part[] attachments);

    /**
     * Replies with CommonResponce only, so the list has to be fetched again to show the change.
     */
    @POST("Teacherscommunication/archive")
    Call<CommonResponce> archiveCommunication(@Body JsonObject jsondata);

    /**
     * Logout has its own reply model, LogoutRes, rather than CommonResponce.
     */
    @POST("Teacherslogin/logout")
    Call<LogoutRes> logout(@Body JsonObject jsondata);


    /**
     * Same endpoint as updateStudentProfile; this variant adds one photo part after "jscon". It
     * takes a single Part, not an array.
     */
    @Multipart
    @POST("Teacherstudentprofile/student_update")
    Call<CommonResponce> updateStudentProfileWithPhoto(@Part("jscon") RequestBody body,
                                                       @Part MultipartBody.Part attachment);

    /**
     * Sends only the "jscon" part, for updates without a photo.
     */
    @Multipart
    @POST("Teacherstudentprofile/student_update")
    Call<CommonResponce> updateStudentProfile(@Part("jscon") RequestBody body);

    /**
     * Replies with RoutesMain; getStudentBus further down uses a different endpoint and model.
     */
    @POST("Teacherstudentprofile/bus_route")
    Call<RoutesMain> getBusRoute(@Body JsonObject body);

    /**
     * Multipart even though it carries only the "jscon" part, so the server receives it as a form
     * part rather than a JSON body.
     */
    @Multipart
    @POST("Teacherstudentprofile/contact_update")
    Call<CommonResponce> updateStudentContact(@Part("jscon") RequestBody body);


    /**
     * Sends "jscon" as a URL-encoded form field to the same endpoint as editAssignment, for edits
     * without files; the string is encoded by Retrofit, not by the caller.
     */
    @FormUrlEncoded
    @POST("Teacherassignment/teacher_edit_assignment")
    Call<MainStudent> editAssignmentForm(@Field("jscon") String params);


    /**
     * Multipart twin of editAssignmentForm: "jscon" as a part followed by each attachment part.
     */
    @Multipart
    @POST("Teacherassignment/teacher_edit_assignment")
    Call<MainStudent> editAssignment(@Part("jscon") RequestBody body, @Part
            MultipartBody.Part[] attachments);



    /**
     * Profile edit with a new photo; the reply is the full TeacherProfile, the same model
     * getTeachers returns.
     */
    @Multipart
    @POST("Profileedit/edits")
    Call<TeacherProfile> editProfileWithPhoto(@Part("jscon") RequestBody body,
                                              @Part MultipartBody.Part photo);

    /**
     * Profile edit without a photo; it is still multipart, with only the "jscon" part.
     */
    @Multipart
    @POST("Profileedit/edits")
    Call<TeacherProfile> editProfile(@Part("jscon") RequestBody body);



    //assign elective
    @POST("Teachers_elective/optional_subjects")
    Call<ElectiveSubjectsMain> getOptionalSubjects(@Body JsonObject jsondata);

    /**
     * Students for an elective; addElective below sends the chosen assignment back.
     */
    @POST("Teachers_elective/student_list")
    Call<AssignElectivesMain> getElectiveStudentList(@Body JsonObject jsondata);


    /**
     * Replies with CommonResponce only.
     */
    @POST("Teachers_elective/add_elective")
    Call<CommonResponce> addElective(@Body JsonObject jsondata);


    /**
     * Uses its own ForgotPassword reply model.
     */
    @POST("Teacherslogin/teacher_forgot_password")
    Call<ForgotPassword> forgotPassword(@Body JsonObject jsondata);

    /**
     * Returns TeacherDetails, the same model as login, so the caller can refresh stored login data
     * with it.
     */
    @POST("Teacherslogin/my_profile")
    Call<TeacherDetails> getMyProfile(@Body JsonObject jsondata);

    /**
     * Parses into AttendanceDetail; the Teachersapplication attendance calls below use other
     * models.
     */
    @POST("Teachersapi/attendance")
    Call<AttendanceDetail> getAttendance(@Body JsonObject jsondata);

    /**
     * Each map entry becomes a part named by its key, and the list's file parts follow. Retrofit
     * rejects a null key or a null value in the map with an IllegalArgumentException when the
     * request is built.
     */
    @Multipart
    @POST("Teacherstudentprofile/parent_update")
    Call<CommonResponce> updateParentDetails(@PartMap() Map<String, RequestBody> partMap,
                                             @Part List<MultipartBody.Part> files);

    /**
     * Same part layout as updateParentDetails, with the same rule against null map keys and
     * values.
     */
    @Multipart
    @POST("Teacherstudentprofile/certificate_update")
    Call<CommonResponce> updateCertificates(@PartMap() Map<String, RequestBody> partMap,
                                            @Part List<MultipartBody.Part> files);


    /**
     * Plain JsonObject in, Notifications out; viewNotification above marks a single one as seen.
     */
    @POST("Teachersapi/notifications")
    Call<Notifications> getNotifications(@Body JsonObject jsondata);

    /**
     * Replies with SubjectLesson.
     */
    @POST("Teachersapi/subject-lesson")
    Call<SubjectLesson> getSubjectLesson(@Body JsonObject jsondata);


    /**
     * Form-encoded twin of uploadAssignment just below, which sends "jscon" as a multipart part
     * plus attachment parts to the same endpoint; pick this one when there are no files.
     */
    @FormUrlEncoded
    @POST("Teacherassignment/teacher_upload")
    Call<MainStudent> uploadAssignmentForm(@Field("jscon") String params);

    //Upload Assignment

    @Multipart
    @POST("Teacherassignment/teacher_upload")
    Call<MainStudent> uploadAssignment(@Part("jscon") RequestBody josn,
                                       @Part MultipartBody.Part[] attachments);


    // Send Lesson Plan

    @POST("Teachersapplication/get-lessonplan-subjects")
    Call<MainSubjects> getLessonPlanSubjects(@Body JsonObject jsondata);

    /**
     * Despite the lesson-plan wording, it parses into MainTeacherLessonPlan, not MainLessonPlan.
     */
    @POST("Teacherlesson_cont/lessonlist")
    Call<MainTeacherLessonPlan> getLessonList(@Body JsonObject jsondata);

    /**
     * This call, submitToHod and submitCancelForm all reply with LessonPlanSend.
     */
    @POST("Teacherlesson_popup_cont/lessonpopup")
    Call<LessonPlanSend> getLessonPopup(@Body JsonObject jsondata);

    /**
     * Shares the LessonPlanSend reply with the popup and cancel calls.
     */
    @POST("Teachersapplication/submit_hod")
    Call<LessonPlanSend> submitToHod(@Body JsonObject jsondata);

    /**
     * Shares the LessonPlanSend reply with the popup and submit calls.
     */
    @POST("Teachersapplication/submit_cancel_form")
    Call<LessonPlanSend> submitCancelForm(@Body JsonObject jsondata);

    /**
     * Replies with BranchHOD.
     */
    @POST("Teachersapplication/lesson_plan_hod")
    Call<BranchHOD> getLessonPlanHod(@Body JsonObject jsondata);


    /**
     * Replies with CommonResponce only.
     */
    @POST("Teachersapplication/delete_lesson_plan")
    Call<CommonResponce> deleteLessonPlan(@Body JsonObject jsondata);


    /**
     * Fetches one plan as MainPlan.
     */
    @POST("Teachersapplication/single-lesson-plan")
    Call<MainPlan> getSingleLessonPlan(@Body JsonObject body);

    //Attendance


    @POST("Teachersapplication/attendance_submit")
    Call<com.lorvolio.teacherapp.pojo.AttendanceStudent.MainStudent> submitAttendance(@Body JsonObject jsondata);

    /**
     * The reply type is written with its full package because a different MainStudent, from
     * pojo.student, is imported under the short name.
     */
    @POST("Teachersapplication/attendance_submit_update")
    Call<com.lorvolio.teacherapp.pojo.AttendanceStudent.MainStudent> updateAttendance(@Body JsonObject jsondata);

    /**
     * Parses into AttendanceInfo.
     */
    @POST("Teachersapplication/get_attendance_list")
    Call<AttendanceInfo> getAttendanceList(@Body JsonObject jsondata);

    /**
     * Parses into AbsentStudents.
     */
    @POST("Teachersapplication/get_absent_student")
    Call<AbsentStudents> getAbsentStudents(@Body JsonObject jsondata);

    /**
     * Same endpoint as getAttendanceStudents below; Gson maps the same reply into EditMainStudent
     * here, so the caller chooses the model by which method it calls.
     */
    @POST("Teachersapplication/att_student_list")
    Call<EditMainStudent> getAttendanceStudentList(@Body JsonObject jsondata);

    /**
     * Same endpoint as getAttendanceStudentList, mapped into AttendanceStudent.MainStudent
     * instead.
     */
    @POST("Teachersapplication/att_student_list")
    Call<com.lorvolio.teacherapp.pojo.AttendanceStudent.MainStudent> getAttendanceStudents(@Body JsonObject jsondata);

    /**
     * Takes a raw RequestBody rather than a JsonObject, so no converter runs: the caller sets the
     * content and media type itself.
     */
    @POST("Teachersapplication/get_class_students")
    Call<MainStudent> getClassStudents(@Body RequestBody jsondata);

    /**
     * Multipart twin of addEditClassNotesForm: "jscon" then each attachment part.
     */
    @Multipart
    @POST("Teachersclassnotes/add_edit_class_notes")
    Call<MainStudent> addEditClassNotes(@Part("jscon") RequestBody josn,
                                        @Part
                                                MultipartBody.Part[] attachments);

    /**
     * Same endpoint as addEditClassNotes, sending "jscon" as a URL-encoded field when there are no
     * files.
     */
    @FormUrlEncoded
    @POST("Teachersclassnotes/add_edit_class_notes")
    Call<MainStudent> addEditClassNotesForm(@Field("jscon") String params);

    /**
     * Parses into MainClassNotes.
     */
    @POST("Teachersclassnotes/list_class_notes")
    Call<MainClassNotes> getClassNotes(@Body JsonObject jsondata);

    /**
     * Uses its own DeleteImage reply model.
     */
    @POST("Teachersapplication/delete-photo")
    Call<DeleteImage> deletePhoto(@Body JsonObject jsondata);

    /**
     * Parts go out in parameter order: "jscon", the five id parts, the photos, then one caption[]
     * part per array element. For example, two photos with captions {"a","b"} give two file parts
     * followed by two caption[] parts.
     */
    @Multipart
    @POST("Teachersapplication/upload-photo")
    Call<AddImages> uploadPhoto(@Part("jscon") RequestBody body,
                                @Part("teacher_id") RequestBody teacher_id,
                                @Part("branch_id") RequestBody branch_id,
                                @Part("school_id") RequestBody school_id,
                                @Part("section_id") RequestBody section_id,
                                @Part("class_id") RequestBody class_id,
                                @Part MultipartBody.Part[] attachments,
                                @Part("caption[]") String[] items

    );

    /**
     * Replies with MyGallery.
     */
    @POST("Teachersapplication/my-gallery")
    Call<MyGallery> getGallery(@Body JsonObject body);

    /**
     * Loads subjects for a retest; updateRetestStatus sends the choice back.
     */
    @POST("exam-status/get-subjects")
    Call<RetestSubjects> getRetestSubjects(@Body JsonObject jsondata);

    /**
     * Sets a student's status together with its detail (a comment or retest subjects); the reply
     * is only a CommonResponce.
     */
    @POST("exam-status/retest-status")
    Call<CommonResponce> updateRetestStatus(@Body JsonObject jsondata);

    /**
     * Parses into StudentExamStatus.
     */
    @POST("exam-status/get-my-students")
    Call<StudentExamStatus> getExamStudentStatus(@Body JsonObject jsondata);

    /**
     * Replies with CommonResponce only.
     */
    @POST("exam-status/update-status")
    Call<CommonResponce> updateExamStatus(@Body JsonObject jsondata);

    /**
     * Parses into ExamStatusHistory.
     */
    @POST("exam-status/exam-history")
    Call<ExamStatusHistory> getExamHistory(@Body JsonObject jsondata);

    /**
     * Parses into SearchBook.
     */
    @POST("teacherapp-library/search-book")
    Call<SearchBook> searchBook(@Body JsonObject jsondata);

    /**
     * Parses into Library.
     */
    @POST("teacherapp-library/issued-books")
    Call<Library> getIssuedBooks(@Body JsonObject jsondata);


    /**
     * Parses into TransportPayment.
     */
    @POST("teachers-fees/get-transport-payment")
    Call<TransportPayment> getTransportPayment(@Body JsonObject jsondata);

    /**
     * Parses into StudentCorner.
     */
    @POST("Teacherstudentcorner/studentcorner")
    Call<StudentCorner> getStudentCorner(@Body JsonObject jsondata);

    /**
     * Form-encoded: each String becomes a URL-encoded field, and Retrofit leaves out any field
     * whose value is null. The order of the POST and FormUrlEncoded annotations does not matter.
     */
    @POST("events-new/get-all-events-new")
    @FormUrlEncoded
    Call<EventsDetail> getAllEvents(@Field("action") String action,
                                    @Field("school_id") String school_id,@Field("branch_id") String branch_id,
                                    @Field("device_type") String device_type,
                                    @Field("version") String version,
                                    @Field("selected_year") String selected_year
    );


    /**
     * "jscon" comes first, then one part per map entry; a null map key or value makes Retrofit
     * throw when the request is built.
     */
    @Multipart
    @POST("Teachersapplication/update_document")
    Call<MainStudent> updateDocument(@Part("jscon") RequestBody body,
                                     @PartMap() Map<String, RequestBody> partMap);


    /**
     * Same endpoint as updateDocument, with the attachment parts after the map parts.
     */
    @Multipart
    @POST("Teachersapplication/update_document")
    Call<MainStudent> updateDocumentWithFiles(@Part("jscon") RequestBody body,
                                     @PartMap() Map<String, RequestBody> partMap,
									 @Part
                                              MultipartBody.Part[] attachments);

    /**
     * Same layout as updateDocument, but posted to add_document.
     */
    @Multipart
    @POST("Teachersapplication/add_document")
    Call<MainStudent> addDocument(@Part("jscon") RequestBody body,
                                  @PartMap() Map<String, RequestBody> partMap);



    /**
     * Same endpoint as addDocument, with the attachment parts after the map parts.
     */
    @Multipart
    @POST("Teachersapplication/add_document")
    Call<MainStudent> addDocumentWithFiles(@Part("jscon") RequestBody body,
                                  @PartMap() Map<String, RequestBody> partMap,
								  @Part
                                           MultipartBody.Part[] attachments);

    /**
     * An Observable of Response, so the caller checks isSuccessful() in onNext instead of relying
     * on onError for HTTP errors.
     */
    @POST("Teachersapplication/delete_document")
    Observable<Response<CommonResponce>> deleteDocumentAsync(@Body JsonObject body);

    /**
     * Same Observable pattern as deleteDocumentAsync.
     */
    @POST("Teachersapplication/delete-document-attachment")
    Observable<Response<CommonResponce>> deleteDocumentAttachment(@Body JsonObject body);

    /**
     * Same Observable pattern; it removes one attachment from a class note.
     */
    @POST("Teachersclassnotes/delete-particular-attachment")
    Observable<Response<CommonResponce>> deleteNoteAttachment(@Body JsonObject body);

    /**
     * Parses into MainDocuments.
     */
    @POST("Teachersapplication/my_documents")
    Call<MainDocuments> getMyDocuments(@Body JsonObject jsondata);

    /**
     * Parses into MyExams.
     */
    @POST("Teachersapplication/class-wise-exams")
    Call<MyExams> getClassWiseExams(@Body JsonObject jsondata);


    /**
     * Parses into StudentCertiMain.
     */
    @POST("Teacherstudentprofile/student_certificates")
    Call<StudentCertiMain> getStudentCertificates(@Body JsonObject jsondata);

    /**
     * Parses into BussesMain.
     */
    @POST("Teacherstudentprofile/student_bus")
    Call<BussesMain> getStudentBus(@Body JsonObject jsondata);

    //Student Edit Detail
    @POST("Teacherstudentprofile/student_edit")
    Call<StudentDetail> getStudentEditDetail(@Body RequestBody jsondata);

    //Student Circulers
    @POST("Teachersapi/student_circulers")
    Call<StudentCirculerMain> getStudentCirculars(@Body JsonObject jsondata);

    /**
     * Replies with CommonResponce only.
     */
    @POST("Teachersapi/view-student-circular")
    Call<CommonResponce> viewStudentCircular(@Body JsonObject jsondata);


    /**
     * Parses into SchoolModel.
     */
    @POST("bus-tracking/get-last")
    Call<SchoolModel> getLastBusLocation(@Body JsonObject jsondata);

    /**
     * Multipart with a single part named "employee_id"; the parameter is called json, but only
     * that one part is sent.
     */
    @POST("chat-communication/my-students")
    @Multipart
    Call<ModelStudentMain> getChatStudents(@Part("employee_id") RequestBody json);

    //Role Search
    @POST("Teacherscommunication/role_search")
    Call<RoleSearchMain> searchRoles(@Body JsonObject jsondata);

    /**
     * Two text parts, branch_id and then employee_id, in parameter order.
     */
    @POST("chat-communication/teachers")
    @Multipart
    Call<ModelTeacherMain> getChatTeachers(@Part("branch_id") RequestBody branch_id,
                                  @Part("employee_id") RequestBody employee_id
    );


    //Auto Login Web View
    @POST("TeacherAutologin")
    Call<WebAutoLogin> autoLogin(@Body JsonObject jsondata);


    /**
     * Parses into ExamStudentList.
     */
    @POST("teachersapplication/get-exam-students")
    Call<ExamStudentList> getExamStudents(@Body JsonObject body);

    /**
     * Reads the current subject teacher; submitSubjectTeacher sends the change back.
     */
    @POST("assign-teacher/get-subject-teacher")
    Call<SubjectTeacher> getSubjectTeacher(@Body JsonObject body);


    /**
     * Replies with CommonResponce only.
     */
    @POST("assign-teacher/submit-subject-teacher")
    Call<CommonResponce> submitSubjectTeacher(@Body JsonObject body);


    //Help Tutorials
    @POST("project-help/tutorials-teacher")
    public Observable<Response<HelpTutorials>> getHelpTutorials(@Body JsonObject jsondata);

}
