package com.lorvolio.teacherapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.lorvolio.schoolserver.SchoolServer;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the app runs against the school-server stand-in; helpers sign in
 * through LoginActivity and wait for the app's network callbacks.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    protected final SchoolServer server = AppTestRunner.server();

    /**
     * Lets the calls a test left running finish inside that test, so their answers do not reach the
     * next test's application; what they do once the test is over is not part of it.
     */
    @After
    public void finishCallsAndClearFirebase() {
        Dispatcher dispatcher = ((OkHttpClient) ApiClientNew.getRetrofit().callFactory()).dispatcher();
        long end = System.currentTimeMillis() + 10_000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException ignored) {
                // an answer for a screen the test has already left
            }
            quiet = dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0 ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        FirebaseApp.clearInstancesForTest();
    }

    /**
     * Runs the main looper until the condition holds (20 s at most); a condition that throws, e.g. on
     * a list that is being reloaded, counts as not met yet.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        RuntimeException last = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException e) {
                last = e;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in 20 s", last);
    }

    /** Waits until the app has no call running or queued, and runs what their answers posted. */
    protected static void waitForCalls() {
        Dispatcher dispatcher = ((OkHttpClient) ApiClientNew.getRetrofit().callFactory()).dispatcher();
        waitFor(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a message dialog (not a progress one) with this text, and returns it. */
    protected static SweetAlertDialog waitForMessage(String text) {
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof SweetAlertDialog && dialog.isShowing()
                    && text.equals(((SweetAlertDialog) dialog).getContentText());
        });
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses the dialog's confirm button. */
    protected static void confirm(SweetAlertDialog dialog) {
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses the form's submit while the server answers {@code path} with this status and a failed
     * body; the message is confirmed and the form stays open.
     */
    protected void submitRefused(Activity form, String path, int status, String message) {
        server.answerWithStatus(path, status);
        try {
            form.findViewById(R.id.tv_submit).performClick();
            confirm(waitForMessage(message));
            assertFalse(form.isFinishing());
        } finally {
            server.answerNormally(path);
        }
    }

    /** The bytes the server answers for this address. */
    protected static byte[] served(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The login screen with the name and password typed and sign-in pressed. */
    protected static LoginActivity submitLogin(String userName, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user_name)).setText(userName);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Signs the demo teacher in and opens the main screen that the login started. */
    protected static MainActivity signIn() {
        Activity login = submitLogin(SchoolServer.DEMO_USERNAME, SchoolServer.DEMO_PASSWORD);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith("MainActivity"));
        return openMain(next);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The first view of this type in the tree under root, or null. */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The last view with this id in the activity's window (dialogs included). */
    protected static View inWindow(Activity activity, int id) {
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), id, found);
        assertFalse(found.isEmpty());
        return found.get(found.size() - 1);
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** Taps the drawer row with this title, as a user picks a screen. */
    protected static void openFromDrawer(MainActivity main, String title) {
        RecyclerView list = main.findViewById(R.id.drawerList);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 20000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (((TextView) row.itemView.findViewById(R.id.title)).getText().toString().equals(title)) {
                row.itemView.findViewById(R.id.rel_main).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no drawer item " + title);
    }

    protected static MainActivity openMain(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.get());
        return controller.get();
    }
}
