/*
 * Key listener for a start dialog: a released back key dismisses the dialog held here and finishes
 * the activity, consuming the event; any other key or action returns false and is left to the
 * dialog.
 */
package shower.control.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.syrivan.spashowers.MainFragmentActivity;

/**
 * Back on a demo-mode start dialog closes the dialog and the activity.
 */
public class StartupBackListener implements DialogInterface.OnKeyListener
{
    public final MainFragmentActivity activity;
    public final Dialog dialog;

    public StartupBackListener(final MainFragmentActivity activity, final Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(final DialogInterface dialogInterface, final int keyCode, final KeyEvent event)
    {
        // A press sends ACTION_DOWN before ACTION_UP, so acting on ACTION_UP alone keeps one press
        // from running this twice.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
        {
            dialog.dismiss();
            activity.finish();
            return true;
        }
        return false;
    }
}
