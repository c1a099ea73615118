/*
 * Base class for screens that apply the user's theme, let the subclass set up the host activity's
 * buttons, build their views, and refresh on a local BCU_DATA_CHANGED broadcast. onCreateView
 * fixes the order of calls: prepareHost, then createView, which must return the root view, then
 * initViews, which can use rootView. In onResume the receiver is registered right after an
 * immediate onDataChanged call, and it is unregistered in onPause and onDestroyView.
 */
package app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syrivan.spashowers.MainFragmentActivity;
import com.syrivan.spashowers.R;

import app.locale.LocaleUtils;
import app.notification.NotificationChannelHelper;
import app.settings.SettingsStore;
import app.settings2.SettingsRepository;

public abstract class BaseFragment extends Fragment {

    public View rootView;
    public MainFragmentActivity activity;
    public BroadcastReceiver dataReceiver;

    /**
     * Wraps the activity in a context for the language kept in the settings store.
     */
    public Context createLocalizedContext() {
        return LocaleUtils.localize(getActivity(), NotificationChannelHelper.localeFor(SettingsStore.instance.getLanguage()));
    }

    public abstract void onDataChanged();

    public abstract void initViews();
    public abstract void prepareHost();
    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void onViewStarted() {}

    public void onViewStopped() {}

    public void onBackCommand() {}

    public void onHomeCommand() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cast requires a MainFragmentActivity host; any other host throws ClassCastException
        // here.
        activity = (MainFragmentActivity) getActivity();
        SettingsRepository.getInstance(getActivity());

        // Colour index 1 selects light grey and any other value selects dark grey, each with a
        // variant when icon text is enabled. The theme is set before the subclass inflates its
        // view.
        int theme = SettingsStore.instance.getColorIndex() == 1 ?
                (SettingsStore.instance.isIconTextEnabled() ?
                        R.style.Theme_LightGrey_IconText : R.style.Theme_LightGrey)
                :
                (SettingsStore.instance.isIconTextEnabled() ?
                        R.style.Theme_DarkGrey_IconText : R.style.Theme_DarkGrey);
        getActivity().setTheme(theme);

        // Hides every host button first, so prepareHost only has to show the ones this screen
        // needs.
        activity.hideAllButtons();
        activity.setupStopButton();
        prepareHost();
        rootView = createView(inflater, container, savedInstanceState);
        initViews();

        // Only built here; it receives nothing until onResume registers it.
        dataReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onDataChanged();
            }
        };

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dataReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        onViewStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        onViewStopped();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dataReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing before registering covers any change broadcast while no receiver was
        // registered.
        onDataChanged();
        IntentFilter bcuFilter = new IntentFilter("BCU_DATA_CHANGED");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dataReceiver, bcuFilter);
    }
}
