/*
 * Checks the permissions passed in the launching intent and reports the outcome to a listener.
 * launch pushes the listener onto a static stack and starts the activity. onCreate reads the
 * permissions and the optional deny title and message, then requests any that are not yet held.
 * After the system prompt, any permission still missing leads either to an immediate denied result
 * or to a dialog that can send the user to the app's settings screen. Returning from there
 * rechecks once without prompting again, and finishWithResult closes the activity and pops one
 * listener to notify.
 */
package com.zenvotro.checkexpertplus.security;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.zenvotro.checkexpertplus.R;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.apache.cordova.LOG;

public class PermissionActivity extends AppCompatActivity {
    String[] permissions;
    CharSequence denyTitle;
    CharSequence denyMessage;
    /**
     * Stack of listeners shared by all launches: launch pushes and finishWithResult pops, so each
     * result goes to the most recently pushed listener still waiting. It is set to null once
     * empty.
     */
    private static Deque<PermissionRequest.PermissionListener> pendingCallbacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // To hide activity's animation if both onCreate and finish are executed.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        // This activity's own window receives no touch events; touches pass to whatever lies
        // behind it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The values come from saved state after recreation and otherwise from the intent, which
        // must carry a "permissions" extra.
        restoreState(savedInstanceState);
        checkPermissions(false);
    }

    /**
     * afterResult is true only when returning from the settings screen; missing permissions are
     * then reported at once instead of being requested again. Any SYSTEM_ALERT_WINDOW entry in the
     * array throws.
     */
    private void checkPermissions(boolean afterResult) {
        // Only check permissions here.
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                throw new IllegalArgumentException("SYSTEM_ALERT_WINDOW is not supported");
            }
            if (!PermissionRequest.hasPermission(this, permission)) {
                deniedPermissions.add(permission);
            }
        }
        if (deniedPermissions.isEmpty()) {
            // All permissions are granted.
            finishWithResult(null);
        } else {
            if (afterResult) {
                finishWithResult(deniedPermissions);
            } else {
                if (deniedPermissions.size() == 1 &&
                        deniedPermissions.contains(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                    throw new IllegalArgumentException("SYSTEM_ALERT_WINDOW is not supported");
                } else {
                    requestDeniedPermissions(deniedPermissions);
                }
            }
        }
    }

    /**
     * Finishes with no transition, then hands the result to the listener on top of the stack; null
     * is passed when every permission is held.
     */
    private void finishWithResult(List<String> deniedPermissions) {
        super.finish();
        overridePendingTransition(0, 0);
        // Without a pending listener the activity just finishes and no one is notified.
        if (pendingCallbacks != null) {
            PermissionRequest.PermissionListener listener = pendingCallbacks.pop();
            if (PermissionRequest.isEmpty(deniedPermissions)) {
                listener.onPermissionGranted();
            } else {
                listener.onPermissionDenied(deniedPermissions);
            }
            if (pendingCallbacks.size() == 0) pendingCallbacks = null;
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            LOG.d("permissionTT", "setupFromSavedInstanceState  using savedInstanceState");
            permissions = savedInstanceState.getStringArray("permissions");
            denyTitle = savedInstanceState.getCharSequence("deny_title");
            denyMessage = savedInstanceState.getCharSequence("deny_message");
        } else {
            Intent intent = getIntent();
            permissions = intent.getStringArrayExtra("permissions");
            denyTitle = intent.getCharSequenceExtra("deny_title");
            denyMessage = intent.getCharSequenceExtra("deny_message");
        }
    }

    /**
     * The listener is pushed before the activity starts so that finishWithResult finds it when the
     * check ends.
     */
    public static void launch(Context context, Intent intent, PermissionRequest.PermissionListener listener) {
        if (pendingCallbacks == null) pendingCallbacks = new ArrayDeque<>();
        pendingCallbacks.push(listener);
        context.startActivity(intent);
    }

    public void requestDeniedPermissions(List<String> deniedPermissions) {
        String[] permissions = new String[deniedPermissions.size()];
        permissions = deniedPermissions.toArray(permissions);
        // Request code 10 is passed, but onRequestPermissionsResult does not look at the code.
        ActivityCompat.requestPermissions(this, permissions, 10);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LOG.d("chiron", "permissionResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> stillDeniedPermissions = new ArrayList<>();
        // Grant results are not read; each returned permission is queried again through
        // PermissionRequest.hasPermission.
        for (String permission : permissions) {
            if (!PermissionRequest.hasPermission(this, permission)) {
                stillDeniedPermissions.add(permission);
            }
        }
        if (stillDeniedPermissions.isEmpty()) {
            // All permissions are granted.
            finishWithResult(null);
        } else {
            showDenyDialog(stillDeniedPermissions);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same keys restoreState reads, so a recreated activity keeps its
        // permissions and dialog text.
        outState.putStringArray("permissions", permissions);
        outState.putCharSequence("deny_title", denyTitle);
        outState.putCharSequence("deny_message", denyMessage);
        super.onSaveInstanceState(outState);
    }

    public void showDenyDialog(final List<String> stillDeniedPermissions) {
        // Without a deny message, finish with the denied permissions right away.
        if (TextUtils.isEmpty(denyMessage)) {
            finishWithResult(stillDeniedPermissions);
        } else {
            // The dialog cannot be cancelled, so the user must choose: the negative button reports
            // the denial, and the positive one opens this app's settings page.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
            builder.setTitle(denyTitle)
                    .setMessage(denyMessage)
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.permissionNega), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishWithResult(stillDeniedPermissions);
                        }
                    })
                    .setPositiveButton(getString(R.string.permissionPosi), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, 20); // The user can change permissions again.
                        }
                    });
            builder.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the return from settings (code 20) is handled here; it rechecks with afterResult
        // true, which finishes the activity whether or not permissions are now held.
        if (requestCode == 20) {
            checkPermissions(true);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
