/*
 * Posts a notification whose title, body, image address, deep link and coin count come from the
 * caller. createNotification fills the shared static manager, then getNotification downloads the
 * image and builds expanded and collapsed custom views on channel "deep_link_notif". Tapping opens
 * UnityPlayerActivity with the "deep_link" and "coins_count" extras. When building fails,
 * getNotification returns null and nothing is posted.
 */
package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NotificationUtils {

	/**
	 * Static and shared across calls; set on the first createNotification call, and
	 * getNotification relies on it being set before it runs on API 26 and later.
	 */
	private static NotificationManager notifManager;

	/**
	 * The image is fetched synchronously from imgUrl, so this must run off the main thread. When
	 * the image can't be had, the notification is posted without it.
	 */
	public static void createNotification(Context mContext, String title, String body, String imgUrl, String deepLink, String coinsCount) {

		if (notifManager == null) {
			notifManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		Intent intent = new Intent(mContext, UnityPlayerActivity.class);

		intent.putExtra("deep_link", deepLink);
		intent.putExtra("coins_count", coinsCount);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Request code 0 with FLAG_UPDATE_CURRENT means a newer notification's deep link and coin
		// count replace those of an earlier, untapped one.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationCompat.Builder notificationBuilder = getNotification(mContext, "deep_link_notif", body, title, imgUrl, contentIntent);

		if (notificationBuilder != null) {

			notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

			Notification notification = notificationBuilder.build();

			Log.e("firebaseNotifTest", "Show Notification!!!!!");

			// Id 0 is used for every notification from this class, so each new one replaces the
			// previous one. It does not collide with the receiver's 58748.
			notifManager.notify(0, notification);

		}

	}

	private static NotificationCompat.Builder getNotification(Context context, String channelID, String message, String contentTitle, String url,
			PendingIntent intentContentIntent) {

		NotificationCompat.Builder m_notificationBuilder = null;

		try {
			// Network, URL and decode errors leave the image out.
			Bitmap myBitmap = null;
			try {
				URL imageUrl = new URL(url);
				HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
				connection.setDoInput(true);
				// An HTTP error status makes getInputStream throw, which the surrounding catch
				// turns into a missing image.
				connection.connect();
				try (InputStream input = connection.getInputStream()) {
					myBitmap = BitmapFactory.decodeStream(input);
				}
			} catch (Throwable e) {
			}

			RemoteViews mExpandedRV = new RemoteViews(context.getPackageName(), R.layout.view_expanded_notification2);

			mExpandedRV.setTextViewText(R.id.content_text, message);
			mExpandedRV.setTextViewText(R.id.content_title, contentTitle);
			mExpandedRV.setImageViewBitmap(R.id.big_icon, myBitmap);

			RemoteViews mCollapsedRV = new RemoteViews(context.getPackageName(), R.layout.view_collapsed_notification2);

			mCollapsedRV.setTextViewText(R.id.content_text, message);
			mCollapsedRV.setImageViewBitmap(R.id.big_icon, myBitmap);

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

				NotificationChannel mChannel = notifManager.getNotificationChannel(channelID);

				if (mChannel == null) {
					// The channel takes the title of the first notification that creates it as its
					// name; later titles do not rename it.
					mChannel = new NotificationChannel(channelID, contentTitle, NotificationManager.IMPORTANCE_DEFAULT);
					mChannel.enableVibration(true);

					notifManager.createNotificationChannel(mChannel);
				}

				m_notificationBuilder = new NotificationCompat.Builder(context, channelID)
						.setChannelId(channelID)
						.setAutoCancel(true)
						.setSmallIcon(R.drawable.iconotif)
						.setTicker(message)
						.setCustomBigContentView(mExpandedRV)
						.setCustomContentView(mCollapsedRV)
						.setColor(ContextCompat.getColor(context, R.color.notif_color))
						.setContentText(message)
						.setContentIntent(intentContentIntent)
						.setVibrate(new long[] { 100, 100, 100, 200, 100, 500 })
						.setLights(Color.RED, 500, 500);
			} else {

				// Before API 26 only the collapsed view, which has no title text, is used as the
				// big content view.
				m_notificationBuilder = new NotificationCompat.Builder(context, channelID)
						.setAutoCancel(true)
						.setSmallIcon(R.drawable.iconotif)
						.setTicker(message)
						.setCustomBigContentView(mCollapsedRV)
						.setColor(ContextCompat.getColor(context, R.color.notif_color))
						.setContentText(message)
						.setContentIntent(intentContentIntent)
						.setVibrate(new long[] { 100, 100, 100, 200, 100, 500 })
						.setLights(Color.RED, 500, 500);
			}

		} catch (Throwable e) {
			// A null builder makes createNotification skip posting entirely.
			m_notificationBuilder = null;
		}

		return m_notificationBuilder;
	}

}
