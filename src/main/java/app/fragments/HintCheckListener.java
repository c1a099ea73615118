/*
 * Checkbox handler for the features dialog. It stores the checked state under
 * user_seen_background_mode_hint, the key HomeFragment.onActivityCreated reads to decide whether
 * to show that dialog again; unchecking writes false, so the dialog returns.
 */
package app.fragments;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.settings.SettingsStore;

public class HintCheckListener implements CompoundButton.OnCheckedChangeListener {

	public HintCheckListener(final HomeFragment host) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SharedPreferences.Editor editor = SettingsStore.instance.storage.preferences.edit();
		editor.putBoolean("user_seen_background_mode_hint", isChecked);
		editor.commit();
	}
}
