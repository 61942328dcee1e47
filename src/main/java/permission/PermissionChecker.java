package permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;

public final class PermissionChecker {

    /**
     * Checks the running app itself, using its own pid, uid and package name.
     */
    public static int checkPermissionOp(Context context, String permission) {
        return checkAppOp(context, permission, android.os.Process.myPid(), android.os.Process.myUid(), context.getPackageName());
    }

    // Returns 0 when granted, -1 when the permission is denied and -2 when the app op denies it.
    private static int checkAppOp(Context context, String permission, int pid, int uid, String packageName) {
        if (context.checkPermission(permission, pid, uid) == -1) {
            return -1;
        }
        // Below API 23 no app op is looked up, so a granted permission alone yields 0.
        String permissionToOp = Build.VERSION.SDK_INT >= 23 ? AppOpsManager.permissionToOp(permission) : null;
        if (permissionToOp == null) {
            return 0;
        }
        if (packageName == null) {
            String[] packagesForUid = context.getPackageManager().getPackagesForUid(uid);
            if (packagesForUid == null || packagesForUid.length <= 0) {
                return -1;
            }
            packageName = packagesForUid[0];
        }
        // Any mode other than 0 (allowed), ignored or default included, reports -2.
        if ((Build.VERSION.SDK_INT >= 23 ? context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(permissionToOp, packageName) : 1) != 0) {
            return -2;
        }
        return 0;
    }
}
