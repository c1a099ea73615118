package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.settings.SettingsStore;
import com.syrivan.spashowers.R;

/**
 * Shows one fixed page chosen by the title string passed in the arguments.
 */
public class WebPageFragment extends BaseFragment {
    public WebView webView;
    public TextView titleText;
    public String pageKey;

    /**
     * Init views and load the selected page
     */
    @Override
    public void initViews() {
        // Requires the arguments bundle with BUNDLE_PARAM_1; without it this call fails.
        pageKey = getArguments().getString("BUNDLE_PARAM_1");
        titleText = (TextView)rootView.findViewById(R.id.titleText);
        titleText.setText(pageKey);

        webView = (WebView)rootView.findViewById(R.id.webView);

        // navigate inside webview
        webView.setWebViewClient(new WebViewClient());

        // The page is loaded both on creation and on every resume.
        onDataChanged();
    }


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
     * Load web page according to selection
     */
    @Override
    public void onDataChanged(){
        // The key is compared with localized labels, so it must come from the same resources; a
        // key matching none leaves the view unchanged.
        if(getString(R.string.imprint).equals(pageKey))
            webView.loadUrl(getString(R.string.imprint_url));
        if(getString(R.string.tnc).equals(pageKey))
            webView.loadUrl(getString(R.string.terms_and_conditions_url));
        if(getString(R.string.privacy).equals(pageKey))
            webView.loadUrl(getString(R.string.privacy_url));
        // The licenses page is loaded from the app's own raw resources.
        if(getString(R.string.licenses).equals(pageKey))
            webView.loadUrl("file:///android_res/raw/licenses.html");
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

        return inflater.inflate(R.layout.webview_fragment, container, false);
    }
}
