/*
 * Holds the app's shared state as public static fields that other classes read and write directly.
 * As the Application subclass, it also hands the application context to BcuClient and
 * MusicPlayerService when the process starts. Fields without an initializer keep Java defaults
 * (false, 0 or null) until code elsewhere assigns them. The fields with explicit starting values
 * get them when the class loads.
 */
package com.syrivan.spashowers.data;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;

import com.syrivan.spashowers.music.MusicPlayerService;

import app.model.IntTriple;
import app.steam.command.bcu.BcuClient;
import app.model.RgbColor;
import app.theme.ThemeColors;

import java.util.Calendar;
import java.util.List;

public class AppData extends Application {
    /**
     * onCreate fills this with the application context and copies the same context into
     * BcuClient.context and MusicPlayerService.appContext.
     */
    public static Context appContext;

    public static boolean flagA = false;

    public static boolean flagB;
    public static int counterC = 0;
    public static boolean flagD;
    /**
     * durationMinutes and steamLevel both start at 30. All other counters start at 0.
     */
    public static int durationMinutes = 30;
    public static int steamLevel = 30;
    public static int counterF;
    public static boolean flagG;
    public static boolean flagH;
    public static boolean flagI;
    public static boolean flagJ;
    public static boolean flagK;
    public static boolean flagL;
    public static boolean flagM;
    public static int indexM = 0;
    public static boolean flagN;
    public static boolean flagN2;
    public static boolean flagO;
    public static boolean flagR = false;
    public static boolean flagS = false;
    public static boolean flagT = false;
    public static boolean flagU = false;
    public static boolean flagV = false;
    public static boolean flagW = false;
    public static boolean flagX = false;
    public static boolean flagY = false;
    /**
     * When this is true outside hotel mode, MusicPlayerService.prepareTrack maps the current track
     * position through MusicPlayerService.shuffledList before it picks the path from the track
     * list.
     */
    public static boolean shuffleEnabled = false;
    public static float steamProgress = 0.0f;
    /**
     * Outside hotel mode, MusicPlayerService.shuffleTracks takes its track count from this list's
     * size. The list must then be non-null and non-empty, because Random.nextInt(0) throws
     * IllegalArgumentException.
     */
    public static List<String> nameList;
    public static float scaleFactor = 0.65f;
    public static boolean flagAux = false;
    public static List<String> trackPathList;
    public static boolean flagC;
    public static boolean flagF = true;

    /**
     * Each of these is a single shared Point object, so a change to its x or y is seen by every
     * reader of the field.
     */
    public static Point spaPosition = new Point(0, 0);
    public static Point touchPoint = new Point(0, 0);
    public static boolean loaded = false;
    public static int brightness = 50;

    public static int modeP;
    public static int indexL = 0;
    public static int counterW = 0;

    /**
     * Starts as the same object that ThemeColors.colorOrange refers to, because only the reference
     * is assigned.
     */
    public static RgbColor spaColor = ThemeColors.colorOrange;


    public static long lastWarmupMillis;
    public static Calendar scheduledTime;
    public static IntTriple restTime;
    /**
     * Starts as the same object as ThemeColors.fullDescalingTime, since only the reference is
     * assigned here.
     */
    public static IntTriple descalingTimeLeft = ThemeColors.fullDescalingTime;

    public static boolean isGated;
    public static boolean isHot;
    public static String profileName;

    public static boolean active;
    public static boolean ledOn;
    public static boolean steamEnabled;
    public static boolean musicPlaying;
    public static boolean warmUp;
    public static boolean remoteEnabled;
    public static boolean hotelModeDemo;
    public static boolean defaultModeActive;
    public static boolean hotelScenario;
    public static boolean audioEnabled;
    public static boolean childLockOn;
    public static boolean profileOn;
    public static boolean lightOn;
    public static boolean autoStart;
    public static boolean soundOn;
    public static boolean powerSaving;
    public static boolean ecoMode;
    public static boolean sensorEnabled;
    public static boolean alarmOn;
    public static boolean timerEnabled;
    public static boolean beepEnabled;
    public static boolean deviceReady;
    public static boolean vibrationOn;
    public static boolean tutorialShown;
    public static boolean nightMode;
    public static boolean scenarioActive;
    public static boolean animationsAllowed;
    public static boolean hotelMusicEnabled;
    public static boolean repeatEnabled;
    public static int steamTemperature;
    public static int steamDuration;
    public static int currentTrackPosition;
    public static int runMode;
    public static int steamMode;
    public static int flowRate;

    public static void setFlagB(boolean z) {

    }

    public static void setFlagU(boolean z) {
        flagU = z;
    }

    public static void setFlagV(boolean z) {
        flagV = z;
    }

    @Override
    public void onCreate() {
        // appContext stays null until the application object is created, so code running earlier
        // must not read it.
        appContext = getApplicationContext();
        // MusicPlayerService.broadcastPlayerState passes its copy of the context to
        // LocalBroadcastManager.getInstance, so player broadcasts depend on this assignment having
        // run.
        BcuClient.context = appContext;
        MusicPlayerService.appContext = appContext;
        super.onCreate();
    }

    public static void setTitleList(List<String> titleList2) {

    }

    public static void setFlagA(boolean b) {

    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to that list show
     * up in nameList.
     */
    public static void setNameList(List<String> titles) {
        nameList = titles;
    }

    /**
     * Stores the value exactly as given, with no range check.
     */
    public static void setLastWarmupMillis(long lastWarmupMillis) {
        AppData.lastWarmupMillis = lastWarmupMillis;
    }
}
