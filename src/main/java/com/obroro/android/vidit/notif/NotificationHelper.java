/*
 * Posts and cancels status bar notifications for video generation results, generation progress and
 * sequence reminders. Each public method loads its strings from resources, builds an optional
 * PendingIntent and hands off to showNotification (with light and sound) or showInfoNotification
 * (silent). Both of those build through createNotification. The notification id decides
 * replacement: posting under an id that is already shown replaces that notification.
 */
package com.obroro.android.vidit.notif;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.obroro.android.vidit.R;
import com.obroro.android.vidit.SequencesActivity_;
import com.obroro.android.vidit.constant.IntentConstants;
import com.obroro.android.vidit.model.Sequence;

public class NotificationHelper {
	
	public static void showVideoGenerationNotificationError(Context context){
		String notificationMarquee = context.getString(R.string.notification_marquee_generated_error);
        String notificationTitle = context.getString(R.string.notification_title_generated_error);
        String notificationContent = String.format(context.getString(R.string.notification_content_generated_error));
        // The id is the current time truncated to int, so each error gets its own notification
        // instead of replacing the last one; the null intent means tapping opens nothing.
        showNotification(context, null, (int) System.currentTimeMillis(), notificationMarquee, notificationTitle, notificationContent);
	}

	public static void showVideoCreatedNotif(Context context, long movieId, String moviePath) {
        String notificationMarquee = context.getString(R.string.notification_marquee_generated);
        String notificationTitle = context.getString(R.string.notification_title_generated);
        String notificationContent = String.format(context.getString(R.string.notification_content_generated));
        
        Intent videoViewIntent = createInAppVideoIntent(context, movieId, moviePath);
        // Intent equality ignores extras, so the movie id as request code keeps one PendingIntent
        // per movie. FLAG_CANCEL_CURRENT discards a matching earlier one, so the new path extra is
        // what gets delivered.
        PendingIntent pi = PendingIntent.getActivity(context, (int) movieId, videoViewIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        showNotification(context, pi, (int) System.currentTimeMillis(), notificationMarquee, notificationTitle, notificationContent);
    }
	
	/**
	 * Notification to remind the user to create a new picture at a customized hour/day/week.
	 * @param context
	 * @param sequence the linked sequence
	 */
	public static void showReminderNotification(Context context, Sequence sequence) {
        String notificationMessage = context.getString(R.string.notification_content_reminder);
        String notificationTicker = context.getString(R.string.notification_title_reminder);
        // The marquee resource is a format string that takes the sequence name.
        String notificationTitle = String.format(context.getString(R.string.notification_marquee_reminder), sequence.getName());
        
        Intent notificationIntent = new Intent(context, SequencesActivity_.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and an identical intent mean all reminders share one PendingIntent, which
        // opens the sequences screen.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        
        // Using the sequence id as notification id makes a newer reminder for the same sequence
        // replace the previous one.
        showNotification(context, contentIntent, (int) sequence.getId(), notificationTicker, notificationTitle, notificationMessage);
    }
	
	/**
	 * The movie id is the notification id, so repeated progress updates for one movie replace each
	 * other and cancelNotification with that id removes them.
	 */
	public static void showVideoGenerationNotification(Context context, long movieId, String title, String message){
        // Creates notification
        Intent notificationIntent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The title becomes the content title and the message the content text, since
        // createNotification shows its marquee argument as the title and its title argument as the
        // text.
        showInfoNotification(context, contentIntent, (int) movieId,title,message,message);
    }


    /**
     * Removes the notification posted under this id; an id with nothing shown has no effect.
     */
    public static void cancelNotification(Context context, int notifId){
        NotificationManager mNotificationManager =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(notifId);
    }
    
    /**
     * Builds an ACTION_VIEW intent, so any app that handles video/mp4 can open the path.
     */
    private static Intent createDefaultVideoIntent(Context context,String moviePath){
        Intent videoViewIntent = new Intent(Intent.ACTION_VIEW);
        videoViewIntent.setDataAndType(Uri.parse(moviePath), "video/mp4");
        return videoViewIntent;
    }
    
    private static Intent createInAppVideoIntent(Context context, long movieId,String moviePath){
        Intent videoViewIntent = new Intent(context, SequencesActivity_.class);
        // NEW_TASK lets the notification start the activity from outside an activity, and
        // CLEAR_TOP closes activities above an existing SequencesActivity_ instance.
        videoViewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        videoViewIntent.putExtra(IntentConstants.EXTRA_SEQUENCE_ID, movieId);
        videoViewIntent.putExtra(IntentConstants.EXTRA_FILE_PATH, moviePath);
        return videoViewIntent;
    }
    
    private static void showNotification(Context context, PendingIntent contentIntent,int notifId, String marquee,String title, String message) {
        NotificationManager notificationManager =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = createNotification(context, contentIntent, marquee, title, message);
        // Assigning flags replaces any the builder set. Auto-cancel dismisses the notification
        // when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        notification.ledARGB = Color.MAGENTA;
        // On for 1 ms and off for 0 keeps the light on.
        notification.ledOnMS = 1;
        notification.ledOffMS = 0;
        // The device's default notification sound.
        notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        notificationManager.notify(notifId, notification);
    }
    
    private static void showInfoNotification(Context context, PendingIntent contentIntent,int notifId, String marquee,String title, String message) {
        NotificationManager notificationManager =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = createNotification(context, contentIntent, marquee, title, message);
        // Only auto-cancel is set, with no light and no sound, so progress updates stay quiet.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.sound = null;
        notificationManager.notify(notifId, notification);
    }
    
    /**
     * The marquee argument becomes the content title and the title argument the content text.
     */
    private static Notification createNotification(Context context, PendingIntent contentIntent,String marquee,String title, String message){
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_vidit)
                        .setContentTitle(marquee)
                        .setContentText(title)
                        .setContentIntent(contentIntent);

        return mBuilder.build();
    }

}
