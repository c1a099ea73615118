/*
 * Declares a single no-argument callback for signalling that something changed.
 */
package app.profile.store.listener;

public interface ProfileListener {
    void onChanged();
}
