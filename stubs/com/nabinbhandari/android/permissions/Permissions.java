/* A small working replacement for the nabinbhandari Android permissions library (not served here), with what this project calls. */
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class Permissions {
    private Permissions() {
    }

    /**
     * Granted permissions go straight to onGranted; missing ones are asked of the system, through
     * PermissionsActivity, and the answer goes to onGranted or onDenied.
     */
    public static void check(Context context, String[] permissions, String rationale, Options options,
            PermissionHandler handler) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                PermissionsActivity.handler = handler;
                context.startActivity(new Intent(context, PermissionsActivity.class)
                        .putExtra(PermissionsActivity.EXTRA_PERMISSIONS, permissions)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            }
        }
        handler.onGranted();
    }

    /** The titles of the library's own rationale and settings dialogs, which this replacement does not show. */
    public static class Options {
        public Options setRationaleDialogTitle(String title) {
            return this;
        }

        public Options setSettingsDialogTitle(String title) {
            return this;
        }
    }
}
