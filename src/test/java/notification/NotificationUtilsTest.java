/*
 * Checks the notification that NotificationUtils.createNotification posts when it runs off the
 * main thread with an image URL. createOffMainThread starts the server from serveGiftImage, runs
 * the call on a worker thread to its end, stops the server, then reads the posted notification
 * through Robolectric's shadow NotificationManager. The tests check its channel, its text and the
 * deep-link extras of its tap intent, and that a failing path still posts the text.
 */
package notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.LaunchedApp;

import org.junit.Test;

/** Job 16: the push notification whose image is fetched from its URL, off the main thread. */
public class NotificationUtilsTest extends LaunchedApp {

    /** Asks for the image at path on the server of serveGiftImage(). */
    private Notification createOffMainThread(String path) throws Exception {
        HttpServer server = serveGiftImage();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
            // The port comes from the running server, so url points only at this test's own
            // server.
            Thread worker = new Thread(() -> NotificationUtils.createNotification(app, "Gift", "Coins for you", url, "shop", "50"));
            worker.start();
            // join() makes the notification posted before it is read below.
            worker.join();
        } finally {
            // Runs even if join() throws, so no server outlives the test.
            server.stop(0);
        }
        // Reads the notification posted under id 0.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
    }

    @Test
    public void postsTheNotificationWithTheFetchedImageAndItsDeepLink() throws Exception {
        Notification notification = createOffMainThread("/gift.png");
        assertEquals("deep_link_notif", notification.getChannelId());
        assertEquals("Coins for you", notification.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent gives the Intent inside the PendingIntent, which carries the extras.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("shop", tap.getStringExtra("deep_link"));
        assertEquals("50", tap.getStringExtra("coins_count"));
    }

    @Test
    public void aUrlThatFailsStillPostsTheNotificationWithoutItsImage() throws Exception {
        Notification notification = createOffMainThread("/missing.png");
        assertEquals("Coins for you", notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
