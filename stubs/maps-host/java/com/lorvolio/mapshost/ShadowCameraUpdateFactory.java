// Stand-in for the Google Play services map host (play-services-maps has no Play services to run on here), written for this app.
package com.lorvolio.mapshost;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** A camera update that carries the camera position it moves to (see ShadowCameraUpdate). */
@Implements(CameraUpdateFactory.class)
public class ShadowCameraUpdateFactory {

    @Implementation
    protected static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        CameraUpdate update = ReflectionHelpers.callConstructor(CameraUpdate.class,
                ClassParameter.from(IObjectWrapper.class, ObjectWrapper.wrap(cameraPosition)));
        ((ShadowCameraUpdate) Shadow.extract(update)).setCameraPosition(cameraPosition);
        return update;
    }
}
