package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.settings.SettingsStore;
import com.syrivan.spashowers.R;

/**
 * Shows the list of presets; selecting one opens it as a web page.
 */
public class PresetListFragment extends BaseFragment {
    public ListView presetList;
    public TextView titleText;

    /**
     * Refresh the host's buttons
     */
    @Override
    public void prepareHost() {
        if (SettingsStore.instance.isLightOn()) {
            activity.updateNextButton();
        }

        activity.setupSettingsButton();
        activity.setupMenuButton();
    }

    /**
     * Init views and fill the list
     */
    @Override
    public void initViews() {
        presetList = (ListView)rootView.findViewById(R.id.presetList);
        titleText = (TextView)rootView.findViewById(R.id.titleText);
        // Title is set before the list is filled.
        titleText.setText(getString(R.string.label_balneologiepresets));
        // The list is filled both on creation and on every resume.
        onDataChanged();
    }

    /**
     * Populate list
     */
    @Override
    public void onDataChanged() {
        // The adapter and click listener are rebuilt on each resume from the presets string array.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.message_list_item, getResources().getStringArray(R.array.presets));
        presetList.setAdapter(adapter);
        presetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {

                // The item text itself is passed on and the next screen uses it to choose the
                // page.
                String text = (String) presetList.getItemAtPosition(position);

                Fragment nextFrag= new WebPageFragment();

                Bundle args = new Bundle();

                // Key must match the one read by WebPageFragment.
                args.putString("BUNDLE_PARAM_1", text);

                nextFrag.setArguments(args);

                // Added to the back stack under this list's name, so going back returns to the
                // list.
                activity.replaceFragment(nextFrag, PresetListFragment.class.getName(), true ,nextFrag.getArguments());

            }
        });

    }


    /**
     * Inflates the fragment's layout.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.presets_list_fragment, container, false);
    }
}
