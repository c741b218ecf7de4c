/*
 * Hosts the teacher app's main screen: a navigation drawer whose selected title string is matched
 * by navigateTo to a fragment in container_body, or to an action such as logout, the privacy page,
 * the auto-start prompt or a server-defined dynamic page. onCreate restores the teacher details
 * from SecurePreferences if they are not in memory. It then starts the Firestore user sync and
 * chat-user write and fetches the FCM token, wires the header views and drawer, and opens a screen
 * chosen from the launch intent's extras or the overview. Fragments reach the screen through
 * showFragment, posted on a Handler, and each back stack entry is named by the fragment's class
 * string, which is also its tag. The back stack listener reads that name to restore the header
 * title. Logout posts to the API and, on success, clears the login flags and returns to
 * LoginActivity.
 */
package com.lorvolio.teacherapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.tasks.OnSuccessListener;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.chatmodule.activity.BaseActivity;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.chatmodule.roomdb.repository.UserRepository;
import com.lorvolio.teacherapp.chatmodule.utility.ChatPrefs;
import com.lorvolio.teacherapp.fcm.AutoStartPermissionHelper;
import com.lorvolio.teacherapp.fragment.AssignElectiveFragment;
import com.lorvolio.teacherapp.fragment.AssignmentListFragment;
import com.lorvolio.teacherapp.fragment.AttendanceMainFragment;
import com.lorvolio.teacherapp.fragment.CircularFragment;
import com.lorvolio.teacherapp.fragment.ClassNoteListFragment;
import com.lorvolio.teacherapp.fragment.ClassTeacherSectionFragment;
import com.lorvolio.teacherapp.fragment.CommunicationFragment;
import com.lorvolio.teacherapp.fragment.DocumentListFragment;
import com.lorvolio.teacherapp.fragment.EditProfileFragment;
import com.lorvolio.teacherapp.fragment.EventsNewFragment;
import com.lorvolio.teacherapp.fragment.FragmentDrawer;
import com.lorvolio.teacherapp.fragment.GalleryAlbumFregment;
import com.lorvolio.teacherapp.fragment.HelpFragment;
import com.lorvolio.teacherapp.fragment.HistoryLessonPlanFragment;
import com.lorvolio.teacherapp.fragment.LeaveListFragment;
import com.lorvolio.teacherapp.fragment.LessonPlanListFragent;
import com.lorvolio.teacherapp.fragment.LibraryMainFragment;
import com.lorvolio.teacherapp.fragment.MarkEntryFragment;
import com.lorvolio.teacherapp.fragment.MarkEntryWebFragment;
import com.lorvolio.teacherapp.fragment.MyAttendanceFragment;
import com.lorvolio.teacherapp.fragment.NotificationFragment;
import com.lorvolio.teacherapp.fragment.OverviewFragment;
import com.lorvolio.teacherapp.fragment.SchoolBusTrackingFragment;
import com.lorvolio.teacherapp.fragment.StudentCornerManagementFragment;
import com.lorvolio.teacherapp.fragment.StudentEditMainFragment;
import com.lorvolio.teacherapp.fragment.StudentExamStatusFragment;
import com.lorvolio.teacherapp.fragment.SubstitutionFragment;
import com.lorvolio.teacherapp.fragment.TeacherLessonPlanListFragent;
import com.lorvolio.teacherapp.fragment.TimeTableFragment;
import com.lorvolio.teacherapp.fragment.TransportPaymentFragment;
import com.lorvolio.teacherapp.fragment.ViewLessonPlanFragment;
import com.lorvolio.teacherapp.pojo.DynamicPageItem;
import com.lorvolio.teacherapp.pojo.LogoutRes;
import com.lorvolio.teacherapp.pojo.TeacherDetails;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.retrofit.NDKFiles;
import com.lorvolio.teacherapp.utils.Constants;
import com.lorvolio.teacherapp.utils.SecurePreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives drawer selections through FragmentDrawerListener; onItemSelected hands the chosen title
 * straight to navigateTo, the same entry point the launch and new-intent paths use.
 */
public class MainActivity extends BaseActivity implements FragmentDrawer.FragmentDrawerListener {

    /**
     * Created in onCreate before the first navigateTo call, because showFragmentWithTitle posts
     * every fragment transaction to it.
     */
    private Handler handler;
    ImageView drawerButton;
    RelativeLayout mainLayout;
    /**
     * The drawer fragment is declared in the layout and found by id, not created here, so it
     * exists as soon as setContentView returns.
     */
    private FragmentDrawer navigationDrawer;
    TextView teacherNameView;
    public TextView titleText;

