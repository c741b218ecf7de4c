// Stand-in for the Google Play services map host (play-services-maps has no Play services to run on here), written for this app.
package com.lorvolio.mapshost;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * The map fragment hands its one map (a {@link ShadowGoogleMap}) to each getMapAsync callback on
 * the main thread, as the real one does once the map is loaded. Its view is a plain surface with
 * the visible markers drawn as dots around the camera target.
 */
@Implements(SupportMapFragment.class)
public class ShadowSupportMapFragment {

    private GoogleMap map;

    /**
     * No main-thread check here, though the real fragment throws when called from another thread.
     */
    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        GoogleMap ready = getMap();
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(ready));
    }

    @Implementation
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new Surface(inflater.getContext());
    }

    /** The map of this fragment. */
    public GoogleMap getMap() {
        if (map == null) {
            map = new GoogleMap(Delegates.of(IGoogleMapDelegate.class));
        }
        return map;
    }

    private final class Surface extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Surface(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(232, 228, 216));
            setClickable(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            ShadowGoogleMap shadowMap = Shadow.extract(getMap());
            LatLng target = shadowMap.getCameraPosition().target;
            double pixelsPerDegree = 256 * Math.pow(2, shadowMap.getCameraPosition().zoom) / 360;
            paint.setColor(Color.rgb(30, 90, 170));
            for (Marker marker : shadowMap.getMarkers()) {
                if (marker.isVisible()) {
                    float x = (float) (getWidth() / 2.0 + (marker.getPosition().longitude - target.longitude) * pixelsPerDegree);
                    float y = (float) (getHeight() / 2.0 - (marker.getPosition().latitude - target.latitude) * pixelsPerDegree);
                    canvas.drawCircle(x, y, 12 * getResources().getDisplayMetrics().density, paint);
                }
            }
        }
    }
}
