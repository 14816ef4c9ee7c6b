/*
 * Posts or clears the game's reminder notification when an alarm broadcast arrives. onReceive
 * reads a stored place-and-mode message from preferences. If no message is stored, it cancels
 * notification 58748. Otherwise it builds the text and picks a notifId from the "notifType" extra.
 * It then wraps a tap intent to UnityPlayerActivity and has one of three builders, chosen by a
 * stored layout position, make the notification before posting it and calling callFlurry. The
 * mContext and notifManager fields are filled inside onReceive, so the builders only work when
 * called from there after that point.
 */
package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Receives alarm broadcasts and builds the notification through the helper builders below.
 */
public class NotifReceiver extends BroadcastReceiver {

	/**
	 * Filled lazily in onReceive before any builder runs; on API 26 and later the builders
	 * dereference it to look up or create the channel, so calling them on a fresh receiver would
	 * throw.
	 */
	private NotificationManager notifManager;

	/**
	 * Context of the current broadcast, stored first thing in onReceive; the builders and
	 * getNotifType read resources and preferences through it instead of their context parameter.
	 */
	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {

		mContext = context;

		// Concatenating with "" turns a missing extra into the text "null", so ntype is never null
		// and an absent type falls through to the default 0..2 branch below.
		String ntype = "" + intent.getStringExtra("notifType");

		Log.e("1ALARMnotifType", ntype);

		String unlockTime = "";

		try {
			// getStringExtra yields null when the extra is absent; every later use checks for null
			// and "" first.
			unlockTime = intent.getStringExtra("unlockNotif");
		} catch (Throwable e) {

		}

		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
		// The "empty" default acts as a sentinel: when the key is unset, control goes to the else
		// branch at the end, which cancels notification 58748 instead of posting.
		String notificationMessage = prefs.getString("notificationMessage", "empty");
		if (!notificationMessage.equals("empty")) {

			// The stored value must contain at least one "_": element 0 is the place name, element
			// 1 chooses the "continue" or "start" wording. Without an underscore messageParts[1]
			// throws, and a place name containing "_" is cut at its first underscore.
			String[] messageParts = notificationMessage.split("_");
			String message = null;
			String place = messageParts[0];

			if (messageParts[1].equals("continue")) {
				message = mContext.getString(R.string.notif_continue_pt1) + " " + place + "? " + mContext.getString(R.string.notif_continue_pt2);
			} else {
				message = mContext.getString(R.string.notif_start_pt1) + " " + place + " " + mContext.getString(R.string.notif_start_pt2);
			}

			// Resulting range of notifId by notifType: "unlock_one" gives 0,
			// "unlock_one_every_day" gives 6..8, "rew" gives 3..5, and any other value gives 0..2.
			// Only the every-day range reaches 6, which the StillLockedWeapons check below relies
			// on.
			int notifId = 0;

			if (!ntype.equalsIgnoreCase("unlock_one")) {

				if (ntype.equalsIgnoreCase("unlock_one_every_day")) {
					notifId = new Random().nextInt(3) + 6;
				} else {
					if (ntype.equalsIgnoreCase("rew")) {
						notifId = new Random().nextInt(3) + 3;
					} else {
						// Maps 1, 2 and 3 to ids 0, 1 and 2, so the result spreads the same way as
						// nextInt(3).
						switch (new Random().nextInt(3) + 1) {
							case 1:
								notifId = 0;
								break;
							case 2:
								notifId = 1;
								break;
							case 3:
								notifId = 2;
								break;

						}
					}
				}

			}

			Log.e("ALARMNotifReceiver", notifId + "");

			Intent intent2 = new Intent(mContext, UnityPlayerActivity.class);

			// The tapped activity receives notifId as "not_id", including the 6..8 range used for
			// every-day unlocks.
			intent2.putExtra("not_id", notifId);

			try {

				// "not_tm" is attached only for the two unlock types and only when unlockTime is
				// non-empty; other types start the activity with "not_id" alone.
				if (ntype.equalsIgnoreCase("unlock_one")) {

					if (unlockTime != null && !unlockTime.equals("")) {
						intent2.putExtra("not_tm", unlockTime);
					}
				}

			} catch (Throwable e) {

			}

			try {

				if (ntype.equalsIgnoreCase("unlock_one_every_day")) {

					if (unlockTime != null && !unlockTime.equals("")) {
						intent2.putExtra("not_tm", unlockTime);
					}
				}

			} catch (Throwable e) {

			}

			intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Request code 0 with FLAG_UPDATE_CURRENT makes every notification from this receiver
			// share one PendingIntent, so the latest extras replace earlier ones; FLAG_ONE_SHOT
			// lets it fire once.
			PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent2,
					PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			if (notifManager == null) {
				notifManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			}

			NotificationCompat.Builder notificationBuilder = null;

			// Chooses the layout: 0 gives the big-picture builder, 1 the custom expanded/collapsed
			// builder, 2 the collapsed-only builder. Any other value, including the -1 returned
			// when the key is unset, returns without posting or sending an event.
			int notifPosition = getNotifType();

			try {

				if (notifPosition == 0) {
					// The drawable is looked up by the name "notif_img_0" at run time, so a
					// resource with that exact name must exist.
					notificationBuilder = getNotification(this.mContext, "gc_channel", message, "GC channel", "notif_img_" + 0, contentIntent);
				} else if (notifPosition == 1) {
					notificationBuilder = getNotification2(this.mContext, "gc_channel", message, "GC channel", "notif_img_" + 0, contentIntent);
				} else if (notifPosition == 2) {
					notificationBuilder = getNotification3(this.mContext, "gc_channel", message, "GC channel", contentIntent);
				} else {
					return;

				}
			} catch (Throwable e) {
				// Any exception while building also ends the broadcast silently, with nothing
				// posted and no event sent.
				return;
			}

			// On API 26 and later the channel's own sound setting takes precedence over this
			// per-notification sound.
			notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

			Notification notification = notificationBuilder.build();

			// An unset key reads as 5, so the every-day check below passes until the game stores a
			// value of 0 or less.
			int stillLocked = prefs.getInt("StillLockedWeapons", 5);

			// Only every-day unlock notifications (notifId 6..8) are held back once
			// StillLockedWeapons reaches 0; an unset key counts as 5. All types share id 58748, so
			// each new one replaces the one on screen.
			if (notifId >= 6) {
				if (stillLocked > 0) {
					notifManager.notify(58748, notification);
				}
			} else {
				notifManager.notify(58748, notification);
			}

			// Formats the current time in the default locale, for example 14:05 PM, since "HH" is
			// the 24-hour field paired with an AM/PM marker.
			String currentDateandTime = new SimpleDateFormat("HH:mm a").format(Calendar.getInstance().getTime());
			// Resources.getSystem() reports the device locale, which may differ from the locale
			// the app's own resources use.
			String lang = Resources.getSystem().getConfiguration().locale.getLanguage();
			String country = Resources.getSystem().getConfiguration().locale.getCountry();

			Map<String, String> eventMap = new HashMap<String, String>();
			eventMap.put("language", lang);
			eventMap.put("country", country);
			eventMap.put("notif", message);
			eventMap.put("time", currentDateandTime);
			eventMap.put("id", notifId + "");

			// The event name carries the unlock time as a suffix; for example, unlockTime "3"
			// gives "notificationShow3". Other types, or an empty time, use plain
			// "notificationShow".
			if (ntype.equalsIgnoreCase("unlock_one") && unlockTime != null && !unlockTime.equals("")) {
				callFlurry("notificationShow" + unlockTime, eventMap);
			} else if (ntype.equalsIgnoreCase("unlock_one_every_day") && unlockTime != null && !unlockTime.equals("")) {
				callFlurry("notificationShow" + unlockTime, eventMap);
			} else {
				callFlurry("notificationShow", eventMap);
			}

		} else {
			// Uses the same id 58748 that the posting branch uses, so this removes whichever
			// reminder is showing.
			NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager != null) {
				notificationManager.cancel(58748);
				Log.e("notifikacija", "prekinuo sam je bate");
			}
		}

	}

	// Big picture style notification
	public NotificationCompat.Builder getNotification(Context context, String channelID, String message, String channelName, String resourceIdName,
			PendingIntent intentContentIntent) {

		NotificationCompat.Builder m_notificationBuilder = null;

		// getIdentifier returns 0 when no drawable has that name; errors that follow are caught by
		// the try block in onReceive.
		int resourceId = mContext.getResources().getIdentifier(resourceIdName, "drawable", mContext.getPackageName());

		Bitmap picture = BitmapFactory.decodeResource(mContext.getResources(), resourceId);
		Bitmap largeIcon = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher_round);

		RemoteViews notificationViewCollapsed = new RemoteViews(mContext.getPackageName(), R.layout.view_collapsed_notification2);

		notificationViewCollapsed.setTextViewText(R.id.content_text, message);

		String time = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME);
		String appName = mContext.getString(R.string.app_name);

		SpannableString text = new SpannableString(appName + "   " + time);

		int notifColor = mContext.getResources().getColor(R.color.notif_color);

		text.setSpan(new TextAppearanceSpan(mContext, R.style.notif2Style, notifColor), 0, appName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The second span starts where the app name ends and covers the three spaces plus the
		// time. With appName "Game" (4) and time "9:30 AM" (7), it runs from 4 to 14, which is the
		// full text length of 4 + 3 + 7.
		text.setSpan(new TextAppearanceSpan(mContext, R.style.TextAppearance_Compat_Notification_Time), appName.length(),
				appName.length() + time.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		notificationViewCollapsed.setTextViewText(R.id.content_title, text);

		notificationViewCollapsed.setImageViewResource(R.id.big_icon, resourceId);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

			NotificationChannel mChannel = notifManager.getNotificationChannel(channelID);

			if (mChannel == null) {
				// The channel is created only when absent, and all three builders share
				// "gc_channel", so whichever builder runs first fixes its importance; this one
				// creates it at IMPORTANCE_LOW, the others at DEFAULT.
				mChannel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_LOW);
				mChannel.enableVibration(true);

				notifManager.createNotificationChannel(mChannel);
			}

			m_notificationBuilder = new NotificationCompat.Builder(context, channelID)
					.setChannelId(channelID)
					.setAutoCancel(true)
					.setSmallIcon(R.drawable.iconotif)
					.setTicker(message)
					.setLargeIcon(largeIcon)
					.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture).bigLargeIcon(largeIcon))
					.setColor(ContextCompat.getColor(context, R.color.notif_color))
					.setContentTitle(context.getString(R.string.app_name))
					.setContentText(message)
					.setContentIntent(intentContentIntent)
					.setVibrate(new long[] { 100, 100, 100, 200, 100, 500 })
					.setLights(Color.RED, 500, 500);
		} else {
			// Before API 26 there are no channels, so the same builder is made without a channel
			// lookup.
			m_notificationBuilder = new NotificationCompat.Builder(context, channelID)
					.setAutoCancel(true)
					.setSmallIcon(R.drawable.iconotif)
					.setTicker(message)
					.setLargeIcon(largeIcon)
					.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture).bigLargeIcon(largeIcon))
					.setColor(ContextCompat.getColor(context, R.color.notif_color))
					.setContentTitle(context.getString(R.string.app_name))
					.setContentText(message)
					.setContentIntent(intentContentIntent)
					.setVibrate(new long[] { 100, 100, 100, 200, 100, 500 })
					.setLights(Color.RED, 500, 500);
		}

		return m_notificationBuilder;
	}

	/**
	 * Builds a notification from custom layouts: an expanded view with the message and the named
	 * drawable, plus a collapsed view with the same content.
	 */
	public NotificationCompat.Builder getNotification2(Context context, String channelID, String message, String channelName, String resourceIdName,
			PendingIntent intentContentIntent) {

		NotificationCompat.Builder m_notificationBuilder = null;

		int resourceId = mContext.getResources().getIdentifier(resourceIdName, "drawable", mContext.getPackageName());

		RemoteViews notificationViewExpanded = new RemoteViews(mContext.getPackageName(), R.layout.view_expanded_notification2);

		notificationViewExpanded.setTextViewText(R.id.content_text, message);

		String time = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME);
		String appName = mContext.getString(R.string.app_name);

		SpannableString text = new SpannableString(appName + "   " + time);

		int notifColor = mContext.getResources().getColor(R.color.notif_color);

		text.setSpan(new TextAppearanceSpan(mContext, R.style.notif2Style, notifColor), 0, appName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setSpan(new TextAppearanceSpan(mContext, R.style.TextAppearance_Compat_Notification_Time), appName.length(),
				appName.length() + time.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		notificationViewExpanded.setImageViewResource(R.id.big_icon, resourceId);

		RemoteViews notificationView = new RemoteViews(mContext.getPackageName(), R.layout.view_collapsed_notification2);
		notificationView.setTextViewText(R.id.content_text, message);
		notificationView.setImageViewResource(R.id.big_icon, resourceId);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

			NotificationChannel mChannel = notifManager.getNotificationChannel(channelID);

			if (mChannel == null) {
				mChannel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
				mChannel.enableVibration(true);

				notifManager.createNotificationChannel(mChannel);
			}

			m_notificationBuilder = new NotificationCompat.Builder(context, channelID)
					.setChannelId(channelID)
					.setAutoCancel(true)
					.setSmallIcon(R.drawable.iconotif)
					.setTicker(message)
					.setCustomBigContentView(notificationViewExpanded)
					.setCustomContentView(notificationView)
					.setColor(ContextCompat.getColor(context, R.color.notif_color))
					.setContentTitle(context.getString(R.string.app_name))
					.setContentText(message)
					.setContentIntent(intentContentIntent)
					.setVibrate(new long[] { 100, 100, 100, 200, 100, 500 })
					.setLights(Color.RED, 500, 500);
		} else {
			// Before API 26 the collapsed layout is set as the big content view and no content
			// title is given.
			m_notificationBuilder = new NotificationCompat.Builder(context, channelID)
					.setAutoCancel(true)
					.setSmallIcon(R.drawable.iconotif)
					.setTicker(message)
					.setCustomBigContentView(notificationView)
					.setColor(ContextCompat.getColor(context, R.color.notif_color))
					.setContentText(message)
					.setContentIntent(intentContentIntent)
					.setVibrate(new long[] { 100, 100, 100, 200, 100, 500 })
					.setLights(Color.RED, 500, 500);
		}

		return m_notificationBuilder;
	}

	/**
	 * Reads the layout choice from the "RATE_MANAGER_DATA" preferences and returns -1 when the key
	 * is unset; onReceive treats -1 as "do not post".
	 */
	private int getNotifType() {

		SharedPreferences prefs = this.mContext.getSharedPreferences("RATE_MANAGER_DATA", Context.MODE_PRIVATE);
		if (prefs != null) {
			return prefs.getInt("notifPosition", -1);
		}
		return -1;

	}

	/**
	 * Builds a notification from a single collapsed custom layout that shows the app name as its
	 * title and the message, with no image.
	 */
	public NotificationCompat.Builder getNotification3(Context context, String channelID, String message, String channelName,
			PendingIntent intentContentIntent) {

		NotificationCompat.Builder m_notificationBuilder = null;

		RemoteViews notificationViewCollapsed = new RemoteViews(mContext.getPackageName(), R.layout.view_collapsed_notification);

		notificationViewCollapsed.setTextViewText(R.id.content_text, message);

		notificationViewCollapsed.setTextViewText(R.id.content_title, mContext.getString(R.string.app_name));

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

			NotificationChannel mChannel = notifManager.getNotificationChannel(channelID);

			if (mChannel == null) {
				mChannel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
				mChannel.enableVibration(true);

				notifManager.createNotificationChannel(mChannel);
			}

			m_notificationBuilder = new NotificationCompat.Builder(context, channelID)
					.setChannelId(channelID)
					.setAutoCancel(true)
					.setSmallIcon(R.drawable.iconotif)
					.setTicker(message)
					.setCustomContentView(notificationViewCollapsed)
					.setColor(ContextCompat.getColor(context, R.color.notif_color))
					.setContentText(message)
					.setContentIntent(intentContentIntent)
					.setVibrate(new long[] { 100, 100, 100, 200, 100, 500 })
					.setLights(Color.RED, 500, 500);
		} else {
			m_notificationBuilder = new NotificationCompat.Builder(context, channelID)
					.setAutoCancel(true)
					.setSmallIcon(R.drawable.iconotif)
					.setTicker(message)
					.setCustomContentView(notificationViewCollapsed)
					.setColor(ContextCompat.getColor(context, R.color.notif_color))
					.setContentText(message)
					.setContentIntent(intentContentIntent)
					.setVibrate(new long[] { 100, 100, 100, 200, 100, 500 })
					.setLights(Color.RED, 500, 500);
		}

		return m_notificationBuilder;
	}

	public void callFlurry(String eventName, Map<String, String> eventMap) {

		try {
			// The work is handed to AsyncTask's executor, so it runs off the broadcast's main
			// thread; scheduling failures are swallowed.
			AsyncTask.execute(new Runnable() {
				@Override
				public void run() {

					int notifPosition = getNotifType();

				}
			});

		} catch (Throwable e) {

		}

	}

}
