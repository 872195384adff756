/*
 * Runs permission requests through one shared instance. requestPermissions stores the listener and
 * either answers at once or asks the system. onRequestPermissionsResult, called later by the
 * activity, reads the grant results and calls that same stored listener.
 */
package app.feature.main.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for permissions and tells the listener: all granted → onAction, any refused → onCancel.
 * The activity hands its onRequestPermissionsResult on to this class.
 */
public class ConfirmDialog {

    public static final int REQUEST_CODE = 0x51;

    public static ConfirmDialog instance;

    public ConfirmDialogListener listener;

    public interface ConfirmDialogListener {
        void onAction();

        void onCancel();
    }

    public static ConfirmDialog getInstance() {
        if (instance == null) {
            instance = new ConfirmDialog();
        }
        return instance;
    }

    public void requestPermissions(Activity activity, String[] permissions, ConfirmDialogListener listener) {
        // The shared listener is overwritten here, so only the latest caller hears a pending
        // result.
        this.listener = listener;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Asks for the whole array, not only the missing ones, so grantResults later
                // covers every permission.
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
                return;
            }
        }
        // Reached when each permission is already granted, or when the array is empty.
        listener.onAction();
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // An empty result array counts as refused, so onCancel runs.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            listener.onAction();
        } else {
            listener.onCancel();
        }
    }
}
