/*
 * Enum with one constant, which pairs the integer code 100 with a permission name; two getters
 * read them.
 */
package tw.com.ct;

/**
 * Runtime permissions with their request codes
 *
 */
public enum PermissionsType {
    /**
     * The string is the platform's permission name for posting notifications.
     */
    NOTIFICATION(100, "android.permission.POST_NOTIFICATIONS");
    private final int permissionCode;
    private final String permissionStr;

    PermissionsType(int permissionCode, String permissionStr) {
        this.permissionCode = permissionCode;
        this.permissionStr = permissionStr;
    }

    public int getPermissionCode() {
        return permissionCode;
    }

    public String getPermissionStr() {
        return permissionStr;
    }
}
