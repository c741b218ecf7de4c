// Stand-in for the Google Play services map host (play-services-maps has no Play services to run on here), written for this app.
package com.lorvolio.mapshost;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A marker that keeps what is set on it, and every position it was moved to. */
@Implements(Marker.class)
public class ShadowMarker {

    @RealObject
    private Marker realMarker;
    private ShadowGoogleMap map;
    private LatLng position;
    private final List<LatLng> positions = new ArrayList<>();
    private BitmapDescriptor icon;
    private float rotation;
    private float anchorU = 0.5f;
    private float anchorV = 1f;
    private boolean flat;
    private boolean visible = true;
    private boolean removed;

    void init(ShadowGoogleMap map, MarkerOptions options) {
        this.map = map;
        position = options.getPosition();
        positions.add(position);
        icon = options.getIcon();
        rotation = options.getRotation();
        anchorU = options.getAnchorU();
        anchorV = options.getAnchorV();
        flat = options.isFlat();
        visible = options.isVisible();
    }

    @Implementation
    protected LatLng getPosition() {
        return position;
    }

    @Implementation
    protected void setPosition(LatLng latLng) {
        position = latLng;
        positions.add(latLng);
    }

    @Implementation
    protected float getRotation() {
        return rotation;
    }

    @Implementation
    protected void setRotation(float rotation) {
        this.rotation = rotation;
    }

    @Implementation
    protected void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    @Implementation
    protected boolean isFlat() {
        return flat;
    }

    @Implementation
    protected boolean isVisible() {
        return visible;
    }

    @Implementation
    protected void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Implementation
    protected void remove() {
        removed = true;
        map.removed(realMarker);
    }

    /**
     * A marker is equal only to its own Marker object. In the library, two Marker objects that
     * wrap the same map marker compare equal.
     */
    @Implementation
    public boolean equals(Object other) {
        return realMarker == other;
    }

    @Implementation
    public int hashCode() {
        return System.identityHashCode(realMarker);
    }

    /** Every position the marker had, from the first. */
    public List<LatLng> getPositions() {
        return Collections.unmodifiableList(positions);
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    /** u, v */
    public float[] getAnchor() {
        return new float[]{anchorU, anchorV};
    }

    public boolean isRemoved() {
        return removed;
    }
}
