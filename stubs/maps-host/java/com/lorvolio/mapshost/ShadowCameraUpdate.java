// Stand-in for the Google Play services map host (play-services-maps has no Play services to run on here), written for this app.
package com.lorvolio.mapshost;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.model.CameraPosition;

import org.robolectric.annotation.Implements;

/** A camera update knows the camera position it moves to. */
@Implements(CameraUpdate.class)
public class ShadowCameraUpdate {

    private CameraPosition cameraPosition;

    void setCameraPosition(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
