/*
 * Keeps a device connection alive from a foreground service that holds a short partial wake lock
 * and shows a notification. A start action either builds the connection threads for the first time
 * or tears them down and rebuilds them, and then schedules a watchdog thread. The watchdog
 * restarts the connection when ReadingThread.lastReadTime stops changing. A stop action, or
 * destruction of the service, stops the watchdog, joins and clears the static instances of the
 * reading, connected and connect threads, and releases the wake lock. Every control method is
 * synchronized on the service, and the watchdog reaches restartService from its own thread through
 * that same lock.
 */
package com.syrivan.spashowers.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;

import androidx.core.app.NotificationCompat;

import b.b.a.bluetooth.ConnectThread;
import b.b.a.bluetooth.ConnectedThread;
import b.b.a.bluetooth.ReadingThread;
import app.notification.NotificationChannelHelper;
import app.theme.ThemeColors;

import com.syrivan.spashowers.R;
import com.syrivan.spashowers.StartActivity;

public class ForegroundService extends Service {

    /**
     * Each acquire has a 5-second timeout, so the lock lapses on its own unless a new one is
     * taken.
     */
    public PowerManager.WakeLock wakeLock;

    /**
     * The watchdog thread. scheduleWatchdog creates and starts a new one, and stopWatchdog
     * interrupts it, joins it and sets this back to null.
     */
    public Thread checkConnectionThread;

    /**
     * Tells startWork whether to do a first start or a restart. stopWork and stopService clear it,
     * and the watchdog clears it before restarting.
     */
    public boolean isRunning;

    public ConnectThread connectThread;

    /**
     * Reuses the shared ConnectThread.instance. skipContinueStart only affects a newly created thread.
     */
    public final synchronized void startBcuConnection(final boolean skipContinueStart) {

        // stopConnections sets ConnectThread.instance to null, so after a teardown this builds a
        // fresh thread that carries the new flag.
        if (ConnectThread.instance == null) {
            ConnectThread.instance = new ConnectThread(skipContinueStart);
        }

        connectThread = ConnectThread.instance;

        // start() is called only when the shared thread is not already running.
        if (!connectThread.isAlive()) {
            connectThread.start();
        }
    }

