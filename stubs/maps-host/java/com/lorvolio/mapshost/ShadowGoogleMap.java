// Stand-in for the Google Play services map host (play-services-maps has no Play services to run on here), written for this app.
package com.lorvolio.mapshost;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A map without tiles: it keeps its camera and the markers placed on it, and records every camera
 * move, so that what a screen does with the map can be read back. Camera animations end at once.
 */
@Implements(GoogleMap.class)
public class ShadowGoogleMap {

    private final List<Marker> markers = new ArrayList<>();
    private final List<CameraPosition> cameraMoves = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private boolean myLocationEnabled;
    private int[] padding = new int[4];

    @Implementation
    protected Marker addMarker(MarkerOptions options) {
        Marker marker = newMarker();
        ShadowMarker shadow = Shadow.extract(marker);
        shadow.init(this, options);
        markers.add(marker);
        return marker;
    }

    @Implementation
    protected CameraPosition getCameraPosition() {
        return camera;
    }

    @Implementation
    protected void moveCamera(CameraUpdate update) {
        moveTo(update);
    }

    @Implementation
    protected void animateCamera(CameraUpdate update) {
        moveTo(update);
    }

    /**
     * durationMs is ignored and onFinish runs before this returns; the real map calls it when the
     * animation ends.
     */
    @Implementation
    protected void animateCamera(CameraUpdate update, int durationMs, GoogleMap.CancelableCallback callback) {
        moveTo(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    @Implementation
    protected Projection getProjection() {
        Projection projection = ReflectionHelpers.callConstructor(Projection.class,
                ReflectionHelpers.ClassParameter.from(com.google.android.gms.maps.internal.IProjectionDelegate.class, null));
        ((ShadowProjection) Shadow.extract(projection)).setCamera(camera);
        return projection;
    }

    /**
     * Stores the flag without the location permission check that makes the real map throw
     * SecurityException.
     */
    @Implementation
    protected void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    @Implementation
    protected void setPadding(int left, int top, int right, int bottom) {
        padding = new int[]{left, top, right, bottom};
    }

    private void moveTo(CameraUpdate update) {
        camera = ((ShadowCameraUpdate) Shadow.extract(update)).getCameraPosition();
        cameraMoves.add(camera);
    }

    void removed(Marker marker) {
        markers.remove(marker);
    }

    /** The markers on the map now (a removed one is gone). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** Every camera position the map was moved to, in order. */
    public List<CameraPosition> getCameraMoves() {
        return Collections.unmodifiableList(cameraMoves);
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** left, top, right, bottom */
    public int[] getPadding() {
        return padding.clone();
    }

    private static Marker newMarker() {
        // Marker(<its delegate interface>), whose name the library's build shortened
        for (Constructor<?> constructor : Marker.class.getDeclaredConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            if (types.length == 1 && types[0].isInterface() && types[0].getName().startsWith("com.google.android.gms.")) {
                try {
                    constructor.setAccessible(true);
                    return (Marker) constructor.newInstance(Delegates.of(types[0]));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("no Marker(delegate) constructor");
    }
}
