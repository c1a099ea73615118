/*
 * Holds the command strings sent to the BCU and the reply tokens BcuClient looks for. Commands end
 * in a carriage return, and those with %d are String.format templates filled by BcuClient.
 * handleResponse picks its branch by comparing the sent request with these constants for equality,
 * so changing a constant also changes which branch handles its reply.
 */
package app.steam.command;

public class CommandCodes {

    /**
     * QUERY_STATUS (?) and STATUS_QUERY (S?) are different requests with different reply keys,
     * each handled in its own branch of handleResponse.
     */
    public static final String QUERY_STATUS = "?\r";
    public static final String AUDIO_OFF = "AS 0\r";
    public static final String AUDIO_ON =  "AS 1\r";
    public static final String SET_AIR_VALUE =  "AV %d\r";
    public static final String LIGHT_OFF =  "LS 0\r";
    public static final String LIGHT_ON =  "LS 1\r";
    public static final String SET_LIGHT_RGB =  "LL %d %d %d\r";
    public static final String LIGHT_LEVEL =  "LL";
    public static final String STEAM_STATE_OFF =  "SS 0\r";
    public static final String STEAM_STATE_ON =  "SS 1\r";
    public static final String SET_STEAM_TEMPERATURE =  "ST %d\r";
    public static final String TEMPERATURE =  "T\r";
    public static final String SET_STEAM_DURATION =  "SD\r";
    public static final String STATUS_QUERY =  "S?\r";
    public static final String PROG_STEAM_START =  "PS 1\r";
    public static final String PROG_STEAM_STOP =  "PS 0\r";
    /**
     * Takes four integers in the order setProgrammableSteamStart passes them: countdown, timer
     * value, temperature, duration.
     */
    public static final String SET_PROG_STEAM_START =  "PV %d %d %d %d\r";
    public static final String PROG_STEAM_START_QUERY =  "P?\r";
    public static final String SET_STEAM_DURATION_VALUE =  "SC %d\r";
    public static final  String STATUS_REQUEST =  "SS 2\r";
    public static final String UNITS_REQUEST =  "N\r";
    /**
     * A bare carriage return: written three times at startup to sync the BCU's line, and as the
     * keep-alive.
     */
    public static final String STARTUP_COMMAND = "\r";
    public static final String KEEP_ALIVE = "\r";
    /**
     * Sent last when the link is closed.
     */
    public static final String DISCONNECT_COMMAND = "DC\r";
    /**
     * A late terminator of the previous reply in front of a status query reply.
     */
    public static final String LEFTOVER_RESPONSE = "OK\r";



    /**
     * Reply tokens carry no carriage return; OK_RESPONSE is looked up as a key in the parsed reply
     * map.
     */
    public static final String OK_RESPONSE = "OK";
    public static final String ERROR_UNIT = "EU";
    public static final String ERROR_PROGRAM = "EP";
    public static final String ERROR_NAME = "EN";
    public static final String ERROR_MESSAGE = "EM";
    public static final String ERROR_CODE = "EC";
    public static final String ERROR_RESPONSE = "ER";

}
