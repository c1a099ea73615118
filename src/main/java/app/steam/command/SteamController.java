/*
 * Turns user actions into BCU commands by forwarding them to the BcuClient singleton. The
 * constructor points the three listener fields at this object and client at BcuClient.instance.
 * Every method casts client back to BcuClient because BcuApi declares no methods. BcuClient also
 * calls refreshState after an OK reply to a steam-on command.
 */
package app.steam.command;

import app.settings.SettingsStore;
import app.steam.command.bcu.BcuApi;
import app.steam.command.bcu.BcuClient;
import b.b.a.n.listeners.Callback;
import b.b.a.n.listeners.ErrorSink;
import b.b.a.n.listeners.ResponseSink;
import b.b.a.n.listeners.StatusSink;
import app.timer.CycleTimers;

public class SteamController implements ErrorSink, StatusSink,ResponseSink {

    public static SteamController instance = new SteamController();

    public ResponseSink steamView;
    public ErrorSink temperatureListener;
    public StatusSink stateListener;
    public BcuApi client;

    public SteamController() {
        steamView = this;
        temperatureListener = this;
        stateListener = this;
        client = BcuClient.instance;
    }

    public void onSteamTemperatureChanged(int value) {
        // The BCU value is offset by 38 from the UI value, so 17 becomes 55 and is sent as ST 55;
        // BcuClient removes the same 38 from TE replies.
        value += 38;
        ((BcuClient) client).setSteamTemperature(value);
    }

    public void onLightOn() {
        ((BcuClient) client).setLightOn(true);
    }

    public void onSteamOff() {
        ((BcuClient) client).setSteamPower(false);
    }

    public void onProgrammableSteamStarted() {
        ((BcuClient) client).setSteamPower(true);
        refreshState();
    }

    public void onLightOff() {
        ((BcuClient) client).setLightOn(false);
    }


    /**
     * Each of the three checks can send a temperature, so up to three ST commands go out in this
     * order: stored temperature plus 38, then 38, then 55.
     */
    public void refreshState() {
        if(CycleTimers.canRinse()) {
            int temperature = SettingsStore.instance.getSteamTemperature();
            onSteamTemperatureChanged(temperature);
        }
        if(SettingsStore.instance.isLedOn() || SettingsStore.instance.isPowerSaving()) {
            onSteamTemperatureChanged(0);
        }
        if (SettingsStore.instance.isAutoStartEnabled()){
            onSteamTemperatureChanged(17);
        }
    }

    /**
     * Sends QUERY_STATUS, STATUS_QUERY and UNITS_REQUEST in that order; complete replies to the
     * first two set eco and night mode in handleResponse.
     */
    public void requestState() {
        ((BcuClient) client).requestSteamState();
        ((BcuClient) client).queryStatus();
        ((BcuClient) client).requestUnits();
    }

    public void setLightColor(int red, int green, int blue) {
        ((BcuClient) client).setLightColor(red, green, blue);
    }

    /**
     * Stores the listener and sends AUDIO_OFF. The listener's onDone runs only if that reply
     * lacks OK.
     */
    public void audioOff(Callback listener) {
        ((BcuClient) client).setAudio(false, listener);
    }
}
