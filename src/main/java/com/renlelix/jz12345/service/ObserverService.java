/*
 * Watches the stored user ID in the "userInfo" preferences and broadcasts the action
 * OBSERVERSERVICE whenever it changes. onCreate reads the ID once as the baseline. The first
 * onStart launches a background thread that re-reads the ID every second and compares it with that
 * baseline, replacing the baseline after each broadcast. onDestroy interrupts the thread, which
 * makes it leave its loop.
 */
package com.renlelix.jz12345.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

/**
 * ObserverService用于监测用户登录和账号的变化
 * 如发生变化用户切换账号要收到通知
 *
 */
public class ObserverService extends Service {

    private static final String TAG = "ObserverService";

    /**
     * Started by the first onStart call; onDestroy interrupts it, which ends the loop below.
     */
    private Mythread thread;

    /**
     * Name of the preferences file that holds userID; it is read in onCreate and on every poll.
     */
    public static String SHARE_USERINFO_NAME = "userInfo";
    private SharedPreferences mSharedPreferencesInfo;
    /**
     * Last user ID seen, with null meaning no user is stored; onCreate writes it first, and after
     * that the polling thread overwrites it after each broadcast.
     */
    private String currnet_id;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v(TAG, "onCreate");
        mSharedPreferencesInfo = getSharedPreferences(SHARE_USERINFO_NAME, MODE_PRIVATE);
        String userId = mSharedPreferencesInfo.getString("userID", null);
        currnet_id = userId;
        Log.v(TAG, "userId:" + userId);
        Log.v(TAG, "currnet_id:" + currnet_id);
    }

    // 实现onStart()方法
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Later onStart calls reuse the running thread, so one service instance has only one
        // poller.
        if (thread == null) {
            thread = new Mythread();
            thread.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    class Mythread extends Thread{
        @Override
        public void run() {
            // 每隔1秒中判断用户的id 是否发生改变
            while (true) {
                String userId = mSharedPreferencesInfo.getString("userID", null);
                // Null on both sides counts as no change; null on only one side is a change, so
                // logging out from "42" to null broadcasts once.
                if (currnet_id == null && userId == null) {
                    Log.v(TAG, "--------id is null not change---------");
                } else {
                    // equals with a non-null currnet_id also fails for a null userId, so that case
                    // reaches the broadcast branch.
                    if (currnet_id != null && currnet_id.equals(userId)) {
                        Log.v(TAG, "--------not change---------");
                    } else {
                        Log.v(TAG, "--------change ing---------");
                        Intent intent = new Intent();
                        intent.setAction("OBSERVERSERVICE");
                        sendBroadcast(intent);
                        // Adopting the new ID limits each change to one broadcast; without it
                        // every later poll would broadcast again.
                        currnet_id = userId;
                    }
                }
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    // onDestroy stops the polling.
                    return;
                }
            }
        }
    }
}
