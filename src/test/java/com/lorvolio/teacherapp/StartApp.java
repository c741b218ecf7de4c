/*
 * Produces screenshots rather than checking behaviour. It signs the demo account in through the
 * inherited login helper and follows the intent the login activity starts into the main activity.
 * It then opens each drawer screen except logout, in drawer order, runs the main looper for a
 * while and draws the window into a numbered PNG under target/screens. A failure on one screen is
 * printed, and the walk goes on with the next title.
 */
package com.lorvolio.teacherapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.lorvolio.schoolserver.SchoolServer;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.fragment.FragmentDrawer;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start (README): the launcher signs the demo teacher in against the school-server stand-in,
 * then every drawer screen is opened in turn and a screenshot of each is left in target/screens/.
 * Not a test (its name keeps it out of the test run): run it with -Dtest=StartApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    private static final File SCREENS = new File("target/screens");

    @Test
    public void start() throws IOException {
        // The result is ignored, so an existing folder is reused and files with the same name are
        // overwritten.
        SCREENS.mkdirs();
        LoginActivity login = submitLogin(SchoolServer.DEMO_USERNAME, SchoolServer.DEMO_PASSWORD);
        screenshot(login, "00-sign-in");
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line still returns it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = openMain(shadowOf(login).getNextStartedActivity());
        FragmentDrawer drawer = (FragmentDrawer) main.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        List<String> titles = new ArrayList<>();
        for (NavDrawerItem item : drawer.buildNavItems()) {
            titles.add(item.getTitle());
        }
        int n = 1;
        for (String title : titles) {
            if (title.equals(main.getString(R.string.nav_item_logout))) {
                continue;
            }
            // n grows only for screens that are kept, so the names have no gaps. The title is
            // lowercased and each run of other characters becomes one hyphen: n = 3 and "Privacy
            // Policy" give "03-privacy-policy".
            String name = String.format("%02d-%s", n++, title.toLowerCase().replaceAll("[^a-z0-9]+", "-"));
            try {
                openFromDrawer(main, title);
                settle();
                screenshot(main, name);
                System.out.println("StartApp: " + title + " -> " + name + ".png");
            } catch (RuntimeException e) {
                System.out.println("StartApp: " + title + " failed: " + e);
            }
        }
    }

    private static void settle() {
        // Wall-clock time bounds the wait rather than looper time, since server answers arrive
        // from other threads; idle runs whatever those threads have posted so far.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = 720, height = 1280;
        // The decor view is measured and laid out at a fixed 720 by 1280, so every screenshot has
        // the same size; the white fill shows wherever the window draws nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(new File(SCREENS, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
