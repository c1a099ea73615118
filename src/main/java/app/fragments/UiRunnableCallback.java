/*
 * Callback whose onDone opens HomeFragment's hint dialog, posted through runOnUiThread so the
 * dialog is built on the UI thread whichever thread calls onDone.
 */
package app.fragments;

import b.b.a.n.listeners.Callback;

public class UiRunnableCallback implements Callback {

	public final HomeFragment owner;

	public UiRunnableCallback(final HomeFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onDone() {
		owner.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HomeFragment.openHintDialog(owner);
			}
		});
	}
}
