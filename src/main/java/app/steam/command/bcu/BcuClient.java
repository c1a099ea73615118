/*
 * Sends BCU commands and turns the parsed replies into SettingsStore updates. Every setter builds
 * a command string from CommandCodes and passes it to sendRequest. That method either broadcasts
 * the command locally or, when SettingsStore.isLightOn is true, answers it at once with a canned
 * reply map. handleResponse takes the request and its reply map and writes changed values to
 * SettingsStore. It can also resend incomplete queries, finish app startup, and broadcast
 * BCU_DATA_CHANGED. responseListener is shared state that setAudio sets and audio replies read.
 */
package app.steam.command.bcu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.model.IntTriple;
import app.model.RgbColor;
import app.settings.SettingsStore;
import app.steam.command.CommandCodes;
import app.steam.command.SteamController;
import b.b.a.n.listeners.Callback;
import app.timer.CycleTimers;

import com.syrivan.spashowers.StartActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

public class BcuClient implements BcuApi {


    public static BcuClient instance = new BcuClient();
    /**
     * Kept until the next setAudio call; onDone fires for an AUDIO_ON or AUDIO_OFF reply without
     * OK, whichever call stored it.
     */
    public Callback responseListener;
    /**
     * Used to obtain the LocalBroadcastManager for outgoing requests, so it has to be assigned
     * before any request takes the broadcast path.
     */
    public static Context context;

    public final void sendRequest(String command) {
        // With isLightOn true the command never leaves the app: a reply map is built here and
        // handled synchronously, with skipContinueStart false.
        if (SettingsStore.instance.isLightOn()) {
            HashMap<String, String> map = new HashMap<String, String>();
            String rawResponse = "fake response for: " + command;
            // The canned QUERY_STATUS reply has AC, LC and SC, so handleResponse counts it as
            // complete and sets eco mode.
            if (command.equals(CommandCodes.QUERY_STATUS)) {
                map.put("AC", "1");
                map.put("AS", "0");
                map.put("SC","1");
                map.put("LC","1");
                map.put("SF","1");
                map.put("SS","0");
                map.put("AF","0");
                map.put("LS","0");
                map.put("LF","0");
            }
            // The canned STATUS_QUERY reply has SR, PS, SD and DB, so it is complete and sets
            // night mode; its PS 0, with isLightOn true, leaves the programmable start flag
            // untouched.
            if (command.equals(CommandCodes.STATUS_QUERY)) {
                map.put("SD", "130:00:00");
                map.put("DB","0");
                map.put("TT","00");
                map.put("SR","00:00");
                map.put("PS","0");
            }
            if(command.equals(CommandCodes.STEAM_STATE_ON)) {

            }
            if(command.equals(CommandCodes.STEAM_STATE_OFF)) {

            }
            if(command.equals(CommandCodes.TEMPERATURE)) {
                map.put("T", "35");

            }
            // OK is added to every canned reply, so the command branches that test OK_RESPONSE
            // always take their success path here and responseListener is not called.
            map.put((CommandCodes.OK_RESPONSE), "");
            handleResponse(command, "Faked Response in Demo Mode", map,  false);
        } else {
            // Otherwise the command is only broadcast as SEND_REQUEST with the text in
            // SEND_REQUEST_EXTRA; nothing here waits for or handles a reply.
            Intent localIntent = new Intent("SEND_REQUEST");
            localIntent.putExtra("SEND_REQUEST_EXTRA", command);
            LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
        }
    }


    public void setLightColor(int red, int green, int blue) {
        int brightness = SettingsStore.instance.getBrightness();
        // Each channel is scaled by brightness/255 and rounded: with brightness 128, red 255 gives
        // 128, and red 100 gives 50.196, sent as 50.
        red = (int) Math.round(red * brightness / 255.0);
        green = (int) Math.round(green * brightness / 255.0);
        blue = (int) Math.round(blue * brightness / 255.0);
        sendRequest(String.format(CommandCodes.SET_LIGHT_RGB, red, green, blue));
    }

