/*
 * Drives AudioAdManager through one audio logo ad: creating it on the activity, showing it, the
 * IAudioAds callbacks counted in showed and closed, the design events it reports, and its
 * forwarding of resume and pause.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.util.TypedValue;

import com.unity3d.player.LaunchedApp;

import java.util.Locale;

import org.junit.Test;

/** Job 14: the PlayOn audio logo ad, through the PlayOn stand-in. */
public class AudioAdManagerTest extends LaunchedApp {

    private int showed;
    private int closed;

    @Test
    public void audioAdShowsTellsTheGameAndReportsItsEvents() throws Exception {
        launch();
        AudioAdManager audio = AudioAdManager.getInstance();
        audio.createAds(activity, new IAudioAds() {
            @Override
            public void adShowed() {
                showed++;
            }

            @Override
            public void adClosed() {
                closed++;
            }
        });
        // No looper task has run yet, so no ad is loaded and the show returns false.
        assertFalse(audio.showAudioAd());
        advance(0);
        // Five dp in pixels at the activity's density, for example 10 at density 2.0; the setLogo
        // line must carry that value.
        int logoSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, activity.getResources().getDisplayMetrics());
        assertTrue(log("PlayOn").contains("AdUnit AudioLogoAd"));
        assertTrue(log("PlayOn").contains("setLogo CenterLeft " + logoSize + " -200 70"));

        assertTrue(audio.showAudioAd());
        assertEquals(1, showed);
        assertTrue(audio.isAudioAdShowed());
        // A second show while the ad is up returns false.
        assertFalse(audio.showAudioAd());
        advance(5000);
        assertEquals(1, closed);
        assertFalse(audio.isAudioAdShowed());

        // Events go through AsyncTask's serial executor, so they are awaited before the log is
        // read; each must appear once, tagged with the device's language and country.
        awaitEvents();
        Locale locale = Resources.getSystem().getConfiguration().locale;
        String language = "language:" + locale.getLanguage();
        String country = "country:" + locale.getCountry();
        for (String event : new String[] {"AudioAdShow", "AudioAdImpression", "AudioAdClose"}) {
            assertEquals(event, 1, log("GameAnalytics").stream().filter(line -> line.startsWith("designEvent " + event + ":")
                    && line.contains(language) && line.contains(country)).count());
        }

        audio.onResume();
        audio.onPause();
        assertTrue(log("PlayOn").containsAll(java.util.List.of("OnResume", "OnPause")));
    }
}
