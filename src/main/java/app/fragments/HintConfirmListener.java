/*
 * Settings button of the features dialog shown by HomeFragment.onActivityCreated: it replaces the
 * screen with an OptionsFragment through the host activity, then dismisses the dialog.
 */
package app.fragments;

import android.app.Dialog;
import android.view.View;

public class HintConfirmListener implements View.OnClickListener {

	public final HomeFragment host;
	public final Dialog dialog;

	public HintConfirmListener(final HomeFragment host, final Dialog dialog) {
		this.host = host;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		OptionsFragment fragment = new OptionsFragment();
		host.activity.replaceFragment(fragment, OptionsFragment.class.getName(), true, null);
		dialog.dismiss();
	}
}
