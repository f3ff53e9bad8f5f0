/*
 * Builds a runtime permission request: callers set the permissions, a listener and an optional
 * deny title and message, then call request(). Below API 23 the listener is told at once that
 * permissions are granted. Otherwise all settings go into an Intent that is handed to
 * PermissionActivity.launch together with the listener.
 */
package com.zenvotro.checkexpertplus.security;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Map;

public class PermissionRequest{
    /**
     * Forwarded unchanged as the temp extra; it is false unless a caller sets it.
     */
    public boolean temp;
    private Context context;
    private CharSequence denyMessage;
    private CharSequence denyTitle;
    private PermissionListener listener;
    private String[] permissions;

    public PermissionRequest(Context context)
    {
        this.context = context;
        this.temp = false;
    }


    /**
     * Treats null, whitespace-only strings, empty maps, empty lists and zero-length object arrays
     * as empty. Any other value, including a primitive array such as int[], counts as non-empty.
     */
    public static boolean isEmpty(Object value){
        boolean ret = true;
        if (value == null){
            return true;
        }else {
            if ((value instanceof String)){
                return ((String)value).trim().length() == 0;
            }else if ((value instanceof Map)){
                return ((Map)value).isEmpty();
            }else if ((value instanceof List)){
                return ((List)value).isEmpty();
            }else if ((value instanceof Object[])){
                return ((Object[])value).length != 0 ? false : ret;
            }else{
                return false;
            }
        }
    }

    public static boolean hasPermission(Context context, @NonNull String permission){
        int ret = ContextCompat.checkSelfPermission(context, permission);
        return ret == PackageManager.PERMISSION_GRANTED;
    }

    public void request()
    {
        // A listener and a non-empty permission array are both required; if either is missing,
        // request() throws IllegalArgumentException before anything launches.
        if (this.listener == null){
            throw new IllegalArgumentException("You must setPermissionListener()");
        }

        if (isEmpty(this.permissions)){
            throw new IllegalArgumentException("You must setPermissions()");
        }

        // Runtime permissions start at API 23, so on older versions the install-time grant is
        // assumed and no screen is shown.
        if (Build.VERSION.SDK_INT < 23){
            this.listener.onPermissionGranted();
            return;
        }

        Intent intent = new Intent(this.context, PermissionActivity.class);
        intent.putExtra("permissions", this.permissions);
        intent.putExtra("deny_title", this.denyTitle);
        intent.putExtra("deny_message", this.denyMessage);
        intent.putExtra("temp", this.temp);
        // NEW_TASK lets the Intent start from a non-Activity Context, and NO_USER_ACTION keeps the
        // current activity from getting its user-leave-hint callback.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        PermissionActivity.launch(this.context, intent, this.listener);
    }

    public PermissionRequest setDenyMessage(CharSequence message){
        this.denyMessage = message;
        return this;
    }

    public PermissionRequest setDenyTitle(CharSequence title){

        this.denyTitle = title;
        return this;
    }

    public PermissionRequest setListener(PermissionListener listener){

        this.listener = listener;
        return this;
    }

    /**
     * Keeps the varargs array itself; a call with no arguments stores an empty array, which
     * request() rejects.
     */
    public PermissionRequest setPermissions(String... permissions){
        this.permissions = permissions;
        return this;
    }

    public static abstract interface PermissionListener
    {
        public abstract void onPermissionDenied(List<String> deniedPermissions);

        public abstract void onPermissionGranted();
    }
}
