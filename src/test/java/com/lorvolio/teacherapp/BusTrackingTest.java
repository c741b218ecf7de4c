/*
 * Exercises the school bus tracking screen under Robolectric with shadowed Google Maps classes, so
 * markers, their positions and camera moves can be read back from ShadowGoogleMap and
 * ShadowMarker. Refreshes are counted by the bus-tracking/get-last entries in the server's call
 * log, and the main looper's clock is advanced with idleFor so that the 30-second refresh timer
 * fires. Cases that change shared server data, such as new bus points or the stop flag, restore it
 * in a finally block under the server's lock, so other tests find the original records.
 */
package com.lorvolio.teacherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvolio.mapshost.ShadowGoogleMap;
import com.lorvolio.mapshost.ShadowMarker;
import com.lorvolio.mapshost.ShadowSupportMapFragment;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.fragment.SchoolBusTrackingFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** School bus tracking on the map, the notice without a bus, the driver dialog. */
public class BusTrackingTest extends AppTest {

    private static SchoolBusTrackingFragment openBusTracking(MainActivity main) {
        // Both location permissions are granted before the screen opens, so it can start tracking
        // without going through the permission callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        openFromDrawer(main, "School Bus Tracking");
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof SchoolBusTrackingFragment);
        return (SchoolBusTrackingFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    private static ShadowGoogleMap mapOf(SchoolBusTrackingFragment bus) {
        // The map is the child fragment in R.id.map; the shadow of that fragment exposes the
        // GoogleMap, whose own shadow records markers and camera moves.
        Fragment mapFragment = bus.getChildFragmentManager().findFragmentById(R.id.map);
        ShadowSupportMapFragment host = Shadow.extract((SupportMapFragment) mapFragment);
        return Shadow.extract(host.getMap());
    }

    private static void assertAt(double latitude, double longitude, LatLng position) {
        // A tolerance of 1e-9 degrees still tells points such as 23.5910 and 23.5921 apart while
        // allowing for double rounding.
        assertEquals(latitude, position.latitude, 1e-9);
        assertEquals(longitude, position.longitude, 1e-9);
    }

    private long fetches() {
        // Counts get-last calls across the whole server log, so callers compare with a count taken
        // beforehand.
        return server.calls().stream().filter("bus-tracking/get-last"::equals).count();
    }

    @Test
    public void busPointsAreFetchedEveryRefreshAndTheMarkerMovesAlongThem() {
        MainActivity main = signIn();
        // opened before the location permissions are granted: granting them starts one refresh loop
        openFromDrawer(main, "School Bus Tracking");
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof SchoolBusTrackingFragment);
        SchoolBusTrackingFragment bus = (SchoolBusTrackingFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        // Taken before the grant, so only fetches started by the permission result are counted.
        long fetches = fetches();
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        // Robolectric makes no callback on a grant, so the fragment's result method is called with
        // request code 101 and both results 0, which is PERMISSION_GRANTED.
        bus.onRequestPermissionsResult(101, location, new int[]{0, 0});
        ShadowGoogleMap map = mapOf(bus);
        waitFor(() -> map.getMarkers().size() == 1);
        waitForCalls();
        assertEquals(fetches + 1, fetches());
        assertTrue(map.isMyLocationEnabled());

        // the marker starts at the bus's first point and is moved along the points within one refresh (30 s)
        ShadowMarker marker = Shadow.extract(map.getMarkers().get(0));
        assertAt(23.5880, 58.3829, marker.getPositions().get(0));
        assertAt(23.5880, 58.3829, map.getCameraMoves().get(0).target);
        // 29 seconds stay inside one 30-second interval, so the last position is the end of the
        // first batch of points, 23.5910, 58.3861.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertAt(23.5910, 58.3861, marker.getPositions().get(marker.getPositions().size() - 1));
        assertEquals("Last updated: 2026-12-13 07:10:30",
                ((TextView) bus.getView().findViewById(R.id.tv_last_update)).getText().toString());

        // the bus reports new points, the last due north: the next refresh fetches only those and the marker goes on to them
        JsonObject point = JsonParser.parseString("{\"id\":\"9001\",\"school_id\":\"1\",\"bus_id\":\"1\","
                + "\"date_n_time\":\"2026-12-13 07:11:00\",\"start\":\"0\",\"stop\":\"0\",\"latlong\":{\"location\":"
                + "[{\"latitude\":23.5921,\"longitude\":58.3870},{\"latitude\":23.5930,\"longitude\":58.3870}]}}").getAsJsonObject();
        // The number of positions so far marks where the moves toward the new points begin, for
        // the check below.
        int moves = marker.getPositions().size();
        synchronized (server.lock()) {
            server.list("bus_locations").add(point);
        }
        try {
            // the app's clock runs on while the refresh is waited for
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return "Last updated: 2026-12-13 07:11:00".equals(
                        ((TextView) bus.getView().findViewById(R.id.tv_last_update)).getText().toString());
            });
            // One more full interval lets the marker's moves reach the last new point, 23.5930,
            // 58.3870.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            assertEquals(1, map.getMarkers().size());
            assertAt(23.5930, 58.3870, marker.getPositions().get(marker.getPositions().size() - 1));
            // from where the bus was drawn to the new point, not from the start of the trip again
            assertTrue(marker.getPositions().subList(moves, marker.getPositions().size()).stream()
                    .allMatch(p -> p.latitude >= 23.5910 - 1e-9));
        } finally {
            // The added point is removed even when an assertion fails, so bus_locations is left as
            // the other tests expect it.
            synchronized (server.lock()) {
                server.list("bus_locations").remove(point);
            }
        }
    }

    @Test
    public void tripEndAnsweredAfterTheTeacherWentBackLeavesTheAppRunning() {
        MainActivity main = signIn();
        SchoolBusTrackingFragment bus = openBusTracking(main);
        ShadowGoogleMap map = mapOf(bus);
        waitFor(() -> map.getMarkers().size() == 1);
        waitForCalls();
        long fetches = fetches();
        synchronized (server.lock()) {
            // the bus has ended its trip; the next refresh asks while the teacher goes back
            server.find("bus_locations", "id", "2").addProperty("stop", "1");
            // The 30-second idle and the back press both happen while the lock is held, so the
            // stopped-trip answer is handled only after the screen is gone.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        try {
            waitForCalls();
            assertEquals(fetches + 1, fetches());
            // The refresh is counted exactly once, and the container no longer holds the tracking
            // screen, so the late answer did not crash the app.
            assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof SchoolBusTrackingFragment);
        } finally {
            synchronized (server.lock()) {
                // The stop flag is reset even if an assertion fails, so the other cases see a bus
                // still on its trip.
                server.find("bus_locations", "id", "2").addProperty("stop", "0");
            }
        }
    }

    @Test
    public void locationAllowedInTwoStepsRefreshesOncePerInterval() {
        MainActivity main = signIn();
        openFromDrawer(main, "School Bus Tracking");
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof SchoolBusTrackingFragment);
        SchoolBusTrackingFragment bus = (SchoolBusTrackingFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        // the teacher allows the precise location only; the app explains and asks again for the other
        String fine = Manifest.permission.ACCESS_FINE_LOCATION;
        String coarse = Manifest.permission.ACCESS_COARSE_LOCATION;
        // The fine permission is granted (0) and the coarse one denied (-1), with a rationale
        // allowed for coarse, so the fragment shows an explanation dialog whose positive button
        // asks again.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(coarse, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(fine);
        bus.onRequestPermissionsResult(101, new String[]{fine, coarse}, new int[]{0, -1});
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(coarse);
        // The second answer grants the coarse permission only, which completes the pair and starts
        // tracking.
        bus.onRequestPermissionsResult(101, new String[]{coarse}, new int[]{0});
        ShadowGoogleMap map = mapOf(bus);
        waitFor(() -> map.getMarkers().size() == 1);
        waitForCalls();
        long fetches = fetches();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitForCalls();
        // One 30-second interval must add exactly one fetch, so the two permission answers did not
        // start two refresh loops.
        assertEquals(fetches + 1, fetches());
    }

    @Test
    public void driverInfoDialogShowsTheBusAndCallsTheDriver() {
        SchoolBusTrackingFragment bus = openBusTracking(signIn());
        Activity main = bus.getActivity();
        bus.getView().findViewById(R.id.studentInfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The driver dialog's views are looked up in the activity's decor view rather than through
        // a Dialog reference.
        View decor = main.getWindow().getDecorView();
        assertEquals("Bus 1", ((TextView) decor.findViewById(R.id.routeTitle)).getText().toString());
        assertEquals("GPS-01", ((TextView) decor.findViewById(R.id.vehicleNum)).getText().toString());
        assertEquals("5553001", ((TextView) decor.findViewById(R.id.contactNum)).getText().toString());
        decor.findViewById(R.id.contactNum).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        // Clicking the number starts ACTION_DIAL with a tel: URI built from the shown number,
        // 5553001.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5553001", dial.getDataString());
    }

    @Test
    public void teacherWithoutBusGetsTheNoticeAndNoTracking() {
        Activity login = submitLogin("samuel.lee", "lee2024");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = openMain(shadowOf(login).getNextStartedActivity());
        waitForCalls();
        // Counted after sign-in calls have finished, so only calls made by the bus screen are
        // checked below.
        int calls = server.calls().size();
        SchoolBusTrackingFragment bus = openBusTracking(main);
        waitForMessage("You have not opted for bus transport.");
        // For a teacher without a bus the screen's view is hidden after the notice.
        assertEquals(View.GONE, bus.getView().getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // 60 seconds cover two refresh intervals, and still no get-last call may appear after the
        // count taken before opening.
        assertFalse(server.calls().subList(calls, server.calls().size()).contains("bus-tracking/get-last"));
    }
}
