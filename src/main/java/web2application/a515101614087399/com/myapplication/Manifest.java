/*
 * Exposes the app's C2D_MESSAGE permission name as a compile-time constant.
 */
package web2application.a515101614087399.com.myapplication;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "web2application.a515101614087399.com.myapplication.permission.C2D_MESSAGE";
    }
}
