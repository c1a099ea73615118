/*
 * Close button of HomeFragment's features dialog; it only dismisses the dialog and leaves the
 * seen-hint preference unchanged.
 */
package app.fragments;

import android.app.Dialog;
import android.view.View;

public class DialogDismissListener implements View.OnClickListener {

	public final Dialog dialog;

	public DialogDismissListener(final HomeFragment host, final Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
