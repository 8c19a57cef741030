/* A small working replacement for the nabinbhandari Android permissions library (not served here), with what this project calls. */
package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

public abstract class PermissionHandler {
    /** Called when every asked permission is granted. */
    public abstract void onGranted();

    /** Called with the permissions that were refused. */
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
    }
}
