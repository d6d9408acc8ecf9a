/*
 * Builds a runtime permission request in steps: with() captures the host Activity, and for a
 * fragment also the Fragment, and request() fixes the permission list. The resulting request
 * object holds the two callbacks and the request code set by ask(). The host passes its result
 * arguments to that same object, which ignores results carrying another code and then runs the
 * granted or the denied callback, whichever is set.
 */
package com.dormelin.weeye.permission_utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions: with(activity or fragment).request(permission).onAllGranted(..)
 * .onAnyDenied(..).ask(code); the screen hands its onRequestPermissionsResult to the request.
 */
public class PermissionUtil {

    public static PermissionObject with(Activity activity) {
        return new PermissionObject(activity, null);
    }

    public static PermissionObject with(Fragment fragment) {
        // The activity is taken at this call, so the fragment must already be attached to one.
        return new PermissionObject(fragment.getActivity(), fragment);
    }

    public static class PermissionObject {
        private final Activity mActivity;
        private final Fragment mFragment;

        PermissionObject(Activity activity, Fragment fragment) {
            mActivity = activity;
            mFragment = fragment;
        }

        /**
         * Checks only the current grant state of one permission; it requests nothing.
         */
        public boolean has(String permission) {
            return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
        }

        public PermissionRequestObject request(String... permissions) {
            return new PermissionRequestObject(mActivity, mFragment, permissions);
        }
    }

    public static class PermissionRequestObject {
        private final Activity mActivity;
        private final Fragment mFragment;
        private final String[] mPermissions;
        private int mRequestCode;
        private Func mGranted;
        private Func mDenied;

        PermissionRequestObject(Activity activity, Fragment fragment, String[] permissions) {
            mActivity = activity;
            mFragment = fragment;
            mPermissions = permissions;
        }

        public PermissionRequestObject onAllGranted(Func func) {
            mGranted = func;
            return this;
        }

        public PermissionRequestObject onAnyDenied(Func func) {
            mDenied = func;
            return this;
        }

        /**
         * The code is stored before the request is made so the later result can be matched to this
         * object.
         */
        public PermissionRequestObject ask(int requestCode) {
            mRequestCode = requestCode;
            // A fragment request goes through Fragment.requestPermissions so the result reaches
            // the fragment's own onRequestPermissionsResult; otherwise the activity receives it.
            if (mFragment != null) {
                mFragment.requestPermissions(mPermissions, requestCode);
            } else {
                ActivityCompat.requestPermissions(mActivity, mPermissions, requestCode);
            }
            return this;
        }

        /**
         * Only requestCode and grantResults are read; the permissions array is not used.
         */
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != mRequestCode) {
                return;
            }
            // Granted only with at least one result and every entry PERMISSION_GRANTED; a null or
            // empty array counts as denied.
            boolean granted = grantResults != null && grantResults.length > 0;
            // The loop stops at the first denial: for [GRANTED, DENIED] granted turns false at
            // index 1 and mDenied runs.
            for (int i = 0; granted && i < grantResults.length; i++) {
                granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
            // One callback at most runs per result; an unset callback is skipped.
            Func func = granted ? mGranted : mDenied;
            if (func != null) {
                func.call();
            }
        }
    }
}