    public void setLightOn(boolean on) {
        if (on) {
            // Turning on sends LS 1 first and then the profile colour, so the colour command
            // always follows the on command.
            sendRequest(CommandCodes.LIGHT_ON);
            RgbColor profileColor = SettingsStore.instance.getSpaProfileSettings();
            setLightColor(profileColor.red, profileColor.green, profileColor.blue);
        } else {
            sendRequest(CommandCodes.LIGHT_OFF);
        }
    }


    /**
     * Applies a parsed reply to SettingsStore. It sets dataChanged only when a stored value
     * actually changes, and broadcasts BCU_DATA_CHANGED at the end. skipContinueStart stops
     * continueStart from running after the sleep wait.
     */
    public void handleResponse(String request, String rawResponse, HashMap<String, String> map, boolean skipContinueStart) {

        // Collects the change flags of every branch and decides the BCU_DATA_CHANGED broadcast at
        // the end.
        boolean dataChanged = false;

        // Each value is compared with the store before it is written, so dataChanged stays false
        // when a reply repeats what is already stored.
        if (request.equals(CommandCodes.QUERY_STATUS)) {


            // A QUERY_STATUS reply is complete only if AC, LC and SC are all present: AC sets this
            // flag, and a missing LC or SC clears it.
            boolean completeReply = false;
            if (map.containsKey("AC")) {
                completeReply = true;
                // AC 1 sets device ready; any other value, not just 0, clears it.
                if (map.get("AC").equals("1")) {
                    if (!SettingsStore.instance.isDeviceReady()) {
                        dataChanged = true;
                        SettingsStore.instance.setDeviceReady(true);
                    }
                } else {
                    if (SettingsStore.instance.isDeviceReady()) {
                        dataChanged = true;
                        SettingsStore.instance.setDeviceReady(false);
                    }
                }
            }

            if (map.containsKey("LC")) {
                if (map.get("LC").equals("1")) {
                    if (!SettingsStore.instance.isSteamEnabled()) {
                        dataChanged = true;
                        SettingsStore.instance.setSteamEnabled(true);
                    }
                }
                else {
                    if(SettingsStore.instance.isSteamEnabled()) {
                        dataChanged = true;
                        SettingsStore.instance.setSteamEnabled(false);
                    }
                }

            }
            else {
                completeReply = false;
            }
            if (map.containsKey("SC")) {
                if (map.get("SC").equals("1")) {
                    if (!SettingsStore.instance.isVibrationOn()) {
                        dataChanged = true;
                        SettingsStore.instance.setVibrationOn(true);
                    }
                }
                else {
                    if(SettingsStore.instance.isVibrationOn()) {
                        dataChanged = true;
                        SettingsStore.instance.setVibrationOn(false);
                    }
                }
            }
            else {
                completeReply = false;
            }
            // A complete reply sets eco mode; an incomplete one sends QUERY_STATUS again before
            // the rest of this reply is processed.
            if (completeReply) {
                SettingsStore.instance.setEcoMode(true);
            } else {
                sendRequest(CommandCodes.QUERY_STATUS);
            }


            // The presence of SS gates three flags read from AS, LS and SS; a missing AS or LS
            // counts as not 1 and clears its flag.
            if (map.containsKey("SS")) {
                if (Objects.equals(map.get("AS"), "1")) {
                    if (!SettingsStore.instance.isWarmUpOn()) {
                        dataChanged = true;
                        SettingsStore.instance.setWarmUp(true);
                    }
                }
                else {
                    if(SettingsStore.instance.isWarmUpOn()) {
                        dataChanged = true;
                        SettingsStore.instance.setWarmUp(false);
                    }
                }
                if (Objects.equals(map.get("LS"), "1")) {
                    if (!SettingsStore.instance.isMusicPlaying()) {
                        dataChanged = true;
                        SettingsStore.instance.setMusicPlaying(true);
                    }
                }
                else {
                    if(SettingsStore.instance.isMusicPlaying()) {
                        dataChanged = true;
                        SettingsStore.instance.setMusicPlaying(false);
                    }
                }
                if (Objects.equals(map.get("SS"), "1")) {
                    if (!SettingsStore.instance.isSensorEnabled()) {
                        dataChanged = true;
                        SettingsStore.instance.setSensorEnabled(true);
                    }
                }
                else {
                    if(SettingsStore.instance.isSensorEnabled()) {
                        dataChanged = true;
                        SettingsStore.instance.setSensorEnabled(false);
                    }
                }

            }

        }
        if (request.equals(CommandCodes.STATUS_QUERY)) {

            // A STATUS_QUERY reply is complete only if SR, PS, SD and DB are all present.
            boolean completeReply =
                    map.containsKey("SR");
            if (completeReply) {
                String[] tb = map.get("SR").split(":");
                // SR must be H:M, so 01:30 stores second 1 and third 30 and leaves first at its
                // default. A non-numeric part stores 0 hours and 10 minutes, and any other part
                // count leaves the rest time unchanged.
                if (tb.length == 2) {
                    IntTriple time = new IntTriple();
                    int hours;
                    int minutes;
                    try {
                        hours = Integer.parseInt(tb[0]);
                        minutes = Integer.parseInt(tb[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        minutes = 10;
                        hours = 0;
                    }
                    time.second = hours;
                    time.third = minutes;
                    if (!time.equals(SettingsStore.instance.getRestTime())) {
                        dataChanged = true;
                        SettingsStore.instance.setRestTime(time);
                    }
                }
            }
            if (map.containsKey("PS")) {
                // PS 1 marks the programmable start as set and asks for its details with P?, whose
                // reply is handled in the PROG_STEAM_START_QUERY branch.
                if (map.get("PS").equals("1")) {
                    SettingsStore.instance.setProgrammableStartSet(true);
                    sendRequest(CommandCodes.PROG_STEAM_START_QUERY);
                }
                else {
                    // PS other than 1 clears the flag only while isLightOn is false; this flag is
                    // written without a comparison, so it never sets dataChanged.
                    if(!SettingsStore.instance.isLightOn()){
                        SettingsStore.instance.setProgrammableStartSet(false);
                    }
                }
            }
            else {
                completeReply = false;
            }
            if (map.containsKey("SD")) {
                String[] tb = map.get("SD").split(":");
                // SD needs three colon-separated parts, so 130:00:00 gives 130, 0 and 0; a
                // non-numeric part throws NumberFormatException out of handleResponse because
                // nothing here catches it.
                if (tb.length == 3) {
                    IntTriple time = new IntTriple();
                    time.first = Integer.parseInt(tb[0]);
                    time.second = Integer.parseInt(tb[1]);
                    time.third = Integer.parseInt(tb[2]);
                    if (!time.equals(SettingsStore.instance.getDescalingTimeLeft())) {
                        dataChanged = true;
                        SettingsStore.instance.setDescalingTimeLeft(time);
                    }
                }
            }
            else {
                completeReply = false;
            }
            if (map.containsKey("DB")) {

                    // DB 0, 1 and 2 set the run mode to that number; any other value leaves it
                    // unchanged.
                    if (map.get("DB").equals("1")) {
                        if (SettingsStore.instance.getRunMode() != 1) {
                            dataChanged = true;
                            SettingsStore.instance.setRunMode(1);
                        }
                    }
                    else {
                        if(map.get("DB").equals("0")) {
                            if (SettingsStore.instance.getRunMode() != 0) {
                                dataChanged = true;
                                SettingsStore.instance.setRunMode(0);
                            }
                        }
                        else {
                            if(map.get("DB").equals("2")) {
                                if (SettingsStore.instance.getRunMode() != 2) {
                                    dataChanged = true;
                                    SettingsStore.instance.setRunMode(2);
                                }
                            }
                        }
                    }
            }
            else {
                completeReply = false;
            }

                // A complete reply sets night mode; an incomplete one resends STATUS_QUERY.
                if (completeReply) {
                    SettingsStore.instance.setNightMode(true);
                } else {
                    sendRequest(CommandCodes.STATUS_QUERY);
                }
            }


        if (request.equals(CommandCodes.UNITS_REQUEST)) {

        }

        // Runs after every reply, not only the status ones. Startup proceeds once both status
        // replies have been complete (eco and night mode set), beep is off and isLightOn is false,
        // so canned replies never reach it.
        boolean stateComplete = SettingsStore.instance.isEcoMode() &&
                SettingsStore.instance.isNightMode() && !SettingsStore.instance.isBeepEnabled() &&
                !SettingsStore.instance.isLightOn();
        if (stateComplete) {
            SettingsStore.instance.setAppActive(true);
            // The pending StartActivity timeout is cancelled so it cannot fire after startup
            // proceeds.
            if (StartActivity.isTimeoutScheduled) {
                StartActivity.handler.removeCallbacks(StartActivity.timeoutRunnable);
                StartActivity.isTimeoutScheduled = false;
            }
            long remainingWait = 4000;
            long millis = System.currentTimeMillis();
            // Waits until 4000 ms have passed since StartActivity.startTime: a start 1500 ms ago
            // gives a 2500 ms sleep, and a start 5000 ms ago gives -1000 and no sleep. An
            // interrupt ends the wait early and startup still continues.
            remainingWait = remainingWait - (millis - StartActivity.startTime);
            try {
                if (remainingWait > 0) {
                    Thread.sleep(remainingWait);
                }
            } catch (InterruptedException exception) {
            }
            if (!skipContinueStart) {
                StartActivity.continueStart();
            }

        }


        if (request.equals(CommandCodes.AUDIO_OFF)) {
            // OK clears warm-up, setting dataChanged only if it was on; a reply without OK leaves
            // the store alone and calls responseListener.onDone if a listener is set.
            if (map.containsKey(CommandCodes.OK_RESPONSE)) {
                if (SettingsStore.instance.isWarmUpOn()) {
                    dataChanged = true;
                }
                SettingsStore.instance.setWarmUp(false);
            } else {
                if(responseListener != null)
                    responseListener.onDone();
            }
        }
        if (request.equals(CommandCodes.AUDIO_ON)) {
            // Mirrors AUDIO_OFF: OK sets warm-up, and anything else calls the stored listener.
            if (map.containsKey(CommandCodes.OK_RESPONSE)) {
                if (!SettingsStore.instance.isWarmUpOn()) {
                    dataChanged = true;
                }
                SettingsStore.instance.setWarmUp(true);
            } else {
                if(responseListener != null)
                    responseListener.onDone();
            }
        }
        if (request.equals(CommandCodes.LIGHT_OFF)) {
            if (map.containsKey(CommandCodes.OK_RESPONSE)) {

                // Only when music was playing does an OK also disable the timer; otherwise nothing
                // is written.
                if (SettingsStore.instance.isMusicPlaying()) {
                    SettingsStore.instance.setTimerEnabled(false);
                    dataChanged = true;
                    SettingsStore.instance.setMusicPlaying(false);
                }
            }
        }
        if (request.equals(CommandCodes.LIGHT_ON)) {
            if (map.containsKey(CommandCodes.OK_RESPONSE)) {
                if (!SettingsStore.instance.isMusicPlaying()) {
                    dataChanged = true;
                    SettingsStore.instance.setMusicPlaying(true);
                }
            }
        }
        if (request.equals(CommandCodes.STEAM_STATE_OFF)) {
            if (map.containsKey(CommandCodes.OK_RESPONSE)) {
                if (SettingsStore.instance.isSensorEnabled()) {
                    dataChanged = true;
                    SettingsStore.instance.setSensorEnabled(false);
                }
            }
        }
        // After OK the sensor flag is set and SteamController.refreshState runs, which may send
        // further temperature commands from inside this call.
        if (request.equals(CommandCodes.STEAM_STATE_ON)) {
            if (map.containsKey(CommandCodes.OK_RESPONSE)) {
                String msg = "onBCUResponse" + request;

                if (!SettingsStore.instance.isSensorEnabled()) {
                    dataChanged = true;
                    SettingsStore.instance.setSensorEnabled(true);
                }
                SteamController.instance.refreshState();
            }
        }
        if (request.equals(CommandCodes.STATUS_REQUEST)) {
            if (map.containsKey(CommandCodes.OK_RESPONSE)) {
                String msg = "onBCUResponse" + request;
            }
        }

        if (request.equals(CommandCodes.TEMPERATURE)) {

             if (map.containsKey("T")) {
                 // T is parsed as an integer and stored through setFlowRate; the canned reply
                 // stores 35.
                 int temperature = Integer.parseInt(map.get("T"));
                 if (SettingsStore.instance.getFlowRate() != temperature) {
                     dataChanged = true;
                     SettingsStore.instance.setFlowRate(temperature);
                 }
             }
        }


        if (request.equals(CommandCodes.PROG_STEAM_START_QUERY)) {
            if (map.containsKey("TE")) {
                int temperature = Integer.parseInt(map.get("TE"));
                // TE carries the offset added by onSteamTemperatureChanged, so 38 is removed: TE
                // 60 stores 22.
                temperature -= 38;
                if (temperature != SettingsStore.instance.getProgrammableTemperature()) {
                    dataChanged = true;
                    SettingsStore.instance.setProgrammableTemperature(temperature);
                }
            }

            if (map.containsKey("DU")) {
                int duration = Integer.parseInt(map.get("DU"));

                if (duration != SettingsStore.instance.getProgrammableDuration()) {
                    dataChanged = true;
                    SettingsStore.instance.setProgrammableDuration(Integer.parseInt(map.get("DU")));
                }
            }

                if (map.containsKey("TT")) {
                    String[] tb = map.get("TT").split(":");
                    // TT must be H:M, giving hours and minutes from now until the programmable
                    // start; they are compared with the stored steam duration and mode, which hold
                    // the same two numbers.
                    if (tb.length == 2) {
                        boolean durationChanged = false;
                        boolean modeChanged = false;

                        int hours = Integer.parseInt(tb[0]);
                        int minutes = Integer.parseInt(tb[1]);

                        if (SettingsStore.instance.getSteamDuration() != hours) {
                            durationChanged = true;
                        }
                        if (SettingsStore.instance.getSteamMode() != minutes) {
                            modeChanged = true;
                        }
                        SettingsStore settingsStore = SettingsStore.instance;
                        Calendar calendar = Calendar.getInstance();
                        // The start time saved to preferences is now plus the TT offset,
                        // unrounded, as HH:mm, so at 10:03 with TT 1:20 it is 11:23; commit writes
                        // it synchronously.
                        calendar.setTime(new Date());
                        calendar.add(Calendar.HOUR, hours);
                        calendar.add(Calendar.MINUTE, minutes);

                        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                        String formatedStartTime = formatter.format(calendar.getTime());

                        SharedPreferences.Editor editor = settingsStore.storage.preferences.edit();
                        editor.putString("programmable_steam_start_start_time", formatedStartTime);
                        editor.commit();

                        calendar = Calendar.getInstance();
                        calendar.add(Calendar.HOUR_OF_DAY, hours);
                        calendar.add(Calendar.MINUTE, minutes);
                        // snap the start time to the nearest quarter hour
                        int minutesPastQuarter = calendar.get(Calendar.MINUTE) % 15;

                        if (minutesPastQuarter > 0 && minutesPastQuarter <= 7) {
                            int round = calendar.get(Calendar.MINUTE) - minutesPastQuarter;
                            calendar.set(Calendar.MINUTE, round);
                        }
                        if (minutesPastQuarter < 15 && minutesPastQuarter >= 8) {
                            int round = calendar.get(Calendar.MINUTE) + (15 - minutesPastQuarter);
                            calendar.set(Calendar.MINUTE, round);
                        }
                        String UserPS = "ProgStart StartDate -> " + calendar.getTime().toString();
                        SettingsStore.instance.setScheduledTime(calendar);

                        // A start 10 minutes or less away starts the CycleTimers countdown unless
                        // the sensor flag is set.
                        if (((hours == 0) && (minutes <= 10)
                        ) && (!SettingsStore.instance.isSensorEnabled())) {
                            CycleTimers.startCountdown();

                        }
                        // TT 0:00 puts the start at now. The countdown is cancelled when isLedOn
                        // is true. If the descaling time left is non-zero, the start fragment is
                        // closed, the programmable temperature becomes the steam temperature, and
                        // steam is switched on (SS 1 plus refreshState) before the duration timer
                        // is updated.
                        if ((hours == 0) && (minutes == 0)
                        ) {
                            if (SettingsStore.instance.isLedOn()) {
                                CycleTimers.cancelCountdown();
                            }


                            if (!SettingsStore.instance.getDescalingTimeLeft().isZero()) {
                                Intent localIntent = new Intent("close_programmable_steam_start_fragment");
                                LocalBroadcastManager.getInstance(SettingsStore.instance.getAppContext()).sendBroadcast(localIntent);
                                SettingsStore timerSettings = CycleTimers.dataController;
                                timerSettings.setSteamTemperature(timerSettings.getProgrammableTemperature());
                                ((SteamController) SteamController.instance.stateListener).onProgrammableSteamStarted();
                                CycleTimers.updateDurationTimer(true);
                            }

                        }


                        // dataChanged is set when hours or minutes differ from the stored values.
                        if (durationChanged || modeChanged) {
                            dataChanged = true;
                        }


                        // Both values are written on every well-formed TT, after the checks above
                        // have compared them with the old ones.
                        SettingsStore.instance.setSteamDuration(hours);
                        SettingsStore.instance.setSteamMode(minutes);

                    } else {
                        // A malformed TT resets both stored values to zero unless both are already
                        // zero.
                        boolean hoursSet = SettingsStore.instance.getSteamDuration() != 0;
                        boolean minutesSet = SettingsStore.instance.getSteamMode() != 0;
                        if (hoursSet || minutesSet) {
                            SettingsStore.instance.setSteamDuration(0);
                            SettingsStore.instance.setSteamMode(0);
                            dataChanged = true;
                        }
                    }
                }

            }

        // With child lock or remote enabled, the status reply is broadcast even when nothing
        // changed; the reply to a command sent before the query must not answer the request.
        if (dataChanged || (SettingsStore.instance.isChildLockOn() || SettingsStore.instance.isRemoteEnabled()) && request.equals(CommandCodes.STATUS_QUERY)) {
            Intent localIntent = new Intent("BCU_DATA_CHANGED");
            LocalBroadcastManager.getInstance(SettingsStore.instance.getAppContext()).sendBroadcast(localIntent);
        }
    }

    public void sendStatusRequest() {
        sendRequest(CommandCodes.STATUS_REQUEST);
    }

    public void setAirValue(int value) {
        sendRequest(String.format(CommandCodes.SET_AIR_VALUE, value));
    }

    /**
     * Formats the four values into a PV command in argument order.
     */
    public void setProgrammableSteamStart(int countdown, int timerValue, int temperature, int duration) {
        String msg = "SetProgrammableSteamStart Values --> Countdown:" +
                String.valueOf(countdown) + ":" + String.valueOf(timerValue
        + " Temp: " + String.valueOf(temperature) + " duration: " + String.valueOf(duration));
        sendRequest(String.format(CommandCodes.SET_PROG_STEAM_START, countdown, timerValue, temperature,
                duration));
    }

    public void setAudio(boolean enabled, Callback listener) {
        // The listener must be stored before the send, because a canned reply is handled inside
        // sendRequest.
        responseListener = listener;
        sendRequest(enabled ? CommandCodes.AUDIO_ON: CommandCodes.AUDIO_OFF);
    }

    public void requestUnits() {
        sendRequest(CommandCodes.UNITS_REQUEST);
    }




    public void setSteamDuration(int value) {
        sendRequest(String.format(CommandCodes.SET_STEAM_DURATION_VALUE, value));
    }

    public void setSteamPower(boolean value) {
        // Sends SS 1 or SS 0; their OK replies set or clear the sensor flag in handleResponse, and
        // the reply to SS 1 also runs refreshState.
        sendRequest( value ? CommandCodes.STEAM_STATE_ON : CommandCodes.STEAM_STATE_OFF);
    }

    public void queryStatus() {
        // Sends S? (STATUS_QUERY), not the ? that requestSteamState sends.
        sendRequest(CommandCodes.STATUS_QUERY);
    }


    public void setSteamTemperature(int value) {
        sendRequest(String.format(CommandCodes.SET_STEAM_TEMPERATURE, value));
    }

    public void requestSteamState() {
        sendRequest(CommandCodes.QUERY_STATUS);
    }

    public void requestTemperature() {
        sendRequest(String.format(CommandCodes.TEMPERATURE));
    }


    public void startProgrammableSteam() {
        // PS 1 and PS 0 contain no format specifiers, so String.format returns them unchanged.
        sendRequest(String.format(CommandCodes.PROG_STEAM_START));
    }

    public void stopProgrammableSteam() {
        sendRequest(String.format(CommandCodes.PROG_STEAM_STOP));
    }
}
