/*
 * Holds the app's C2D_MESSAGE permission name as a package-qualified constant.
 */
package net.sollero.phone;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "net.sollero.phone.permission.C2D_MESSAGE";
    }

}
