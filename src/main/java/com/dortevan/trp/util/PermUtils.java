package com.dortevan.trp.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.dortevan.trp.ui.base.BaseActivity;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;

public class PermUtils {

    /** Photos and contributions are read from and written to external storage. */
    public static final String[] MEDIA_STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static void executeWithPermission(BaseActivity activity, String permission, int requestCode, Action action) {
        executeWithPermission(activity, new String[]{permission}, requestCode, action);
    }

    /**
     * Runs the action now if every permission is held. Otherwise asks for them (request code from
     * RequestCodes.Permission), and the activity runs the action once they are granted.
     */
    public static void executeWithPermission(BaseActivity activity, String[] permissions, int requestCode, Action action) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(permissions, requestCode, action);
                return;
            }
        }
        try {
            action.run();
        } catch (Exception e) {
            throw Exceptions.propagate(e);
        }
    }
}
