/*
 * Tests NotifReceiver.onReceive with the inputs the game's alarms give it: a message key in the
 * player prefs, a style index "notifPosition", and the "notifType" and "unlockNotif" extras.
 * receive writes these, delivers the alarm and returns the notification posted under 58748, or
 * null if none is there. The checks cover the text, the channel and the intent that a tap starts.
 */
package notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.unity3d.player.LaunchedApp;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;

/** Job 15: the reminder notification that the game's alarms deliver to NotifReceiver. */
public class NotifReceiverTest extends LaunchedApp {

    private SharedPreferences playerPrefs() {
        return app.getSharedPreferences(app.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
    }

    private Notification receive(String message, int notifPosition, String notifType) {
        // commit writes synchronously, so onReceive reads the new values.
        playerPrefs().edit().putString("notificationMessage", message).commit();
        app.getSharedPreferences("RATE_MANAGER_DATA", Context.MODE_PRIVATE).edit().putInt("notifPosition", notifPosition).commit();
        Intent alarm = new Intent(app, NotifReceiver.class).putExtra("notifType", notifType).putExtra("unlockNotif", "12h");
        new NotifReceiver().onReceive(app, alarm);
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(58748);
    }

    private static Intent tapIntent(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void eachStylePostsTheReminderWithItsTapIntent() {
        for (int position = 0; position < 3; position++) {
            Notification notification = receive("Forest_continue", position, "daily");
            assertEquals("Ready to go back to Forest? Your progress is waiting.", notification.extras.getString(Notification.EXTRA_TEXT));
            assertEquals("gc_channel", notification.getChannelId());
            Intent tap = tapIntent(notification);
            assertEquals(UnityPlayerActivity.class.getName(), tap.getComponent().getClassName());
            // Styles 0 to 2 each post, and a tap opens UnityPlayerActivity with not_id between 0
            // and 2; a daily reminder carries no not_tm even though unlockNotif is passed.
            assertTrue(tap.getIntExtra("not_id", -1) >= 0 && tap.getIntExtra("not_id", -1) <= 2);
            assertNull(tap.getStringExtra("not_tm"));
        }
        Notification start = receive("Forest_start", 2, "unlock_one");
        assertEquals("Start your adventure in Forest today!", start.extras.getString(Notification.EXTRA_TEXT));
        // An unlock_one reminder uses not_id 0 and passes the "12h" extra on as not_tm.
        assertEquals(0, tapIntent(start).getIntExtra("not_id", -1));
        assertEquals("12h", tapIntent(start).getStringExtra("not_tm"));
    }

    @Test
    public void otherStylesPostNothingAndNoMessageCancels() {
        // Style 3 posts nothing.
        assertNull(receive("Forest_start", 3, "daily"));
        assertNotNull(receive("Forest_start", 0, "daily"));
        playerPrefs().edit().remove("notificationMessage").commit();
        new NotifReceiver().onReceive(app, new Intent(app, NotifReceiver.class));
        // With the message removed, the receiver also cancels the reminder posted by the call just
        // before.
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(58748));
    }

    @Test
    public void dailyUnlockIsHeldBackOnceNothingIsLocked() {
        Notification daily = receive("Forest_start", 1, "unlock_one_every_day");
        // A daily unlock uses a not_id of at least 6.
        assertTrue(tapIntent(daily).getIntExtra("not_id", -1) >= 6);
        assertEquals("12h", tapIntent(daily).getStringExtra("not_tm"));
        // Cleared so that a null afterwards means nothing was posted; with StillLockedWeapons at
        // 0, the daily unlock is held back.
        app.getSystemService(NotificationManager.class).cancelAll();
        playerPrefs().edit().putInt("StillLockedWeapons", 0).commit();
        assertNull(receive("Forest_start", 1, "unlock_one_every_day"));
    }
}
