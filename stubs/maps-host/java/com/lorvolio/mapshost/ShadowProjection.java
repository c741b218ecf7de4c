// Stand-in for the Google Play services map host (play-services-maps has no Play services to run on here), written for this app.
package com.lorvolio.mapshost;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * What a 1080 x 1920 pixel map shows around its camera target at the camera's zoom (256-pixel tiles,
 * the latitude span narrowed by the cosine of the latitude; no tilt or bearing).
 */
@Implements(Projection.class)
public class ShadowProjection {

    private static final double WIDTH_TILES = 1080 / 256.0;
    private static final double HEIGHT_TILES = 1920 / 256.0;

    private CameraPosition camera;

    void setCamera(CameraPosition camera) {
        this.camera = camera;
    }

    @Implementation
    protected VisibleRegion getVisibleRegion() {
        double degreesPerTile = 360 / Math.pow(2, camera.zoom);
        double halfLng = Math.min(180, WIDTH_TILES * degreesPerTile / 2);
        double halfLat = Math.min(85, HEIGHT_TILES * degreesPerTile * Math.cos(Math.toRadians(camera.target.latitude)) / 2);
        LatLng center = camera.target;
        LatLng nearLeft = new LatLng(center.latitude - halfLat, center.longitude - halfLng);
        LatLng nearRight = new LatLng(center.latitude - halfLat, center.longitude + halfLng);
        LatLng farLeft = new LatLng(center.latitude + halfLat, center.longitude - halfLng);
        LatLng farRight = new LatLng(center.latitude + halfLat, center.longitude + halfLng);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }
}
