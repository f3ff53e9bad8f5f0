/*
 * Redirects every broadcast it receives, extras intact, to MyBroadcastService and keeps the device
 * awake while that service handles it.
 */
package org.apache.cordova.plugin.fcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import org.apache.cordova.LOG;

public class MyBroadcastReceiver extends WakefulBroadcastReceiver {
    public MyBroadcastReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        LOG.d("chiron MyBRReceiver", "ONReceive");
        // MyBroadcastService 로 인텐트를 넘긴다.
        ComponentName comp = new ComponentName(context, MyBroadcastService.class.getName());
        intent.setComponent(comp);

        // The wake lock taken here is released when MyBroadcastService calls completeWakefulIntent
        // with this same intent.
        startWakefulService(context, intent);
    }
}
