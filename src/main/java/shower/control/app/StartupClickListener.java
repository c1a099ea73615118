package shower.control.app;

import android.app.Dialog;
import android.view.View;

import com.syrivan.spashowers.MainFragmentActivity;

import app.fragments.HomeFragment;

/**
 * OK on the demo-mode start dialog: closes it and shows the home screen, which onCreate leaves out
 * while the dialog is up.
 */
public class StartupClickListener implements View.OnClickListener
{
    public final MainFragmentActivity activity;
    public final Dialog dialog;

    public StartupClickListener(final MainFragmentActivity activity, final Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view)
    {
        dialog.dismiss();
        activity.replaceFragment(new HomeFragment(), HomeFragment.class.getName(), true, null);
    }
}
