/*
 * Shows a school bus moving on a Google map for the logged-in teacher and polls the server for its
 * newest positions. onCreateView picks the bus id from the teacher's shift, a stored middle hour
 * and the coming or going driver, asks for location permissions, and loads the map through
 * setupMapAndInfo. onMapReady then starts a loop in which scheduleRefresh calls fetchBusLocation
 * and reposts itself every refreshIntervalSec seconds. Each answer is flattened into a point list,
 * which updateRoute animates segment by segment through animateNextSegment and
 * animateMarkerBetween; these share segmentIndex, animHandler and animRunnable. The last record id
 * is kept in lastId for the next poll, and onDestroyView stops both the polling loop and the
 * animation loop.
 */
package com.lorvolio.teacherapp.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.BusCurrent;
import com.lorvolio.teacherapp.pojo.BusDriver;
import com.lorvolio.teacherapp.pojo.SchoolBusTracking.LocationModel;
import com.lorvolio.teacherapp.pojo.SchoolBusTracking.Result;
import com.lorvolio.teacherapp.pojo.SchoolBusTracking.SchoolModel;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.utils.CommonUtils;
import com.lorvolio.teacherapp.utils.Constants;
import com.lorvolio.teacherapp.utils.SecurePreferences;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Of the GoogleApiClient callbacks it implements, only a failed connection does anything, and that
 * is just logged; all map work starts from onMapReady.
 */
