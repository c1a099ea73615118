/*
 * Opens each of the four information pages from the settings screen and checks that each one shows
 * its title in a web page screen. It collects the address the web view loaded for each page and
 * compares the list, in order, with the expected addresses. The licence page's raw resource must
 * also open.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppRun;
import app.fragments.HomeFragment;
import app.fragments.PresetListFragment;
import app.fragments.WebPageFragment;
import phone.Phone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The information pages, from the settings screen's list button. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest
{
    @Test
    public void eachInformationPageOpensInTheWebView() throws Exception
    {
        final Phone phone = AppRun.startUntil(HomeFragment.class);
        phone.tapText("Settings");
        phone.tap("btn_playlists");
        final List<String> loaded = new ArrayList<String>();
        // The order here must match the expected list in the assertion below, because the
        // comparison is by position.
        for (final String page : Arrays.asList("Imprint", "Terms and conditions", "Privacy policy", "Licences"))
        {
            // Each pass starts from the preset list, which btn_menu at the end of the previous
            // pass returns to.
            assertTrue(phone.runUntil(() -> phone.fragment() instanceof PresetListFragment, 3000));
            phone.tapText(page);
            assertTrue(phone.runUntil(() -> phone.fragment() instanceof WebPageFragment, 3000));
            assertTrue(phone.viewWithText(page) != null); // the page's title
            // Robolectric's WebView shadow records the last URL given to the view, and it is read
            // before the page is left.
            loaded.add(shadowOf(((WebPageFragment) phone.fragment()).webView).getLastLoadedUrl());
            phone.tap("btn_menu");
        }
        assertEquals(Arrays.asList("https://www.example.com/imprint", "https://www.example.com/terms",
                "https://www.example.com/privacy", "file:///android_res/raw/licenses.html"), loaded);
        // that last address is the app's own page
        phone.app.getResources().openRawResource(com.syrivan.spashowers.R.raw.licenses).close();
    }
}
