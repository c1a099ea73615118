package shower.control.app;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;

import com.syrivan.spashowers.MainFragmentActivity;

/**
 * The button of the demo-mode start dialog shown with audio on. Works once, like
 * StartupClickListener.
 */
public class StartupButtonListener extends StartupClickListener
{
    public final ImageButton button;

    public StartupButtonListener(final MainFragmentActivity activity, final ImageButton button, final Dialog dialog)
    {
        super(activity, dialog);
        this.button = button;
    }

    @Override
    public void onClick(final View view)
    {
        button.setOnClickListener(null);
        super.onClick(view);
    }
}
