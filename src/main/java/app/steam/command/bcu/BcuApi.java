/*
 * Empty interface that BcuClient implements and SteamController holds its client through.
 */
package app.steam.command.bcu;

public interface BcuApi {
}
