/*
 * Holds the package-specific cloud-to-device messaging permission name as a constant.
 */
package tw.com.melmerio.anr;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE="tw.com.melmerio.anr.permission.C2D_MESSAGE";
    }
}
