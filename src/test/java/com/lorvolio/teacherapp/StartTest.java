/*
 * Robolectric tests of the path from sign-in to logout, built on the AppTest helpers and their
 * server object. The server records each called path and can be told to answer one path with an
 * HTTP status. Each test signs in or drives the login screen, then checks screen texts, dialogs,
 * started intents, stored preferences and server state. Tests that force an error status restore
 * the normal answer in a finally block, so it is undone even when an assertion fails.
 */
package com.lorvolio.teacherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.schoolserver.SchoolServer;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.fragment.CircularFragment;
import com.lorvolio.teacherapp.fragment.OverviewFragment;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.utils.SecurePreferences;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowBuild;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Start: sign in, main screen, drawer, overview, logout. */
public class StartTest extends AppTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Searching inside the drawer fragment's view reads the drawer header, not some other view
     * that might share the teacherName id.
     */
    private static String drawerName(MainActivity main) {
        return ((TextView) main.findViewById(R.id.fragment_navigation_drawer).findViewById(R.id.teacherName)).getText().toString();
    }

    @Test
    public void signInShowsOverviewWithDashboardNotifications() {
        MainActivity main = signIn();
        assertEquals("Overview", text(main, R.id.titleHeader));
        assertEquals("Welcome, Demo Teacher", drawerName(main));
        // The tag looked up is the Class.toString() text, which begins with "class "; the
        // assertion below fails if the overview was added under any other tag.
        OverviewFragment overview = (OverviewFragment) main.getSupportFragmentManager()
                .findFragmentByTag(OverviewFragment.class.toString());
        assertNotNull(overview);
        RecyclerView notifications = overview.getView().findViewById(R.id.recycler_notifications);
        // The adapter is set only once the dashboard answer arrives, so the count is read only
        // after waitFor sees it.
        waitFor(() -> notifications.getAdapter() != null);
        assertEquals(3, notifications.getAdapter().getItemCount());
        assertEquals("Staff ID: demo.teacher", ((TextView) overview.getView().findViewById(R.id.teacherID)).getText().toString());
        assertEquals("Branch: Greenfield Main Campus", ((TextView) overview.getView().findViewById(R.id.teacherBranchName)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndEmptyFieldIsCheckedWithoutCall() {
        submitLogin(SchoolServer.DEMO_USERNAME, "wrong");
        waitForMessage("Invalid username or password.");

        // Letting the calls of the failed attempt finish makes the count taken next stable, so the
        // comparison below measures only the second attempt.
        waitForCalls();

        int calls = server.calls().size();
        submitLogin(SchoolServer.DEMO_USERNAME, "");
        waitForMessage("Please enter your password");
        // An unchanged count shows that the empty password was refused on the device without any
        // request.
        assertEquals(calls, server.calls().size());
    }

    /**
     * Each call builds a new login screen. The forgot link opens a confirmation AlertDialog, and
     * only its positive button sends the request whose answer is awaited.
     */
    private void forgotPassword(String userName, String expected) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user_name)).setText(userName);
        login.findViewById(R.id.tv_forgot_password).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForMessage(expected);
    }

    @Test
    public void forgotPasswordAnswersForKnownAndUnknownUser() {
        forgotPassword(SchoolServer.DEMO_USERNAME,
                "Password reset instructions have been sent to demo.teacher@greenfield-school.example.");
        forgotPassword("nobody", "No teacher account found for this username.");
    }

    @Test
    public void restartWhileSignedInGoesStraightToMainWithStoredDetails() {
        signIn();
        // a new process: the application reads the teacher details back from the preferences
        MyApp.getInstance().setTeacherDetails(null);
        // onCreate runs again after the held details were cleared, so the name read below can only
        // come from what it loads back.
        MyApp.getInstance().onCreate();
        assertEquals("Demo Teacher", MyApp.getInstance().getTeacherDetails().getDetails().getFull_name());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A login screen started with a stored session forwards to the main activity at once
        // instead of showing the form.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Welcome, Demo Teacher", drawerName(openMain(next)));
    }

    @Test
    public void drawerListsItemsAndDynamicPagesAndFiltersBySearchText() {
        MainActivity main = signIn();
        RecyclerView drawerList = main.findViewById(R.id.drawerList);
        RecyclerView.Adapter<?> adapter = drawerList.getAdapter();
        int all = adapter.getItemCount();
        // 26 features, the enabled dynamic page, privacy policy, help, logout (no auto-start here)
        assertEquals(30, all);
        ((EditText) main.findViewById(R.id.editSearch)).setText("calendar");
        // Filtering may be applied after the text change returns, so each count is awaited rather
        // than asserted.
        waitFor(() -> adapter.getItemCount() == 1);
        ((EditText) main.findViewById(R.id.editSearch)).setText("lesson");
        waitFor(() -> adapter.getItemCount() == 2);
        ((EditText) main.findViewById(R.id.editSearch)).setText("");
        waitFor(() -> adapter.getItemCount() == all);

        // A RecyclerView binds holders only during layout; the 5000-pixel height gets position 2,
        // the Circulars item, laid out so that it can be clicked.
        drawerList.measure(0, 0);
        drawerList.layout(0, 0, 1000, 5000);
        drawerList.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rel_main).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof CircularFragment);
        assertEquals("Circulars", text(main, R.id.titleHeader));
    }

    @Test
    public void privacyPolicyOpensBrowserAndAutoStartAsksPerBrand() {
        MainActivity main = signIn();
        openFromDrawer(main, "Privacy Policy");
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.baseUrl() + "privacy-policy.html", browser.getDataString());
        // With the default manufacturer, the auto-start question is already marked as asked after
        // sign-in, and no dialog is involved.
        assertTrue(main.getSharedPreferences("AutoStartPermission", 0).getBoolean("is_auto_start_asked", false));

        // Switching the manufacturer, clearing the flag and then opening a new main activity
        // brings up the Auto Start item and its question.
        ShadowBuild.setManufacturer("Xiaomi");
        main.getSharedPreferences("AutoStartPermission", 0).edit().clear().commit();
        main = openMain(new Intent(main, MainActivity.class));
        openFromDrawer(main, "Auto Start");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The positive answer starts another activity and records the flag.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(main).getNextStartedActivity());
        assertTrue(main.getSharedPreferences("AutoStartPermission", 0).getBoolean("is_auto_start_asked", false));
    }

    @Test
    public void dynamicPageOpensItsLinkInWebActivity() {
        MainActivity main = signIn();
        openFromDrawer(main, "School Calendar");
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(DynamicLinkWebActivity.class.getName(), page.getComponent().getClassName());
        DynamicLinkWebActivity web = Robolectric.buildActivity(DynamicLinkWebActivity.class, page).setup().get();
        // The activity's WebView is the first child of its content frame; its shadow reports the
        // URL it was last asked to load.
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server.baseUrl() + "pages/school-calendar.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void logoutEndsTokenAndOldTokenRunsSessionExpiredPath() {
        MainActivity main = signIn();
        // The token is read before logout so that the server lookup and the later replay can use
        // it.
        String token = SecurePreferences.getString("TEA_TOKEN", "");
        openFromDrawer(main, "Logout");
        confirm((SweetAlertDialog) ShadowDialog.getLatestDialog());
        waitFor(() -> main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SecurePreferences.getBoolean("IS_LOGIN", true));
        // The server must have dropped the token, not only the app.
        assertNull(server.teacherByToken(token));

        // a later call with the old token: the server answers 101 and the app signs out
        SecurePreferences.putString("TEA_TOKEN", token);
        // Putting the old token and the login flag back recreates a session that the server no
        // longer knows.
        SecurePreferences.putBoolean("IS_LOGIN", true);
        MainActivity again = openMain(new Intent(main, MainActivity.class));
        SweetAlertDialog expired = waitForMessage("Your session has expired. Please sign in again.");
        confirm(expired);
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SecurePreferences.getBoolean("IS_LOGIN", true));
    }

    @Test
    public void overviewOnAServerErrorShowsTheNetworkMessageAndClosesTheLoadingDialog() {
        // Set before sign-in, so the overview's first profile call already fails.
        server.answerWithStatus("Teacherslogin/my_profile", 500);
        try {
            MainActivity main = signIn();
            confirm(waitForMessage(main.getString(R.string.NETWORK_ISSUE_MSG)));
            // Only showing dialogs are cast, so dialogs of other types that were shown earlier and
            // closed do not matter; the check fails if a progress dialog is still open.
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()
                    && ((SweetAlertDialog) d).getAlerType() == SweetAlertDialog.PROGRESS_TYPE));
        } finally {
            server.answerNormally("Teacherslogin/my_profile");
        }
    }

    @Test
    public void logoutOnAServerErrorShowsTheNetworkMessageAndStaysSignedIn() {
        MainActivity main = signIn();
        server.answerWithStatus("Teacherslogin/logout", 500);
        try {
            openFromDrawer(main, "Logout");
            confirm((SweetAlertDialog) ShadowDialog.getLatestDialog());
            confirm(waitForMessage(main.getString(R.string.NETWORK_ISSUE_MSG)));
            // The app must keep the session when the server could not end it.
            assertFalse(main.isFinishing());
            assertTrue(SecurePreferences.getBoolean("IS_LOGIN", false));
        } finally {
            server.answerNormally("Teacherslogin/logout");
        }
    }

    @Test
    public void requestsCarryTheTokenAndItsHashOverTheDeviceId() throws Exception {
        signIn();
        String token = SecurePreferences.getString("TEA_TOKEN", "");
        String deviceId = SecurePreferences.getString("DEVICE_ID", "");
        // The device id is expected to be 16 ASCII letters or digits.
        assertTrue(deviceId.matches("[A-Za-z0-9]{16}"));
        assertEquals(token, ApiClientNew.xauthToken);
        // The hash header is HMAC-SHA256 keyed with the UTF-8 bytes of the device id over the
        // UTF-8 bytes of the token, encoded as padded Base64; the 32-byte MAC gives 44 characters.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(deviceId.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        assertEquals(java.util.Base64.getEncoder().encodeToString(mac.doFinal(token.getBytes(StandardCharsets.UTF_8))),
                ApiClientNew.xauthHash);
    }

    @Test
    public void backOnLastScreenAsksBeforeExit() {
        MainActivity main = signIn();
        // Right after sign-in the overview is the only screen, so back reaches the exit question
        // instead of popping a screen.
        main.onBackPressed();
        SweetAlertDialog exit = waitForMessage("Do you want to exit?");
        confirm(exit);
        // Confirming the question finishes the activity.
        assertTrue(main.isFinishing());
    }
}
