// Stand-in for the Google Play services map host (play-services-maps has no Play services to run on here), written for this app.
package com.lorvolio.mapshost;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A marker icon made from a drawable resource: a BitmapDescriptor that carries the resource id. */
@Implements(BitmapDescriptorFactory.class)
public class ShadowBitmapDescriptorFactory {

    /**
     * Unlike the real factory, this needs no prior initialization.
     */
    @Implementation
    protected static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(ObjectWrapper.wrap(resourceId));
    }
}
