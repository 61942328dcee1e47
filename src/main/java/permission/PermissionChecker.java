/*
 * Checks a permission for the current process in two stages: first the permission itself, then,
 * when it maps to an app op, that op's mode. checkPermissionOp supplies this process's pid, uid
 * and package name to checkAppOp and returns its result unchanged.
 */
package permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class PermissionChecker {

    public static int checkPermissionOp(Context context, String permission) {
        return checkAppOp(context, permission, android.os.Process.myPid(), android.os.Process.myUid(), context.getPackageName());
    }

    // Returns 0 when granted, -1 when the permission is denied and -2 when the app op denies it.
    private static int checkAppOp(Context context, String permission, int pid, int uid, String packageName) {
        // A permission denied at this level returns -1 without any app-op check.
        if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
            return PackageManager.PERMISSION_DENIED;
        }
        // Below API 23, or for a permission with no app op, the plain check alone decides and 0 is
        // returned.
        String permissionToOp = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? AppOpsManager.permissionToOp(permission) : null;
        if (permissionToOp == null) {
            return PackageManager.PERMISSION_GRANTED;
        }
        // Without a package name, the first package registered for the uid is used. A uid with no
        // packages is reported as -1.
        if (packageName == null) {
            String[] packagesForUid = context.getPackageManager().getPackagesForUid(uid);
            if (packagesForUid == null || packagesForUid.length <= 0) {
                return PackageManager.PERMISSION_DENIED;
            }
            packageName = packagesForUid[0];
        }
        // Any mode other than allowed, ignored or default included, reports -2.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(permissionToOp, packageName) : AppOpsManager.MODE_IGNORED) != AppOpsManager.MODE_ALLOWED) {
            return -2;
        }
        return PackageManager.PERMISSION_GRANTED;
    }
}
