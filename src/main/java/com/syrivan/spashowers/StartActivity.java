package com.syrivan.spashowers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.settings.SettingsStore;
import app.steam.command.SteamController;
import app.theme.ThemeColors;

import com.syrivan.spashowers.service.ForegroundService;

/**
 * Launcher. Starts the foreground service that connects to the BCU, asks the BCU for its state
 * once the link is up, and opens MainFragmentActivity when BcuClient calls continueStart. A failed
 * attempt offers to try again or to run in demo mode.
 */
public class StartActivity extends Activity
{
    public static StartActivity instance;
    public static long startTime;
    public static Handler handler;
    /**
     * True while timeoutRunnable is posted. BcuClient removes the runnable and clears the flag once
     * the BCU's state is complete.
     */
    public static boolean isTimeoutScheduled;
    public static final Runnable timeoutRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            isTimeoutScheduled = false;
            instance.showNotice(R.string.start_no_bcu);
        }
    };

    public TextView statusView;
    public Button retryButton;
    public Button demoButton;
    public boolean bcuOccupied;

    public final BroadcastReceiver connectionReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            if (intent.getBooleanExtra("IS_BLUETOOTH_CONNECTED", false))
            {
                SteamController.instance.requestState();
                isTimeoutScheduled = true;
                handler.postDelayed(timeoutRunnable, 10000);
            }
            else
            {
                bcuOccupied = intent.getBooleanExtra("IS_BCU_OCCUPIED", false);
                showNotice(bcuOccupied ? R.string.start_bcu_occupied : R.string.start_no_bcu);
            }
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        instance = this;
        startTime = System.currentTimeMillis();
        handler = new Handler(Looper.getMainLooper());
        // A fresh complete pair of ? and S? replies is awaited before continueStart runs.
        SettingsStore.instance.setBeepEnabled(false);
        SettingsStore.instance.setEcoMode(false);
        SettingsStore.instance.setNightMode(false);

        statusView = (TextView) findViewById(R.id.start_status);
        retryButton = (Button) findViewById(R.id.start_retry);
        demoButton = (Button) findViewById(R.id.start_demo);
        retryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                connect();
            }
        });
        demoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                // In demo mode BcuClient answers every command itself, the state requests too.
                SettingsStore.instance.setLightOn(true);
                SettingsStore.instance.setAudioEnabled(bcuOccupied);
                SteamController.instance.requestState();
                continueStart();
            }
        });

        LocalBroadcastManager.getInstance(this).registerReceiver(connectionReceiver, new IntentFilter("CONNECTION_ATTEMPT_FINISHED"));
        connect();
    }

    @Override
    public void onDestroy()
    {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectionReceiver);
        handler.removeCallbacks(timeoutRunnable);
        isTimeoutScheduled = false;
        super.onDestroy();
    }

    public void connect()
    {
        statusView.setText(R.string.start_connecting);
        retryButton.setVisibility(View.GONE);
        demoButton.setVisibility(View.GONE);
        final Intent intent = new Intent(this, ForegroundService.class);
        intent.setAction(ThemeColors.startForegroundAction);
        ContextCompat.startForegroundService(this, intent);
    }

    public void showNotice(final int text)
    {
        statusView.setText(text);
        retryButton.setVisibility(View.VISIBLE);
        demoButton.setVisibility(View.VISIBLE);
    }

    /**
     * Called by BcuClient on the connection's thread once the BCU's state is complete, and by the
     * demo button. Beep marks the start as done, so later replies do not call it again.
     */
    public static void continueStart()
    {
        SettingsStore.instance.setBeepEnabled(true);
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                instance.startActivity(new Intent(instance, MainFragmentActivity.class));
                instance.finish();
            }
        });
    }
}
