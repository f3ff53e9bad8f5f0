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
    public boolean temp;
    private Context context;
    private CharSequence denyMessage;
    private CharSequence denyTitle;
    private PermissionListener listener;
    private String[] permissions;

    public PermissionRequest(Context paramContext)
    {
        this.context = paramContext;
        this.temp = false;
    }


    /**
     * Null, blank strings after trimming, and empty Maps, Lists and arrays count as empty. Any
     * other object, even an empty one of another type, does not.
     */
    public static boolean isEmpty(Object paramObject){
        boolean ret = true;
        if (paramObject == null){
            return true;
        }else {
            if ((paramObject instanceof String)){
                return ((String)paramObject).trim().length() == 0;
            }else if ((paramObject instanceof Map)){
                return ((Map)paramObject).isEmpty();
            }else if ((paramObject instanceof List)){
                return ((List)paramObject).isEmpty();
            }else if ((paramObject instanceof Object[])){
                // String[] is an Object[], so the permissions array is checked here.
                return ((Object[])paramObject).length != 0 ? false : ret;
            }else{
                return false;
            }
        }
    }

    public static boolean hasPermission(Context context, @NonNull String permission){
        int ret = ContextCompat.checkSelfPermission(context, permission);
        return ret == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Needs a listener and at least one permission, otherwise it throws IllegalArgumentException.
     * Below API 23 permissions are granted at install, so the listener is told at once and no
     * activity starts.
     */
    public void request()
    {
        if (this.listener == null){
            throw new IllegalArgumentException("You must setPermissionListener()");
        }

        if (isEmpty(this.permissions)){
            throw new IllegalArgumentException("You must setPermissions()");
        }

        if (Build.VERSION.SDK_INT < 23){
            this.listener.onPermissionGranted();
            return;
        }

        Intent localIntent = new Intent(this.context, PermissionActivity.class);
        localIntent.putExtra("permissions", this.permissions);
        localIntent.putExtra("deny_title", this.denyTitle);
        localIntent.putExtra("deny_message", this.denyMessage);
        localIntent.putExtra("temp", this.temp);
        // 268435456 is FLAG_ACTIVITY_NEW_TASK, needed because context may not be an Activity.
        // 262144 is FLAG_ACTIVITY_NO_USER_ACTION.
        localIntent.addFlags(268435456);
        localIntent.addFlags(262144);
        PermissionActivity.launch(this.context, localIntent, this.listener);
    }

    public PermissionRequest setDenyMessage(CharSequence paramCharSequence){
        this.denyMessage = paramCharSequence;
        return this;
    }

    public PermissionRequest setDenyTitle(CharSequence paramCharSequence){

        this.denyTitle = paramCharSequence;
        return this;
    }

    public PermissionRequest setListener(PermissionListener paramPermissionListener){

        this.listener = paramPermissionListener;
        return this;
    }

    public PermissionRequest setPermissions(String... permissions){
        this.permissions = permissions;
        return this;
    }

    public static abstract interface PermissionListener
    {
        public abstract void onPermissionDenied(List<String> paramList);

        public abstract void onPermissionGranted();
    }
}
