// Stand-in for the plug-in host's activity: hands activity and permission results to the plug-in's listener.
package com.lt.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Passes activity results to a single registered listener and requests permissions only when one
 * is missing, showing the rationale toast on denial; unregisterReceiver skips the system call for
 * receivers that PluginUtils recorded.
 */
public class PluginActivity extends Activity {

    public interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface PermissionListener {
        void onResult(boolean allGranted);
    }

    private ActivityResultListener activityResultListener;
    private PermissionListener permissionListener;
    private int rationale;

    public void setActivityResultListener(ActivityResultListener listener) {
        activityResultListener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityResultListener != null) {
            activityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void requestPermission(PermissionListener listener, int rationale, String... permissions) {
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionListener = listener;
                this.rationale = rationale;
                requestPermissions(permissions, 1);
                return;
            }
        }
        listener.onResult(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            allGranted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (!allGranted) {
            PluginUtils.showToast(this, rationale);
        }
        permissionListener.onResult(allGranted);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        if (PluginUtils.receivers.remove(receiver) == null) {
            super.unregisterReceiver(receiver);
        }
    }
}
