// Stand-in for Google Maps' GoogleMap: renders nothing; it keeps the map type, the markers and
// the last camera update, so a run can read what the app drew.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    private int mapType = MAP_TYPE_NORMAL;
    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private CameraUpdate camera;

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    /**
     * Returns nothing here; the Google Maps addMarker returns the new Marker.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void clear() {
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    public CameraUpdate getCamera() {
        return camera;
    }
}
