/*
 * Exposes one permission name as a string constant under Manifest.permission.
 */
package net.zalsarix.laga;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.example.mapdemo.permission.MAPS_RECEIVE";
    }
}