    /**
     * navigateTo sets this only in some branches; a screen whose branch does not call setText
     * keeps whatever subtitle the previous screen wrote.
     */
    public TextView subtitleText;
    /**
     * Handle for the Firestore snapshot listener registered in initFirebase; onDestroy removes it
     * so the listener does not outlive the activity.
     */
    ListenerRegistration registration;
    /**
     * Assigned in initFirebase; createChatUser writes into it, so initFirebase must run first, as
     * it does in onCreate.
     */
    CollectionReference usersCollection;
    FirebaseFirestore firestore;
    UserRepository userRepository;
    /**
     * Set in onCreate before createChatUser, whose success callback writes the chat user id into
     * it.
     */
    ChatPrefs chatPrefs;

    // Restores the header title and refreshes the fragment that is on top after the back stack changes.
    private FragmentManager.OnBackStackChangedListener buildBackStackListener() {
        // Registered at the end of onCreate, so it fires for every commit and pop, including the
        // first screen's transaction, which runs later from the Handler.
        return new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {

                if (getSupportFragmentManager() != null) {
                    // Index of the topmost entry: with three entries on the stack, count is 3 and
                    // position is 2.
                    int position = getSupportFragmentManager().getBackStackEntryCount() - 1;
                    String tag = getSupportFragmentManager().getBackStackEntryAt(position)
                            .getName();
                    // The lookup works only because showFragment and openApplyForLeave use the
                    // same class string as both the back stack name and the fragment tag; entries
                    // added under a different name give a null fragment here and nothing below
                    // matches.
                    Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(tag);

                    // Each check is a separate if, not else-if, and calls onResume directly so a
                    // fragment shown again after a pop reruns its own resume code as well as
                    // getting its title back.
                    if (currentFragment instanceof OverviewFragment) {
                        setTitle(getString(R.string.nav_item_overview));
                        currentFragment.onResume();
                    }

                    if (currentFragment instanceof CircularFragment) {
                        setTitle(getString(R.string.nav_item_circulars));
                        currentFragment.onResume();
                    }

                    if (currentFragment instanceof AttendanceMainFragment) {
                        setTitle(getString(R.string.nav_item_attendance));
                        currentFragment.onResume();
                    }

                    // MarkEntryFragment and MarkEntryWebFragment share a title; navigateTo only
                    // ever creates the web version, so this branch covers entries pushed from
                    // elsewhere.
                    if (currentFragment instanceof MarkEntryFragment) {
                        setTitle(getString(R.string.nav_item_mark_entry));
                        currentFragment.onResume();
                    }

                    if (currentFragment instanceof MarkEntryWebFragment) {
                        setTitle(getString(R.string.nav_item_mark_entry));
                        currentFragment.onResume();
                    }

                    if (currentFragment instanceof TimeTableFragment) {
                        setTitle(getString(R.string.nav_item_timetable));
                        currentFragment.onResume();
                    }

                    if (currentFragment instanceof AssignmentListFragment) {
                        setTitle(getString(R.string.nav_item_create_assignment));
                        currentFragment.onResume();
                    }

                    if (currentFragment instanceof DocumentListFragment) {
                        setTitle(getString(R.string.nav_item_share_document));
                        currentFragment.onResume();
                    }

                    if (currentFragment instanceof LessonPlanListFragent) {
                        setTitle(getString(R.string.nav_item_lesson_plan));
                        currentFragment.onResume();
                    }

                    if (currentFragment instanceof TeacherLessonPlanListFragent) {
                        setTitle(getString(R.string.nav_item_teacher_lesson_plan));
                        currentFragment.onResume();
                    }

                    if (currentFragment instanceof MyAttendanceFragment) {
                        setTitle(getString(R.string.nav_item_myAttendance));
                        currentFragment.onResume();
                    }

                    if (currentFragment instanceof SubstitutionFragment) {
                        setTitle(getString(R.string.nav_item_substitution));
                        currentFragment.onResume();
                    }

                    if (currentFragment instanceof ClassNoteListFragment) {
                        setTitle(getString(R.string.nav_item_classnotes));
                        currentFragment.onResume();
                    }

                    // Events is the one screen reloaded through its own fetchEvents method rather
                    // than onResume.
                    if (currentFragment instanceof EventsNewFragment) {
                        setTitle(getString(R.string.nav_item_events));
                        ((EventsNewFragment) currentFragment).fetchEvents();
                    }

                    if (currentFragment instanceof AssignElectiveFragment) {
                        setTitle(getString(R.string.nav_item_electivesubject));
                        currentFragment.onResume();
                    }

                    if (currentFragment instanceof ClassTeacherSectionFragment) {
                        setTitle(getString(R.string.nav_item_assign_subject_teacher));
                        currentFragment.onResume();
                    }

                    if (currentFragment instanceof NotificationFragment) {
                        setTitle(getString(R.string.nav_item_noti_alerts));
                        currentFragment.onResume();
                    }

                    if (currentFragment instanceof GalleryAlbumFregment) {
                        setTitle(getString(R.string.nav_item_gallery));
                        currentFragment.onResume();
                    }

                    // Same title that openApplyForLeave sets, so the header stays the same whether
                    // the leave list came from the drawer or from that method.
                    if (currentFragment instanceof LeaveListFragment) {
                        setTitle(getString(R.string.nav_item_apply_for_leave));
                        currentFragment.onResume();
                    }

                    if (currentFragment instanceof StudentEditMainFragment) {
                        setTitle(getString(R.string.nav_item_student_list));
                        currentFragment.onResume();
                    }

                    if (currentFragment instanceof CommunicationFragment) {
                        setTitle(getString(R.string.nav_item_teacher_communication));
                        currentFragment.onResume();
                    }

                    if (currentFragment instanceof StudentCornerManagementFragment) {
                        setTitle(getString(R.string.nav_item_student_corner));
                        currentFragment.onResume();
                    }

                    if (currentFragment instanceof LibraryMainFragment) {
                        setTitle(getString(R.string.nav_item_library));
                        currentFragment.onResume();
                    }

                    if (currentFragment instanceof StudentExamStatusFragment) {
                        setTitle(getString(R.string.nav_item_student_exam_status));
                        currentFragment.onResume();
                    }
                    if (currentFragment instanceof SchoolBusTrackingFragment) {
                        setTitle(getString(R.string.nav_item_school_bus_tracking));
                        currentFragment.onResume();
                    }
                    if (currentFragment instanceof TransportPaymentFragment) {
                        setTitle(getString(R.string.nav_item_transport_payment));
                        currentFragment.onResume();
                    }
                    if (currentFragment instanceof EditProfileFragment) {
                        setTitle(getString(R.string.nav_item_view_profile));
                        currentFragment.onResume();
                    }
                    // These two lesson plan screens are refreshed but get no setTitle call, so the
                    // header keeps the last title written.
                    if (currentFragment instanceof ViewLessonPlanFragment) {
                        currentFragment.onResume();
                    }
                    if (currentFragment instanceof HistoryLessonPlanFragment) {
                        currentFragment.onResume();
                    }
                }
            }
        };
    }

    /**
     * Token retrieval is asynchronous and only a success listener is attached, so if it fails
     * nothing is stored and the previous FCM_TOKEN value stays.
     */
    private void subscribeFcmToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(MainActivity::storeFcmToken);
    }

    /**
     * The snapshot listener fires once with the collection's current documents and again after
     * each change, passing each snapshot to the repository for local insertion.
     */
    private void initFirebase() {
        firestore = FirebaseFirestore.getInstance();
        // Same collection that createChatUser writes the teacher's own document into, so that
        // write also comes back through this listener.
        usersCollection = firestore.collection("test_users");
        userRepository = new UserRepository(getApplication());
        registration = usersCollection.addSnapshotListener((users, e) -> userRepository.insertUsers(users));
    }

    /**
     * Static so it can be passed as a method reference without holding the activity; the token is
     * written under FCM_TOKEN and also logged at error level.
     */
    private static void storeFcmToken(String token) {
        Log.e("newToken", token);
        SecurePreferences.putString("FCM_TOKEN", token);
    }

    /**
     * Skips the transaction when the top fragment is already of the same class, so reselecting the
     * current drawer item does not stack a duplicate: with CircularFragment on top, choosing
     * Circulars does nothing, while choosing Timetable replaces it.
     */
    private void showFragment(Fragment fragment) {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            int position = getSupportFragmentManager().getBackStackEntryCount() - 1;
            String tag = getSupportFragmentManager().getBackStackEntryAt(position).getName();
            // Compares runtime classes, not instances, so a new fragment of the same class with
            // different arguments, such as a circular list opened from a notification, is also
            // skipped while that class is on top.
            if (getSupportFragmentManager().findFragmentByTag(tag).getClass() != fragment.getClass()) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                // replace removes the previous fragment's view but keeps its transaction on the
                // back stack, so a pop brings it back. The tag is the class's toString form, the
                // text "class " followed by the full class name, and the same string names the
                // back stack entry.
                ft.replace(R.id.container_body, fragment, fragment.getClass().toString());
                ft.addToBackStack(fragment.getClass().toString());
                // commitAllowingStateLoss lets the commit go through after onSaveInstanceState
                // without throwing, at the cost that the transaction may not survive a state
                // restore.
                ft.commitAllowingStateLoss();
            }
        } else {
            // With an empty back stack there is nothing to compare against, so the first screen is
            // always committed.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            ft.replace(R.id.container_body, fragment, fragment.getClass().toString());
            ft.addToBackStack(fragment.getClass().toString());
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Attaches the teacher's name and username as custom keys, and the username as user id, to
     * Crashlytics reports; any exception here is printed and swallowed so onCreate carries on.
     */
    private void setCrashlyticsUser() {
        try {
            FirebaseCrashlytics.getInstance().setCustomKey("TEACHER_NAME", MyApp.getInstance().getTeacherDetails().getDetails().getFull_name());
            FirebaseCrashlytics.getInstance().setCustomKey("TEACHER_USERNAME", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherUsername());
            FirebaseCrashlytics.getInstance().setUserId(MyApp.getInstance().getTeacherDetails().getDetails().getTeacherUsername());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the teacher's chat user (keyed by employee id) and, once written, keeps its id as the
     * chat's current user.
     */
    private void createChatUser() {
        // The employee id is both the Firestore document id and the uniqueId field, so each
        // teacher maps to exactly one chat user document.
        final String userId = MyApp.getInstance().getTeacherDetails().getDetails().getEmployeeId();
        // Held so the anonymous success listener can reach chatPrefs on this activity.
        final MainActivity activity = this;
        Map<String, String> user = new HashMap<>();
        user.put("uniqueId", userId);
        user.put("name", MyApp.getInstance().getTeacherDetails().getDetails().getFull_name());
        user.put("userType", "teacher");
        // SetOptions.merge keeps any other fields already on the document and only overwrites
        // these three, creating the document if it does not exist.
        usersCollection.document(userId).set(user, SetOptions.merge())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        // The id is saved only after the write succeeds; if the write fails,
                        // chatPrefs keeps whatever user_id it had before.
                        activity.chatPrefs.putString("user_id", userId);
                        Log.d("createUser", "onSuccess: userUpdatedSuccessFully");
                    }
                });
    }

    /**
     * Uses the brand name from AutoStartPermissionHelper. For "unknown" it records the prompt as
     * asked at once, so onCreate stops calling it. For the five brand strings in the switch it
     * shows the settings dialog. Any other brand leaves msg empty: no dialog appears and the flag
     * is not set, so the check repeats on each launch.
     */
    protected void checkAutoStartPermission() {
        String name = AutoStartPermissionHelper.getInstance().getDeviceBrand(MainActivity.this);
        String msg = "";
        if (name.equalsIgnoreCase("unknown")) {

            SetPreferenceValue();
        } else {

            // All five cases produce the same text; only the set of brands listed decides whether
            // a dialog appears.
            switch (name) {
                case "xiaomi":
                    // The app name fills the format placeholder in the auto_start_message string.
                    msg = String.format(this.getString(R.string.auto_start_message), getString(R.string.app_name));
                    break;
                case "letv":
                    msg = String.format(this.getString(R.string.auto_start_message), getString(R.string.app_name));
                    break;
                case "oppo":
                    msg = String.format(this.getString(R.string.auto_start_message), getString(R.string.app_name));
                    break;
                case "vivo":
                    msg = String.format(this.getString(R.string.auto_start_message), getString(R.string.app_name));
                    break;
                case "honor":
                    msg = String.format(this.getString(R.string.auto_start_message), getString(R.string.app_name));
                    break;
            }

            // An empty message means the brand matched no case, so nothing is shown.
            if (!TextUtils.isEmpty(msg)) {

                AutoStartPermissionHelper.getInstance().showAutoStartDialog(MainActivity.this,
                        getString(R.string.app_name),
                        msg,
                        getString(R.string.button_settings),
                        getString(R.string.button_not_now),
                        new AutoStartPermissionHelper.DialogButtonListener() {
                            @Override
                            public void onPositiveButtonClick() {
                                AutoStartPermissionHelper.getInstance().openAutoStartSettings(MainActivity.this);

                                // The flag is set only after settings are opened, marking the
                                // prompt as answered for later launches.
                                SetPreferenceValue();
                            }

                            // "Not now" leaves the flag unset, so onCreate shows the prompt again
                            // on a later launch.
                            @Override
                            public void onNegativeButtonClick() {
                            }
                        });
            }
        }
    }

    /**
     * Records in the AutoStartPermission preferences file that the prompt was handled. commit
     * writes synchronously before returning, and its boolean result is not checked.
     */
    private void SetPreferenceValue() {
        SharedPreferences settings = getApplicationContext().getSharedPreferences("AutoStartPermission", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("is_auto_start_asked", true);
        editor.commit();
    }

    /**
     * Called just before the logout request is built; it has no body in this class.
     */
    public void onLogoutStarted() {
    }

    /**
     * Compares nav_title with each drawer string resource in order, and the first match wins. The
     * title defaults to the app name. The privacy, logout and auto-start branches leave fragment
     * null, so the final showFragmentWithTitle call does nothing for them. Titles matching no
     * resource are looked up among the dynamic pages; if none matches, the screen stays as it was.
     */
    public void navigateTo(String nav_title) {
        Log.e("nav_title", nav_title);
        String title = getString(R.string.app_name);
        Fragment fragment = null;
        if (nav_title.equals(getString(R.string.nav_item_overview))) {
            fragment = new OverviewFragment();
            title = getString(R.string.nav_item_overview);
            // Only some branches set a subtitle; the rest keep the previous one.
            subtitleText.setText("Get an overview of your day");
        } else if (nav_title.equals(getString(R.string.nav_item_circulars))) {
            fragment = new CircularFragment();
            title = getString(R.string.nav_item_circulars);
            subtitleText.setText("");
        } else if (nav_title.equals(getString(R.string.nav_item_attendance))) {
            fragment = new AttendanceMainFragment();
            title = getString(R.string.nav_item_attendance);
            subtitleText.setText("So who's missed school today?");
        } else if (nav_title.equals(getString(R.string.nav_item_timetable))) {
            fragment = new TimeTableFragment();
            title = getString(R.string.nav_item_timetable);
            subtitleText.setText("");

        } else if (nav_title.equals(getString(R.string.nav_item_create_assignment))) {
            fragment = new AssignmentListFragment();
            title = getString(R.string.nav_item_create_assignment);
            subtitleText.setText("Tap an assignment to edit");
        } else if (nav_title.equals(getString(R.string.nav_item_share_document))) {
            fragment = new DocumentListFragment();
            title = getString(R.string.nav_item_share_document);
            subtitleText.setText("");
        } else if (nav_title.equals(getString(R.string.nav_item_mark_entry))) {
            // The mark entry item opens the web-based fragment, not MarkEntryFragment.
            fragment = new MarkEntryWebFragment();
            title = getString(R.string.nav_item_mark_entry);
            subtitleText.setText("");
        } else if (nav_title.equals(getString(R.string.nav_item_lesson_plan))) {
            fragment = new LessonPlanListFragent();
            title = getString(R.string.nav_item_lesson_plan);
            subtitleText.setText("");
        } else if (nav_title.equals(getString(R.string.nav_item_teacher_lesson_plan))) {
            fragment = new TeacherLessonPlanListFragent();
            title = getString(R.string.nav_item_teacher_lesson_plan);
            subtitleText.setText("");
        } else if (nav_title.equals(getString(R.string.nav_item_student_corner))) {
            fragment = new StudentCornerManagementFragment();
            title = getString(R.string.nav_item_student_corner);
            subtitleText.setText("");
        } else if (nav_title.equals(getString(R.string.nav_item_myAttendance))) {
            fragment = new MyAttendanceFragment();
            title = getString(R.string.nav_item_myAttendance);
            subtitleText.setText("Show My Attendance");
        } else if (nav_title.equals(getString(R.string.nav_item_substitution))) {
            // No subtitle is set here, so the subtitle of the previous screen stays visible.
            fragment = new SubstitutionFragment();
            title = getString(R.string.nav_item_substitution);
        } else if (nav_title.equals(getString(R.string.nav_item_classnotes))) {
            fragment = new ClassNoteListFragment();
            title = getString(R.string.nav_item_classnotes);
        } else if (nav_title.equals(getString(R.string.nav_item_electivesubject))) {
            fragment = new AssignElectiveFragment();
            title = getString(R.string.nav_item_electivesubject);
        } else if (nav_title.equals(getString(R.string.nav_item_noti_alerts))) {
            fragment = new NotificationFragment();
            title = getString(R.string.nav_item_noti_alerts);
            subtitleText.setText("");
        } else if (nav_title.equals(getString(R.string.nav_item_gallery))) {
            fragment = new GalleryAlbumFregment();
            title = getString(R.string.nav_item_gallery);
            subtitleText.setText("");
        } else if (nav_title.equals(getString(R.string.nav_item_apply_for_leave))) {
            fragment = new LeaveListFragment();
            title = getString(R.string.nav_item_apply_for_leave);
        } else if (nav_title.equals(getString(R.string.nav_item_student_list))) {
            fragment = new StudentEditMainFragment();
            title = getString(R.string.nav_item_student_list);
        } else if (nav_title.equals(getString(R.string.nav_item_teacher_communication))) {
            fragment = new CommunicationFragment();
            title = getString(R.string.nav_item_teacher_communication);
        } else if (nav_title.equals(getString(R.string.nav_item_library))) {
            fragment = new LibraryMainFragment();
            title = getString(R.string.nav_item_library);
        } else if (nav_title.equals(getString(R.string.nav_item_assign_subject_teacher))) {
            fragment = new ClassTeacherSectionFragment();
            title = getString(R.string.nav_item_assign_subject_teacher);
        } else if (nav_title.equals(getString(R.string.nav_item_transport_payment))) {
            fragment = new TransportPaymentFragment();
            title = getString(R.string.nav_item_transport_payment);
        } else if (nav_title.equals(getString(R.string.nav_item_privacy_policy))) {
            // Opens the privacy page in an external viewer using the base URL from NDKFiles plus
            // "privacy-policy.html"; no fragment is created, so the current screen stays.
            MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse(NDKFiles.getBaseUrl() + "privacy-policy.html")));
        } else if (nav_title.equals(getString(R.string.nav_item_school_bus_tracking))) {
            fragment = new SchoolBusTrackingFragment();
            title = getString(R.string.nav_item_school_bus_tracking);
        } else if (nav_title.equals(getString(R.string.nav_item_student_exam_status))) {
            fragment = new StudentExamStatusFragment();
            title = getString(R.string.nav_item_student_exam_status);
        } else if (nav_title.equals(getString(R.string.nav_item_events))) {
            fragment = new EventsNewFragment();
            title = getString(R.string.nav_item_events);
        } else if (nav_title.equals(getString(R.string.nav_item_help))) {
            fragment = new HelpFragment();
            title = getString(R.string.nav_item_help);
        } else if (nav_title.equals(getString(R.string.nav_item_logout))) {
            // Logout waits for confirmation; Cancel only closes the dialog and leaves the session
            // as it is.
            new SweetAlertDialog(MainActivity.this, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText(getString(R.string.title_logout))
                    .setContentText(getString(R.string.dialog_message_want_to_logout))
                    .setConfirmText(getString(R.string.button_yes))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            // When offline, the confirmation closes and nothing else happens: no
                            // request, no message, and the teacher stays logged in.
                            if (isInternetConnected()) {
                                /*Call Logout API*/
                                final SweetAlertDialog pDialog = Constants.createProgressDialog(MainActivity.this);
                                pDialog.show();
                                onLogoutStarted();
                                // A Retrofit service is created for this call from the shared
                                // ApiClientNew instance.
                                ApiInterface apiService = ApiClientNew.getRetrofit().create(ApiInterface.class);
                                JsonObject jsonObject = new JsonObject();
                                // The request body holds only the teacher id and school id taken
                                // from the in-memory teacher details.
                                jsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
                                jsonObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

                                Call<LogoutRes> callLogout = apiService.logout(jsonObject);
                                ApiHelper.enqueue(callLogout, new Callback<LogoutRes>() {
                                    @Override
                                    public void onFailure(Call<LogoutRes> call, Throwable t) {
                                        // The network-issue dialog is shown only while the
                                        // activity is not finishing, so a failure arriving after
                                        // the user has left does not try to show a dialog on a
                                        // closing window.
                                        pDialog.dismiss();
                                        Log.e("TAG", t.toString());

                                        if (!isFinishing()) {
                                            new SweetAlertDialog(MainActivity.this)
                                                    .setTitleText(getString(R.string.app_name))
                                                    .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                                    .setConfirmText(getString(R.string.button_ok))
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sDialog) {
                                                            sDialog.dismiss();
                                                        }
                                                    })
                                                    .show();
                                        }
                                    }

                                    @Override
                                    public void onResponse(Call<LogoutRes> call, Response<LogoutRes> response) {
                                        // An error response with no body is shown like a failed
                                        // request.
                                        if (response.body() == null) {
                                            // Reuses onFailure, which dismisses the progress
                                            // dialog itself; the early return keeps it from being
                                            // dismissed twice. A 500 reply with no body, for
                                            // example, logs "HTTP 500" and shows the network
                                            // message.
                                            onFailure(call, new Exception("HTTP " + response.code()));
                                            return;
                                        }
                                        pDialog.dismiss();
                                        // On success the stored teacher token is overwritten with
                                        // a fixed string and IS_LOGIN is cleared before
                                        // LoginActivity starts; finish removes this activity so
                                        // back does not return to it.
                                        if (response.body().isSuccess()) {
                                            SecurePreferences.putString("TEA_TOKEN", "DEFAULT_TEACHER_TOKEN_PLACEHOLDER");
                                            SecurePreferences.putBoolean("IS_LOGIN", false);
                                            Intent i = new Intent(MainActivity.this, LoginActivity.class);
                                            startActivity(i);
                                            finish();
                                        } else {
                                            // Code "101" is handled as an expired session: the
                                            // same two values are reset, and
                                            // Constants.handleSessionExpired takes over instead of
                                            // a direct LoginActivity start.
                                            if (response.body().getCode().equals("101")) {
                                                SecurePreferences.putString("TEA_TOKEN", "DEFAULT_TEACHER_TOKEN_PLACEHOLDER");
                                                SecurePreferences.putBoolean("IS_LOGIN", false);
                                                Constants.handleSessionExpired(MainActivity.this);
                                            } else {
                                                // Any other failure code shows the server's message;
                                                // the login flags are left untouched, so the teacher
                                                // stays logged in.
                                                new SweetAlertDialog(MainActivity.this, SweetAlertDialog.ERROR_TYPE)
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
                    })
                    .setCancelText(getString(R.string.button_cancel))
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Just close the dialog.
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    })
                    .show();
        } else if (nav_title.equals(getString(R.string.nav_item_view_profile))) {
            fragment = new EditProfileFragment();
            title = getString(R.string.nav_item_view_profile);
        } else if (nav_title.equals(getString(R.string.nav_item_view_auto_start))) {
            // Called straight from the drawer, this shows the dialog even if the asked flag is
            // already set, since the flag is only checked in onCreate.
            checkAutoStartPermission();
        } else {
            // Server-defined pages from the teacher details serve as the fallback for drawer
            // titles that match no built-in item.
            List<DynamicPageItem> dynamic_pages = MyApp.getInstance().getTeacherDetails().getDynamic_pages();
            if (dynamic_pages != null && dynamic_pages.size() > 0) {
                for (int i = 0; i < dynamic_pages.size(); i++) {
                    DynamicPageItem page = dynamic_pages.get(i);
                    // Disabled pages and pages with a null title are skipped; the match ignores
                    // case, and the first enabled match wins.
                    if (page.isEnable() && page.getTitle() != null && nav_title.equalsIgnoreCase(page.getTitle())) {
                        // The page opens in its own activity and the method returns, so no
                        // fragment transaction follows.
                        startActivity(DynamicLinkWebActivity.createIntent(this, page));
                        return;
                    }
                }
            }
        }
        // Runs for every branch that did not return; a null fragment is ignored there.
        showFragmentWithTitle(fragment, title);
    }

    /**
     * Adds the leave list over the current screen instead of replacing it, under a stack name that
     * is also its tag, so the back stack listener and showFragment find this entry by name.
     */
    public void openApplyForLeave() {
        // Unlike showFragment there is no same-class check, so calling this while the leave list
        // is already on top adds another one.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        Fragment fragment = new LeaveListFragment();
        fragment = new LeaveListFragment();
        // add, not replace, keeps the current fragment and its view in the container underneath
        // the leave list.
        ft.add(R.id.container_body, fragment, LeaveListFragment.class.toString());
        ft.addToBackStack(LeaveListFragment.class.toString());
        ft.commitAllowingStateLoss();
        // The title is set at once, although the commit itself runs later.
        setTitle(getString(R.string.nav_item_apply_for_leave));
    }

    /**
     * A String overload of setTitle that writes to the custom header TextView instead of the
     * activity's window title; calls with a String argument, such as those in the back stack
     * listener, resolve to this method.
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * A null fragment, as from the logout or privacy branches, changes neither the screen nor the
     * title.
     */
    public void showFragmentWithTitle(final Fragment fragment, String title) {
        if (fragment != null) {
            // The transaction is posted so it runs after the current call finishes, while the
            // title below is updated at once.
            Runnable pendingRunnable = () -> showFragment(fragment);
            handler.post(pendingRunnable);
            setTitle(title);
        }
    }

    /**
     * Pops only while more than one entry remains, so the first screen committed stays as the
     * root. With one entry or none it asks before finishing, and super.onBackPressed is not
     * called, so system back does not pop the last fragment.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        try {
            if (fm != null) {
                if (fm.getBackStackEntryCount() > 1) {
                    Log.d("FragmentStack Size :: ", String.valueOf(fm.getBackStackEntryCount()));
                    // popBackStack is asynchronous; the back stack listener then resets the title
                    // for the fragment now on top.
                    fm.popBackStack();
                } else {
                    new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText(getString(R.string.title_exit))
                            .setContentText(getString(R.string.dialog_message_want_to_exit))
                            .setConfirmText(getString(R.string.button_yes))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    finish();
                                }
                            })
                            .setCancelText(getString(R.string.button_cancel))
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // Just close the dialog.
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }
            }
        } catch (Exception e) {
            // Any exception while handling back is printed and ignored, leaving the activity on
            // its current screen.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The in-memory details can be missing when this activity starts without going through
        // login in the same process, so they are parsed from the TEACHER_DETAIL JSON kept in
        // SecurePreferences.
        if (MyApp.getInstance().getTeacherDetails() == null) {
            final Gson gson = new Gson();
            MyApp.getInstance().setTeacherDetails(gson.fromJson(SecurePreferences.getString("TEACHER_DETAIL", ""), TeacherDetails.class));
            Log.d("Teacher Branch Id :: ", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
        }

        // Order matters: chatPrefs must exist before createChatUser's callback, and initFirebase
        // must set usersCollection before createChatUser writes into it.
        chatPrefs = ChatPrefs.getInstance(this);
        initFirebase();
        subscribeFcmToken();
        createChatUser();

        mainLayout = this.findViewById(R.id.mainLay);
        drawerButton = this.findViewById(R.id.drawerButton);
        titleText = findViewById(R.id.titleHeader);
        subtitleText = findViewById(R.id.subTitleHeader);
        teacherNameView = findViewById(R.id.teacherName);


        // The no-argument Handler is tied to the looper of the calling thread, here the main
        // thread, so the posted transactions run on the UI thread.
        handler = new Handler();
        // setup binds the drawer to the drawer layout, header button and main layout; setListener
        // routes taps to onItemSelected.
        navigationDrawer = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        navigationDrawer.setup(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), drawerButton, mainLayout);
        navigationDrawer.setListener(this);
        // The welcome line fills the drawer_welcome_teacher format with the teacher's full name.
        teacherNameView.setText(String.format(getString(R.string.drawer_welcome_teacher),
                MyApp.getInstance().getTeacherDetails().getDetails().getFull_name()));

        // The Wi-Fi SSID and MAC address are only logged here; nothing else in this class uses
        // them.
        Log.d(" WIFI SSID IS : ", Constants.getWifiSsid(this));
        Log.d(" WIFI MAC IS : ", Constants.getWifiMacAddress(this));

        // With an open_frag extra, the boolean flags are checked in order: student circular,
        // unapproved lesson plan, then unapproved teacher lesson plan. If none is set, the
        // open_frag string itself is used as a drawer title. Without the extra the overview opens.
        if (getIntent() != null && getIntent().hasExtra("open_frag")) {
            if (getIntent().getBooleanExtra("is_student_circular", false)) {
                Fragment fragment = new CircularFragment();
                Bundle bundle = new Bundle();
                // The flag is passed on as a fragment argument so the circular screen can tell it
                // was opened for student circulars.
                bundle.putBoolean("is_student_circular", true);
                fragment.setArguments(bundle);
                String title = getString(R.string.nav_item_circulars);
                subtitleText.setText("");
                showFragmentWithTitle(fragment, title);
            } else if (getIntent().getBooleanExtra("is_not_approved", false)) {
                Fragment fragment = new LessonPlanListFragent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_not_approved", true);
                fragment.setArguments(bundle);
                String title = getString(R.string.nav_item_lesson_plan);
                subtitleText.setText("");
                showFragmentWithTitle(fragment, title);
            }else if (getIntent().getBooleanExtra("is_not_approved", false)) {
                Fragment fragment = new LessonPlanListFragent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_not_approved", true);
                fragment.setArguments(bundle);
                String title = getString(R.string.nav_item_lesson_plan);
                subtitleText.setText("");
                showFragmentWithTitle(fragment, title);
            }else if (getIntent().getBooleanExtra("teacher_lesson_plan_is_not_approved", false)) {
                // Opens the teacher lesson plan list with its flag set, the counterpart of the
                // lesson plan branch above.
                Fragment fragment = new TeacherLessonPlanListFragent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("teacher_lesson_plan_is_not_approved", true);
                fragment.setArguments(bundle);
                String title = getString(R.string.nav_item_teacher_lesson_plan);
                subtitleText.setText("");
                showFragmentWithTitle(fragment, title);
            } else {
                // The extra must equal a drawer string or an enabled dynamic page title; any other
                // value leaves the container empty.
                navigateTo(getIntent().getStringExtra("open_frag"));
            }
        } else {
            navigateTo(getString(R.string.nav_item_overview));
        }


        // The asked flag is written by SetPreferenceValue, which opens this file with MODE_PRIVATE too.
        SharedPreferences settings = getApplicationContext().getSharedPreferences("AutoStartPermission", Context.MODE_PRIVATE);
        // Defaults to false, so the auto-start check runs on first launch and on every later
        // launch until SetPreferenceValue records it.
        Boolean isAsked = settings.getBoolean("is_auto_start_asked", false);

        if (!isAsked) {
            checkAutoStartPermission();
        }

        // Added after the first screen was posted but before the Handler runs it, so even the
        // first commit triggers the title refresh.
        getSupportFragmentManager().addOnBackStackChangedListener(buildBackStackListener());
        // Runs last, once the teacher details are known to be loaded.
        setCrashlyticsUser();
    }

    @Override
    protected void onDestroy() {
        // Stops the Firestore listener started in initFirebase; without this it would keep
        // delivering snapshots to the repository after the activity is gone.
        if (registration != null) registration.remove();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent still returns the intent this activity was created
        // with.
        super.onNewIntent(intent);

        // Routes the same extras as onCreate, but an intent without open_frag opens the
        // communication screen instead of the overview.
        if (intent != null && intent.hasExtra("open_frag")) {
            if (intent.getBooleanExtra("is_student_circular", false)) {
                Fragment fragment = new CircularFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_student_circular", true);
                fragment.setArguments(bundle);
                String title = getString(R.string.nav_item_circulars);
                subtitleText.setText("");
                showFragmentWithTitle(fragment, title);
            } else if (intent.getBooleanExtra("is_not_approved", false)) {
                Fragment fragment = new LessonPlanListFragent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_not_approved", true);
                fragment.setArguments(bundle);
                String title = getString(R.string.nav_item_lesson_plan);
                subtitleText.setText("");
                showFragmentWithTitle(fragment, title);
            }else if (intent.getBooleanExtra("teacher_lesson_plan_is_not_approved", false)) {
                Fragment fragment = new TeacherLessonPlanListFragent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("teacher_lesson_plan_is_not_approved", true);
                fragment.setArguments(bundle);
                String title = getString(R.string.nav_item_teacher_lesson_plan);
                subtitleText.setText("");
                showFragmentWithTitle(fragment, title);
            } else {
                // Treated as a drawer title, exactly as in onCreate.
                navigateTo(intent.getStringExtra("open_frag"));
            }
        } else {
            navigateTo(getString(R.string.nav_item_teacher_communication));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Drawer callback; every selection goes through navigateTo, so drawer taps and intent routing
     * share one mapping.
     */
    @Override
    public void onItemSelected(String nav_title) {
        navigateTo(nav_title);
    }
}
