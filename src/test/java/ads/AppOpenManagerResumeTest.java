package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.LaunchedApp;

import org.junit.Test;

/** Job 2: the resume app open ads, created on App as the game's scripts do. */
public class AppOpenManagerResumeTest extends LaunchedApp {

    @Test
    public void showWhenAnAdIsHeldAndLoadTheNextOnDismissal() {
        launch();
        AppOpenManagerResume resume = new AppOpenManagerResume(app);
        AppOpenManagerResume2 resume2 = new AppOpenManagerResume2(app);
        assertFalse(resume.showAdIfAvailable());
        resume2.fetchAd();
        toBackground();
        toForeground();

        assertTrue(resume.showAdIfAvailable());
        assertTrue(resume2.showAdIfAvailable());
        advance(0);
        assertEquals(2, log("AdMob").stream().filter(line -> line.equals("show xxx on " + activity)).count());
        assertFalse(resume.showAdIfAvailable());
        assertTrue(resume.isAdAvailable());

        advance(5000);
        assertEquals(3, log("Singular").size());
        assertTrue(resume.isAdAvailable());
        assertTrue(resume2.isAdAvailable());
        assertTrue(resume.showAdIfAvailable());
    }
}