public class SchoolBusTrackingFragment extends FragmentBase implements
        OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks {
    /**
     * Collects each permission that onRequestPermissionsResult finds still denied, so the
     * rationale dialog can request those again.
     */
    private ArrayList deniedPermissions = new ArrayList();
    /**
     * Fine and coarse location, added in onCreateView and then reduced by filterUngranted to
     * requiredPermissions.
     */
    private ArrayList permissions = new ArrayList();
    private GoogleMap googleMap;
    /**
     * Loaded in setupMapAndInfo and used for every bus marker, so the map setup must run before
     * any marker is added.
     */
    private BitmapDescriptor busIcon;
    /**
     * Created lazily by the first animated segment or by a single-point update; updateRoute
     * prepends its position so a new route starts from it.
     */
    private Marker busMarker;
    /**
     * Read from the BUS_SEC preference, 5 if absent. It is both the polling period in seconds and
     * the time budget that each route animation is spread over.
     */
    private int refreshIntervalSec;
    /**
     * Only logged in onCreateView.
     */
    public int selectedStudent;
    View rootView;
    private CommonUtils commonUtils;
    private ArrayList requiredPermissions;
    TextView lastUpdateView;
    /**
     * Cursor sent as last_id; starts at "0" and is replaced by the id of the last record in every
     * answer with a true status.
     */
    String lastId = "0";
    String busId = "";
    String routeId = "";
    /**
     * Built in onCreateView and shown when a poll fails; the no-network branch of fetchBusLocation
     * replaces it with a warning dialog, which later failures then show.
     */
    SweetAlertDialog networkErrorDialog;
    /**
     * Hour of day, 0 to 23, taken once in onCreateView. Both the bus id choice and the driver
     * popup compare it with the stored middle hour, so it does not change while the view stays
     * open.
     */
    int currentHour = 0;

    // animation state
    Handler animHandler;
    /**
     * Calls animateNextSegment on the current point list. Each segment reposts it, so removing it
     * from animHandler stops the chain.
     */
    Runnable animRunnable;
    /**
     * Index of the start point of the next segment in the list being animated; updateRoute resets
     * it to 0.
     */
    int segmentIndex = 0;
    /**
     * Overwritten by updateRoute with the interval divided by the number of points.
     */
    long segmentDuration = 1000; // ms per segment

    // refresh handling
    Handler refreshHandler;
    /**
     * Runs onRefreshTick, which fetches and then reposts this runnable, giving one poll every
     * refreshIntervalSec seconds.
     */
    Runnable refreshRunnable;

    /* ---------------------------- Animation & Marker ---------------------------- */

    // Moves the bus marker from start to end over the given duration, then schedules the next segment.
    private void animateMarkerBetween(final LatLng start, final LatLng end, long duration) {

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(start);
        builder.include(end);

        // On the first segment ever, the marker is placed at the start point and the camera zooms
        // to 18 on it, keeping the current tilt.
        if (busMarker == null) {

            busMarker = googleMap.addMarker(
                    new MarkerOptions()
                            .position(start)
                            .flat(false)
                            .icon(busIcon)
            );

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(start)
                    .zoom(18)
                    .tilt(googleMap.getCameraPosition().tilt)
                    .build();

            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        } else {
            // Later segments only re-center the camera on the marker's current spot at the current
            // zoom, so a zoom the user picked is kept.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(busMarker.getPosition())
                    .zoom(googleMap.getCameraPosition().zoom)
                    .tilt(googleMap.getCameraPosition().tilt)
                    .build();

            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }


        // Bearing between points
        final float bearing = (float) computeBearing(start, end);

        // Animation
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        // The animator runs from 0 to 1 over exactly the segment time with a linear interpolator,
        // so the marker moves at constant speed along the segment.
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new LinearInterpolator());

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float fraction = animation.getAnimatedFraction();

                // Plain linear blend of the two coordinates. Example: at fraction 0.25, going from
                // latitude 10.0 to 11.0 gives 11.0*0.25 + 10.0*0.75 = 10.25.
                double lng = end.longitude * fraction + start.longitude * (1 - fraction);
                double lat = end.latitude * fraction + start.latitude * (1 - fraction);

                LatLng newPos = new LatLng(lat, lng);

                busMarker.setPosition(newPos);
                // Center anchor, so the icon sits on the position and turns about its middle.
                busMarker.setAnchor(0.5f, 0.5f);
                // The bearing is computed once before the animator starts and is the same for the
                // whole segment.
                busMarker.setRotation(bearing); // bearing rotation
            }
        });

        // When the segment ends, the camera follows only if the marker has left the visible
        // region; it then moves over 500 ms at the current zoom and tilt.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                LatLng markerPos = busMarker.getPosition();

                if (!googleMap.getProjection().getVisibleRegion().latLngBounds.contains(markerPos)) {
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(markerPos)
                            .zoom(googleMap.getCameraPosition().zoom)
                            .tilt(googleMap.getCameraPosition().tilt)
                            .build();

                    googleMap.animateCamera(
                            CameraUpdateFactory.newCameraPosition(cameraPosition),
                            500,
                            null
                    );
                }
            }
        });

        // The next segment is posted with the same delay as this animation's duration, right as it
        // starts, so segments run back to back. animateNextSegment ends the chain when the index
        // reaches the last point.
        valueAnimator.start();

        // schedule next segment
        animHandler.postDelayed(animRunnable, duration);
    }


    // calculate bearing between two LatLng points (for marker rotation)
    private double computeBearing(LatLng from, LatLng to) {
        // Degrees are converted to radians with pi taken as 3.14159.
        double lat1 = from.latitude * 3.14159 / 180.0;
        double lon1 = from.longitude * 3.14159 / 180.0;
        double lat2 = to.latitude * 3.14159 / 180.0;
        double lon2 = to.longitude * 3.14159 / 180.0;

        double dLon = lon2 - lon1;
        // Initial great-circle bearing, measured clockwise from north. Example: from (0,0) to
        // (0,1), y = sin(dLon) > 0 and x = 0, so atan2 gives 90 degrees, which is east.
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        double brng = Math.atan2(y, x);
        brng = Math.toDegrees(brng);
        // atan2 yields -180 to 180 degrees. Adding 360 and taking the remainder maps, for example,
        // -90 (west) to 270.
        return (brng + 360) % 360; // normalize
    }

    /**
     * Fetches once now and queues the next tick through refreshRunnable and onRefreshTick. It
     * returns without doing anything when refreshHandler is null, which happens when onCreateView
     * found no usable bus; the map may still load in that case, but nothing is polled.
     */
    private void scheduleRefresh() {
        if (refreshHandler == null) return;
        // When the bus id and the route id are both "0", the loop ends here without fetching or
        // reposting.
        if (busId.equals("0") && routeId.equals("0")) {
            // nothing to fetch
            return;
        }
        fetchBusLocation();
        // schedule next; a refresh already waiting is dropped, so a second onMapReady (after a
        // second permission grant) does not start a second polling loop
        refreshHandler.removeCallbacks(refreshRunnable);
        // The interval is in seconds. With the default of 5, the next tick comes 5000 ms later.
        refreshHandler.postDelayed(refreshRunnable, refreshIntervalSec * 1000);
    }

    /* =========================================================
                    RUNTIME PERMISSIONS
       ========================================================= */

    private boolean isMarshmallowOrLater() {
        // True for API 23 and above, the same condition as SDK_INT >= VERSION_CODES.M used elsewhere.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Returns, in the given order, each permission not yet granted. Below API 23,
     * isPermissionGranted is always true, so the result is empty.
     */
    private ArrayList filterUngranted(ArrayList permissions) {
        ArrayList result = new ArrayList();
        for (Object perm : permissions) {
            if (!isPermissionGranted((String) perm)) result.add(perm);
        }
        return result;
    }

    /**
     * Posts one location request if the network check passes, otherwise shows a no-internet
     * warning. The request carries the bus id, the teacher's school id, the lastId cursor, a year
     * value, the device type and the app version.
     */
    private void fetchBusLocation() {
        if (isNetworkConnected(false)) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("bus_id", busId);
            jsonObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            jsonObject.addProperty("last_id", lastId);
            jsonObject.addProperty("selected_year", "2018_19");
            jsonObject.addProperty("device_type", Constants.deviceType);
            jsonObject.addProperty("version", Constants.getAppVersion(getActivity()));

            Call<SchoolModel> call = apiInterfaceNew.getLastBusLocation(jsonObject);

            ApiHelper.enqueue(call, new Callback<SchoolModel>() {
                @Override
                public void onResponse(Call<SchoolModel> call, Response<SchoolModel> response) {
                    // A poll answered after the user left the screen is dropped: onDestroyView has
                    // stopped the polling, and the view, map and dialogs belong to the left screen.
                    if (getView() == null) return;
                    // An empty body is ignored; the poll loop keeps running because
                    // scheduleRefresh has already reposted itself.
                    SchoolModel model = response.body();
                    if (model == null) return;

                    // show status message
                    if (!TextUtils.isEmpty(model.getMessage()) && !model.getNoRecord()) {
                        // The message is shown unless it is empty or the server flags that there
                        // is no record.
                        lastUpdateView.setText(model.getMessage());
                    }

                    // On a true status, the id of the last record becomes the next cursor, and the
                    // points of all records form one route.
                    if (model.getStatus()) {

                        lastId = model.getResult().get(model.getResult().size() - 1).getId();

                        // Prepare route list
                        List<Result> result = model.getResult();
                        List<LatLng> latLngList = new ArrayList<>();

                        // Flattens the location lists of all records, in order, into one list of
                        // map points.
                        for (int i = 0; i < result.size(); i++) {

                            List<LocationModel> innerList = result.get(i).getLatlong().getLocation();

                            for (int j = 0; j < innerList.size(); j++) {

                                // Avoid duplicate points: equal in both latitude and longitude
                                if (j > 0 && (latLngList.get(latLngList.size() - 1).latitude == innerList.get(j).getLatitude() &&
                                        latLngList.get(latLngList.size() - 1).longitude == innerList.get(j).getLongitude())) {
                                    // The check runs only from the second point of each inner
                                    // list, against the last point added. For [A, A, B], only A
                                    // and B are kept; the first point of a list is always added.
                                    continue;
                                }

                                latLngList.add(
                                        new LatLng(
                                                innerList.get(j).getLatitude(),
                                                innerList.get(j).getLongitude()
                                        )
                                );
                            }
                        }

                        // An answer with no points leaves the marker and any running animation
                        // untouched.
                        if (latLngList.size() > 0) {
                            updateRoute(latLngList);  // <-- animate bus between these points
                        }

                    } else {
                        // A false status with the stop flag set means the trip is over: polling
                        // ends, and the callback passed to the alert removes the marker.
                        if (model.getIsStop()) {

                            lastUpdateView.setText(model.getMessage());

                            // Stop refresh handler
                            if (refreshHandler != null && refreshRunnable != null) {
                                // The next tick was already posted when this poll was sent;
                                // removing it here ends the loop.
                                refreshHandler.removeCallbacks(refreshRunnable);
                            }

                            showAlertDialog(model.getMessage(), () -> resetBusMarker());
                        }
                    }
                }

                @Override
                public void onFailure(Call<SchoolModel> call, Throwable t) {
                    t.printStackTrace();
                    if (getView() == null) return;

                    // A dialog already on screen is dismissed and shown again, so only one is ever
                    // shown.
                    if (networkErrorDialog.isShowing()) {
                        networkErrorDialog.dismiss();
                        networkErrorDialog.show();
                    } else {
                        networkErrorDialog.show();
                    }
                }

                // Hides and then removes the bus marker from the map, if one was ever created.
                private void resetBusMarker() {
                    if (busMarker != null) {
                        busMarker.setVisible(false);
                        busMarker.remove();
                    }
                }
            });

        } else {
            // Without network no request is made. The current error dialog is closed and replaced
            // by a new warning titled with the no-internet text, which stays in the field for
            // later failures.
            if (networkErrorDialog.isShowing()) {
                networkErrorDialog.dismiss();
            }
            networkErrorDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.no_internet_connection));
            networkErrorDialog.show();
        }
    }


    /**
     * True below API 23, where permissions are granted at install; from API 23 on, the runtime
     * check decides.
     */
    private boolean isPermissionGranted(String permission) {
        return (!isMarshmallowOrLater() ||
                Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Loads the map and wires up the driver-info popup. It can run twice, once from onCreateView
     * and once after a permission grant, and scheduleRefresh drops a pending tick so that a second
     * onMapReady does not start a second polling loop.
     */
    private void setupMapAndInfo() {

        // The icon is made before getMapAsync, so it exists when onMapReady starts polling and the
        // first marker is added.
        busIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_whitesuv);

        // Load map
        MapsInitializer.initialize(getActivity());
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady on this fragment receives the map once it is ready.
        mapFragment.getMapAsync(this);

        // Show bus driver info popup
        rootView.findViewById(R.id.studentInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ViewHolder viewHolder = new ViewHolder(R.layout.bus_tracking_dialoge);

                BusDriver busDetails = null;
                String contactNumber = "";

                // The driver is picked the same way onCreateView picks the bus: before the shift's
                // middle hour the coming driver, from that hour on the going driver. Example:
                // morning shift, MORNING_MIDDLE_TIME 12, currentHour 9 gives the coming driver. If
                // the preference is missing it reads 0, so the going driver is chosen.
                BusCurrent busCurrent = MyApp.getInstance().getTeacherDetails().getBus_current();

                if (busCurrent != null) {

                    if (MyApp.getInstance().getTeacherDetails().getDetails().getShift_type().equalsIgnoreCase("morning")) {
                        if (currentHour < SecurePreferences.getInt("MORNING_MIDDLE_TIME", 0)) {
                            busDetails = MyApp.getInstance().getTeacherDetails().getBus_current().getCommingDriver();
                        } else {
                            busDetails = MyApp.getInstance().getTeacherDetails().getBus_current().getGoingDriver();
                        }

                    } else {
                        if (currentHour < SecurePreferences.getInt("EVENING_MIDDLE_TIME", 0)) {
                            busDetails = MyApp.getInstance().getTeacherDetails().getBus_current().getCommingDriver();
                        } else {
                            busDetails = MyApp.getInstance().getTeacherDetails().getBus_current().getGoingDriver();
                        }
                    }

                    if (busDetails != null) {
                        contactNumber = busDetails.getBusDriverNo();
                    }

                }

                // Final copy, so the dialog's click listener can use the number; it stays empty
                // when no driver was found.
                final String contact = contactNumber;

                DialogPlus dialog = DialogPlus
                        .newDialog(getActivity())
                        .setContentBackgroundResource(R.drawable.rounded_diolague)
                        .setContentHolder(viewHolder)
                        .setGravity(Gravity.CENTER)
                        .setOnClickListener(new com.orhanobut.dialogplus.OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialogPlus, View view) {
                                if (view.getId() == R.id.contactNum) {
                                    // ACTION_DIAL opens the dialer with the number filled in and
                                    // does not place the call itself.
                                    Intent intent = new Intent(
                                            Intent.ACTION_DIAL,
                                            Uri.fromParts("tel", contact, null)
                                    );
                                    startActivity(intent);
                                    dialogPlus.dismiss();
                                }
                            }
                        })
                        .setCancelable(true)
                        .create();

                dialog.show();

                // The views are looked up after show(), once the dialog's content is in place.
                TextView name = (TextView) dialog.findViewById(R.id.driverName);
                TextView mobile = (TextView) dialog.findViewById(R.id.contactNum);
                TextView numberPlate = (TextView) dialog.findViewById(R.id.vehicleNum);
                TextView busTitle = (TextView) dialog.findViewById(R.id.routeTitle);

                // The driver name is always hidden. The number, plate and title are filled only
                // when a driver was found, and otherwise keep their layout text.
                name.setVisibility(View.GONE);

                if (MyApp.getInstance().getTeacherDetails().getBus_current() != null &&
                        busDetails != null) {

                    mobile.setText(busDetails.getBusDriverNo());
                    numberPlate.setText(busDetails.getBusNumber());
                    busTitle.setText(busDetails.getBusTitle());
                }
            }
        });
    }


    /**
     * Target of refreshRunnable; each tick runs scheduleRefresh, which posts the next tick.
     */
    private void onRefreshTick() {
        scheduleRefresh();
    }

    /**
     * Animates one segment, from the point at segmentIndex to the one after it, and advances the
     * index. With n points it runs n-1 times, then returns without reposting, which ends the
     * chain.
     */
    private void animateNextSegment(List<LatLng> points) {
        if (segmentIndex >= points.size() - 1) {
            // finished all segments
            return;
        }

        Log.d("SchoolBusTrackingFrag", "run: index : " + segmentIndex);

        LatLng start = points.get(segmentIndex);
        LatLng end = points.get(segmentIndex + 1);

        segmentIndex++;

        // call animateMarkerBetween for this segment (duration per segment)
        animateMarkerBetween(start, end, segmentDuration);
    }

    // Animates the marker through the given points within one refresh interval
    private void updateRoute(List<LatLng> finalList) {

        Log.d("SchoolBusTrackingFrag", "run: TOTAL SIZE :: " + finalList.size());

        // stop any ongoing animation
        if (animHandler != null && animRunnable != null) {
            // A newer answer cancels the pending segment of the older route. The animator of a
            // segment already under way is not stopped by this.
            animHandler.removeCallbacks(animRunnable);
        }
        segmentIndex = 0;

        // prepend current position
        if (null != busMarker) {
            // Prepending the marker's current spot makes the new route start where the marker is,
            // so the marker moves on instead of jumping.
            finalList.add(0, busMarker.getPosition());
        }

        // The whole route is fitted into one polling interval. Example: an interval of 5 s and 5
        // points give 5000 / 5 = 1000 ms per segment, so the 4 segments take 4000 ms. With 3
        // points, integer division gives 1666 ms per segment.
        long totalAnimationMillis = refreshIntervalSec * 1000;
        segmentDuration = totalAnimationMillis / finalList.size();

        Log.d("SchoolBusTrackingFrag", "run: TOTAL SIZE :: [ " + totalAnimationMillis + " ], [" + finalList.size() + " ], [" + segmentDuration + "]");

        // Setup segmented animation runnable
        if (finalList.size() > 1) {
            // Each route gets a new Handler on the calling thread's looper; the old runnable was
            // already removed above.
            animHandler = new Handler();
            // The lambda captures this call's list, so the chain walks only this route.
            animRunnable = () -> animateNextSegment(finalList);

            // Start first segment animation
            animHandler.post(animRunnable);

        } else {
            // single point: place the marker or just move the camera
            if (busMarker == null) {
                // A single point with no marker yet: the marker is placed there and the camera
                // zooms to 18, as for the first segment of a route.
                busMarker = googleMap.addMarker(
                        new MarkerOptions()
                                .position(finalList.get(0))
                                .flat(false)
                                .icon(busIcon)
                );

                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(finalList.get(0))
                        .zoom(18)
                        .tilt(googleMap.getCameraPosition().tilt)
                        .build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            } else {
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(finalList.get(0))
                        .zoom(googleMap.getCameraPosition().zoom)
                        .tilt(googleMap.getCameraPosition().tilt)
                        .build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }
    }


    /**
     * Shows the message with an OK button that runs okListener and a Cancel button that only
     * closes the dialog.
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(getString(R.string.button_ok), okListener)
                .setNegativeButton(getString(R.string.button_cancel), null)
                .create()
                .show();
    }

    /**
     * Nothing in this fragment reacts to a suspended connection.
     */
    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.v("SchoolBusTrackingFrag", result.toString());
    }

    @Override
    public void onConnected(Bundle arg0) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Read first, because updateRoute and scheduleRefresh both depend on it.
        refreshIntervalSec = SecurePreferences.getInt("BUS_SEC", 5);
        rootView = inflater.inflate(R.layout.school_bus_tracking_fragment, container, false);
        lastUpdateView = rootView.findViewById(R.id.tv_last_update);

        // Default dialog shown when a poll fails; OK just closes it.
        networkErrorDialog = new SweetAlertDialog(getActivity())
                .setTitleText(getString(R.string.app_name))
                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                .setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });

        commonUtils = new CommonUtils(getActivity());

        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        // Only permissions not yet granted are requested. When both are already held, no request
        // is made.
        requiredPermissions = filterUngranted(permissions);

        // The request code 101 is matched in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requiredPermissions.size() > 0) {
            requestPermissions((String[]) requiredPermissions
                    .toArray(new String[requiredPermissions.size()]), 101);
        }

        Log.d("Selected Student :: ", "" + selectedStudent);

        // Get Current Hour
        Calendar calendar = Calendar.getInstance();
        // 24-hour value, for example 14 for 2 PM, compared below with the middle-hour preferences.
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        Log.e("Current Hour :", "" + currentHour);

        // notice message
        String noticeMessage = "";

        // With no current bus there is nothing to track. Otherwise the shift selects the morning
        // or evening middle hour: before it the coming driver's bus is used, from it on the going
        // driver's. Example: evening shift, EVENING_MIDDLE_TIME 18, hour 16 gives the coming
        // driver's bus id. A missing driver leaves busId empty and sets the one-way notice.
        if (MyApp.getInstance().getTeacherDetails().getBus_current() != null) {

            int middleTime = 0;

            // one way
            if (MyApp.getInstance().getTeacherDetails().getDetails().getTeacher_bus_type().equalsIgnoreCase("one-way")) {

                if (MyApp.getInstance().getTeacherDetails().getDetails().getShift_type().equalsIgnoreCase("morning")) {
                    middleTime = SecurePreferences.getInt("MORNING_MIDDLE_TIME", 0);
                } else {
                    middleTime = SecurePreferences.getInt("EVENING_MIDDLE_TIME", 0);
                }

                Log.e("Middle Hour :", "" + middleTime);

                if (currentHour < middleTime) {

                    if (MyApp.getInstance().getTeacherDetails().getBus_current().getCommingDriver() == null) {
                        busId = "";
                        noticeMessage = getString(R.string.bus_track_opted_one_way_transport);

                    } else {
                        busId = MyApp.getInstance().getTeacherDetails().getBus_current().getCommingDriver().getBusId();
                    }

                } else {

                    if (MyApp.getInstance().getTeacherDetails().getBus_current().getGoingDriver() == null) {
                        busId = "";
                        noticeMessage = getString(R.string.bus_track_opted_one_way_transport);

                    } else {
                        busId = MyApp.getInstance().getTeacherDetails().getBus_current().getGoingDriver().getBusId();
                    }

                }

            } else {

                if (MyApp.getInstance().getTeacherDetails().getDetails().getShift_type().equalsIgnoreCase("morning")) {
                    middleTime = SecurePreferences.getInt("MORNING_MIDDLE_TIME", 0);
                } else {
                    middleTime = SecurePreferences.getInt("EVENING_MIDDLE_TIME", 0);
                }

                Log.e("Middle Hour :", "" + middleTime);

                if (currentHour < middleTime) {

                    if (MyApp.getInstance().getTeacherDetails().getBus_current().getCommingDriver() == null) {
                        busId = "";
                        noticeMessage = getString(R.string.bus_track_opted_one_way_transport);

                    } else {
                        busId = MyApp.getInstance().getTeacherDetails().getBus_current().getCommingDriver().getBusId();
                    }

                } else {

                    if (MyApp.getInstance().getTeacherDetails().getBus_current().getGoingDriver() == null) {
                        busId = "";
                        noticeMessage = getString(R.string.bus_track_opted_one_way_transport);

                    } else {
                        busId = MyApp.getInstance().getTeacherDetails().getBus_current().getGoingDriver().getBusId();
                    }
                }
            }

        } else {
            noticeMessage = getString(R.string.bus_track_not_opted_for_bus_transport);
            busId = "";
        }

        // Route id from the teacher details; "0" counts as no route.
        routeId = MyApp.getInstance().getTeacherDetails().getDetails().getTeacher_route_id();

        Log.i("Teacher Bus Id :: ", busId);

        // Without a bus or a route, an error dialog with the notice is shown and the whole view is
        // hidden. No refresh handler is made, so scheduleRefresh never polls. When only the route
        // is "0", the notice may be empty.
        if (busId.equals("") || routeId.equals("0")) {

            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("" + getActivity().getResources().getString(R.string.app_name))
                    .setContentText(noticeMessage)
                    .setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            }).show();

            rootView.setVisibility(View.GONE);

        } else {

            // initialize handlers
            refreshHandler = new Handler();
            // The handler and runnable exist only for a usable bus; scheduleRefresh checks
            // refreshHandler for null to tell the two cases apart.
            refreshRunnable = () -> onRefreshTick();

            // setup map
            setupMapAndInfo();

        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Stops both loops and closes the error dialog before the view goes away. Answers still in
        // flight are dropped by the getView check in fetchBusLocation.
        if (refreshHandler != null && refreshRunnable != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
        if (animHandler != null && animRunnable != null) {
            animHandler.removeCallbacks(animRunnable);
        }
        if (networkErrorDialog != null && networkErrorDialog.isShowing()) {
            networkErrorDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        // 101 is the code used both for the first request and for the retry from the rationale
        // dialog.
        if (permsRequestCode == 101) {

            // setupMapAndInfo runs once when any permission is granted.
            boolean granted = false;
            // Each permission of the first request is checked again. If at least one is now
            // granted, the map is set up, so coarse location alone is enough, matching onMapReady.
            for (Object perm : requiredPermissions) {
                if (!isPermissionGranted((String) perm)) {
                    deniedPermissions.add(perm);
                } else {
                    granted = true;
                }
            }
            if (granted) setupMapAndInfo();

            if (deniedPermissions.size() > 0) {
                // The rationale dialog appears only when the system says to explain the first
                // denied permission; otherwise nothing more happens here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale((String) deniedPermissions.get(0))) {
                    showPermissionDialog("These permissions are mandatory for the application. Please allow access.",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog1, int which) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        // OK asks again for all denied permissions under the same
                                        // code, so this method runs again with the new result.
                                        requestPermissions((String[]) deniedPermissions
                                                .toArray(new String[deniedPermissions.size()]), 101);
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * Receives the map from getMapAsync, which can be called more than once.
     */
    @Override
    public void onMapReady(GoogleMap mGoogleMap) {
        googleMap = mGoogleMap;

        // Returns only when neither location permission is held; nothing polls until a grant leads
        // to setupMapAndInfo and another onMapReady.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Turns on the device's own location layer, which needs one of the permissions checked
        // above.
        googleMap.setMyLocationEnabled(true);

        // Pads the map on all four sides by a density-scaled dimension, so its controls stay off
        // the view border.
        int offset = (int) getResources().getDimension(R.dimen._5sdp);
        googleMap.setPadding(offset, offset, offset, offset);

        // start
        scheduleRefresh();
    }
}
