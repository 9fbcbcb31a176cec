// Stand-in for Google Maps' CameraUpdate: the target and zoom, or the bounds, it moves to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Readable here; the Google Maps CameraUpdate exposes none of these.
 */
public final class CameraUpdate {
    public final LatLng target;
    public final float zoom;
    public final LatLngBounds bounds;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }
}
