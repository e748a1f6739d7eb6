/*
 * Fixed permission arrays for BaseActivity's hasPermissions and requestPermissions, one per
 * feature, so a caller checks or asks for a whole group with a single call.
 */
package com.dranetor.consumer;

import android.Manifest;

/**
 * Permission groups requested through BaseActivity.requestPermissions.
 */
public final class PermissionConstants {

    public static final String[] PERMISSION_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    public static final String[] PERMISSION_EXTERNAL_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] PERMISSION_TYPE_READ_WRITE_FILE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] PERMISSION_TYPE_CAMERA = {Manifest.permission.CAMERA};

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private PermissionConstants() {
    }
}
