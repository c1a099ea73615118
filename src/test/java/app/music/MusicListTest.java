package app.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.fragments.HomeFragment;
import app.settings.SettingsStore;
import com.syrivan.spashowers.StartActivity;
import com.syrivan.spashowers.data.AppData;
import phone.Phone;

import java.io.File;
import java.util.Arrays;

/** Once the user allows storage access, the phone's music becomes the track list. */
@RunWith(RobolectricTestRunner.class)
public class MusicListTest
{
    @Test
    public void grantedStorageLoadsTheMusicByTitle() throws Exception
    {
        final Phone phone = new Phone(Phone.BCU_NAME);
        final File sunrise = phone.putMusic("Sunrise", 1000);
        final File rain = phone.putMusic("Morning rain", 1000);
        phone.launch(StartActivity.class); // the app asks for storage access, the user allows it
        assertTrue(phone.runUntil(() -> phone.fragment() instanceof HomeFragment, 20000));
        assertEquals(Arrays.asList(rain.getAbsolutePath(), sunrise.getAbsolutePath()), SettingsStore.instance.getTrackPaths());
        assertEquals(Arrays.asList("Morning rain", "Sunrise"), AppData.nameList);
    }
}