    public final synchronized void showForegroundNotification() {
        final String NOTIFICATION_CHANNEL_ID = "SYRIVAN_SPA_FOREGROUND_SERVICE_NOTIFICATION_CHANNEL";
        final String channelName = getString(R.string.app_name_normal);
        NotificationChannelHelper.createChannel(this, NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);

        // Main intent
        final Intent notificationIntent = new Intent(this, StartActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Pending intent
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        // Notification text
        final String notificationText = getString(R.string.app_name_normal);

        // Build notification
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        notificationBuilder.setContentTitle(notificationText);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setContentIntent(pendingIntent);
        // High priority
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        // Show notification
        startForeground(1, notificationBuilder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The service takes the wake lock and goes foreground on creation, before any start
        // command is handled.
        acquireWakeLock();
        showForegroundNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent arrives when the system recreates this START_STICKY service after killing
        // it. That path rebuilds the connection without the start flow and re-arms the watchdog.
        if (intent != null) {

            // Both actions are compared with constants in ThemeColors, and any other action is
            // ignored.
            if (ThemeColors.startForegroundAction.equals(intent.getAction())) {
                startWork();
            } else if (ThemeColors.stopForegroundAction.equals(intent.getAction())) {
                stopService();
            }
        } else {

            stopWatchdog();
            restartService(false);
            scheduleWatchdog();
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // A stop without the stop action, or by the system, ends the watchdog and the connection
        // threads as well.
        stopWork();
        super.onDestroy();
    }

    /**
     * Tears the threads down in order: reading, then connected, then connect. Each is given up to
     * 3 seconds to finish, and its static instance is then cleared so the next start builds new
     * ones.
     */
    public final synchronized void stopConnections() {

        if (ReadingThread.instance != null) {
            ReadingThread.instance.stopReading();
        }

        try {
            ReadingThread.instance.join(1000 * 3);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ReadingThread.instance = null;

        if (ConnectedThread.instance != null) {
            ConnectedThread.instance.shutdown(false);
            // disconnect is called only if the connected thread is still alive after
            // shutdown(false).
            if (ConnectedThread.isConnectedThreadAlive()) {
                ConnectedThread.disconnect();
            }
        }

        try {
            ConnectedThread.instance.join(1000 * 3);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ConnectedThread.instance = null;

        if (ConnectThread.instance != null) {
            ConnectThread.instance.cancel();
        }

        try {
            ConnectThread.instance.join(1000 * 3);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ConnectThread.instance = null;
    }

    public final synchronized void acquireWakeLock() {

        // A new lock is taken only when none is held, so a held lock keeps its original 5-second
        // timeout rather than getting a new one.
        if (wakeLock == null || !wakeLock.isHeld()) {
            final String wakeLockTag = "SyrivanSpa::SpaWakelog";
            wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);
            wakeLock.acquire(1000 * 5); // lock CPU for 5 seconds
        }
    }

    public final synchronized void releaseWakeLock() {

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public final synchronized void startWatchdog() {

        checkConnectionThread.start();
    }

    public final synchronized void scheduleWatchdog() {

        // The watchdog is kept at once, so stopWatchdog also stops one that is still waiting.
        checkConnectionThread = new Thread() {

            public void run() {

                try {
                    // The first check comes no earlier than 10 seconds after scheduling, and an
                    // interrupt during this wait ends the thread without any checks.
                    Thread.sleep(1000 * 10);
                } catch (InterruptedException e) {
                    return;
                }

                Looper.prepare();
                Process.setThreadPriority(Process.THREAD_PRIORITY_MORE_FAVORABLE);

                long lastTimestamp = 0;
                long timestamp = 0;
                int watchdogPause = 0;
                boolean sleepInterrupted = false;
                boolean isInterrupted = false;
                // Time of the last seen change in the read timestamp. The 3-second staleness
                // window is measured from here.
                long lastConnection = System.currentTimeMillis();

                while (!Thread.currentThread().isInterrupted()) {

                    try {
                        // After a restart the next wait is 10 seconds instead of 1.
                        if (watchdogPause == 0) {
                            Thread.sleep(1000);
                        } else {
                            Thread.sleep(1000 * 10);
                            watchdogPause = 0;
                        }
                        sleepInterrupted = false;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                        sleepInterrupted = true;
                    }

                    final long actualTimestamp = System.currentTimeMillis();

                    // With either thread missing, the timestamp is 0 and never differs from
                    // lastTimestamp 0. Example: at about 3 s a restart happens, then each
                    // 10-second pause ends with a difference still over 3000, so restarts repeat
                    // roughly every 10 seconds while no link exists.
                    if (ConnectThread.connectedThread != null && ConnectedThread.readingThread != null) {

                        timestamp = ReadingThread.lastReadTime;

                    } else {

                        timestamp = 0;
                    }

                    // An interrupt from stopWatchdog is checked here so that shutting down the
                    // watchdog never triggers a restart.
                    isInterrupted = Thread.currentThread().isInterrupted();

                    final long difference = (actualTimestamp - lastConnection);

                    // No new data for at least 3 seconds: restart the connection and pause the watchdog once
                    if (lastTimestamp == timestamp && difference >= (1000 * 3) && !isInterrupted && !sleepInterrupted) {

                        isRunning = false;
                        restartService(false);
                        watchdogPause = 1;
                    }

                    // Any new read resets the window. Reads arriving 1000 ms apart keep the
                    // difference under 3000, so no restart happens.
                    if (lastTimestamp != timestamp) {
                        lastConnection = actualTimestamp;
                        lastTimestamp = timestamp;
                    }
                }
            }
        };
        startWatchdog();
    }

    public final synchronized void stopWatchdog() {

        // Interrupting ends the watchdog, in its first wait or in its loop. The join waits up to 3
        // seconds, and the field is cleared in either outcome.
        if (checkConnectionThread != null && !checkConnectionThread.isInterrupted()) {

            checkConnectionThread.interrupt();
        }

        try {

            checkConnectionThread.join(1000 * 3);

            checkConnectionThread = null;

        } catch (Exception e) {
            e.printStackTrace();

            checkConnectionThread = null;
        }
    }

    /**
     * Tears down and re-establishes the connection. Passing true creates a ConnectThread whose
     * link goes on with the start (StartActivity.continueStart), and false one that skips it.
     */
    public final synchronized void restartService(final boolean forStart) {

        // The old threads are torn down before the wake lock and the notification are renewed.
        // isRunning is set true before the new connection thread starts.
        stopConnections();
        isRunning = false;
        acquireWakeLock();
        showForegroundNotification();
        isRunning = true;
        // forStart true gives skipContinueStart false, so the link continues with the start. The
        // watchdog passes false, which skips it.
        startBcuConnection(!forStart);
    }

    public final synchronized void startWork() {

        // On a first start, any leftover watchdog and old threads are cleared before connecting
        // with skipContinueStart false. When already running, restartService(true) gives the same
        // flag. Either way, a new watchdog is scheduled at the end.
        if (!isRunning) {
            stopWatchdog();
            acquireWakeLock();
            showForegroundNotification();
            isRunning = true;
            stopConnections();
            startBcuConnection(false);
        } else {
            stopWatchdog();
            restartService(true);
        }

        scheduleWatchdog();
    }

    public final synchronized void stopService() {

        // stopSelf leads to onDestroy, which runs stopWork a second time.
        stopWork();
        stopForeground(true);
        stopSelf();
        isRunning = false;
    }

    public final synchronized void stopWork() {

        // The watchdog is stopped first so that it cannot restart the connections while they are
        // being torn down.
        stopWatchdog();
        stopConnections();
        isRunning = false;
        releaseWakeLock();
    }
}
