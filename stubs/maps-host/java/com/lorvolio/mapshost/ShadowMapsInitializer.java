// Stand-in for the Google Play services map host (play-services-maps has no Play services to run on here), written for this app.
package com.lorvolio.mapshost;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.MapsInitializer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The maps SDK is always ready on this host. */
@Implements(MapsInitializer.class)
public class ShadowMapsInitializer {

    @Implementation
    protected static int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
