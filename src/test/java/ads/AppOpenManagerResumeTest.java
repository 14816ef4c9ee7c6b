/*
 * Tests the two resume app open ad managers, built on the launched App the way the game's scripts
 * build them, by what showAdIfAvailable and isAdAvailable return and by the lines logged under
 * "AdMob" and "Singular". Each test launches first so that a current activity exists, and
 * launchHoldingAds then has both managers fetch before anything is shown.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.unity3d.player.LaunchedApp;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 2: the resume app open ads, created on App as the game's scripts do. */
public class AppOpenManagerResumeTest extends LaunchedApp {

    private AppOpenManagerResume resume;
    private AppOpenManagerResume2 resume2;

    /** Launches the game and has both resume managers hold an ad. */
    private void launchHoldingAds() {
        launch();
        resume = new AppOpenManagerResume(app);
        resume2 = new AppOpenManagerResume2(app);
        resume.fetchAd();
        resume2.fetchAd();
    }

    @Test
    public void showWhenAnAdIsHeldAndLoadTheNextOnDismissal() {
        launch();
        resume = new AppOpenManagerResume(app);
        resume2 = new AppOpenManagerResume2(app);
        // resume has fetched nothing yet, so it holds no ad and reports false.
        assertFalse(resume.showAdIfAvailable());
        resume2.fetchAd();
        // The round trip runs ten seconds of looper tasks; after it, both managers are expected to
        // show, resume included, although only resume2 was fetched directly.
        toBackground();
        toForeground();

        assertTrue(resume.showAdIfAvailable());
        assertTrue(resume2.showAdIfAvailable());
        advance(0);
        // Each manager logs one show line on the current activity, so the count is 2.
        assertEquals(2, log("AdMob").stream().filter(line -> line.equals("show xxx on " + activity)).count());
        // While its ad is still up, a second call returns false, yet isAdAvailable still reports
        // true.
        assertFalse(resume.showAdIfAvailable());
        assertTrue(resume.isAdAvailable());

        advance(5000);
        // Three revenue lines: one from the launch ad and one from each resume show, once five
        // seconds have let both ads close.
        assertEquals(3, log("Singular").size());
        assertTrue(resume.isAdAvailable());
        assertTrue(resume2.isAdAvailable());
        assertTrue(resume.showAdIfAvailable());
    }

    @Test
    public void anExpiredAdThatFailsToShowIsDroppedForAFreshOne() {
        launchHoldingAds();
        // One millisecond past AppOpenAd.EXPIRY_MILLIS, so both held ads count as expired.
        advance(AppOpenAd.EXPIRY_MILLIS + 1);
        assertTrue(resume.showAdIfAvailable());
        assertTrue(resume2.showAdIfAvailable());
        advance(0);
        assertTrue(resume.showAdIfAvailable());
        assertTrue(resume2.showAdIfAvailable());
        advance(0);
        // The expired ads fail to show and are replaced, so only the fresh ones add revenue: the
        // launch ad plus two makes 3.
        assertEquals(3, log("Singular").size());
    }

    @Test
    public void showsOnTheCurrentActivityAfterAnotherIsDestroyed() {
        launchHoldingAds();
        // A second activity is set up and later destroyed after the launched one is back in front;
        // the shows must land on activity, not on other.
        ActivityController<UnityPlayerActivity> other = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        controller.pause().stop();
        other.pause();
        toForeground();
        other.stop().destroy();

        assertTrue(resume.showAdIfAvailable());
        assertTrue(resume2.showAdIfAvailable());
        assertEquals(2, log("AdMob").stream().filter(line -> line.equals("show xxx on " + activity)).count());
    }
}
