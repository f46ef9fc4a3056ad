/*
 * Builds the notifications the download service shows: a running-status notification with pause,
 * resume and stop buttons, and one-off notices for no network, a refused mobile network and a
 * finished queue. Each public builder first registers its channel on Android O and later, then
 * wraps intents in immutable PendingIntents, fills a NotificationCompat builder and returns the
 * built Notification for the caller to post. The status notification goes to a quiet
 * default-importance channel, while the notices go to a high-importance channel. The caller
 * supplies the channel id on every call.
 */
package com.devs.jungle.newmangapower.services.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.devs.jungle.newmangapower.R;
import com.devs.jungle.newmangapower.activities.downloaded.LocalMangaActivity;
import com.devs.jungle.newmangapower.activities.manager.MangaDownloadsActivity;
import com.devs.jungle.newmangapower.activities.settings.SettingsActivity;
import com.devs.jungle.newmangapower.services.DownloadService;

/**
 * Class that is responsible for creating notifications for download service
 */
public class DownloadNotifications {
    /**
     * Registers the channel for the ongoing status notification with default importance but no
     * sound and no vibration, so each update of the status text posts without alerting the user.
     * Creating a channel whose id already exists does not reset the user's settings for it, so
     * this can run before every notification.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void createManagerChannel(Context context, String channelId) {
        String channelName = context.getString(R.string.manager_channel_name);

        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setSound(null, null);
        channel.enableVibration(false);
        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager service = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(channel);
    }

    /**
     * Initialize service channel for normal info notifications
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void createOtherChannel(Context context, String channelId) {
        // High importance lets these one-off notices appear as heads-up alerts, and unlike the
        // manager channel this one keeps the system default sound and vibration. The channel name
        // is a fixed literal, not a string resource.
        NotificationChannel channel = new NotificationChannel(channelId, "Other Notification", NotificationManager.IMPORTANCE_HIGH);
        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        NotificationManager service = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(channel);
    }

    /**
     * Create notification with buttons Pause,Stop, Resume and info about downloaded chapter
     */
    public static Notification createDownloadNotification(Context context, String info, String channelId, DownloadService.ServiceAction state) {
        // Channels exist only from API 26, and below that level the builder ignores the channel
        // id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createManagerChannel(context, channelId);
        }
        //create intents that will start service with particular actions
        Intent intentResume = new Intent(context, DownloadService.class);
        intentResume.setAction(DownloadService.ServiceAction.ACTION_RESUME.name());
        // All three service PendingIntents use request code 0, yet they stay distinct because
        // their intents differ by action, and the action carries the ServiceAction name.
        PendingIntent pIntentResume = PendingIntent.getService(context, 0,
                intentResume, PendingIntent.FLAG_IMMUTABLE);

        Intent intentStop = new Intent(context, DownloadService.class);
        intentStop.setAction(DownloadService.ServiceAction.ACTION_STOP.name());
        PendingIntent pIntentStop = PendingIntent.getService(context, 0,
                intentStop, PendingIntent.FLAG_IMMUTABLE);

        Intent intentPause = new Intent(context, DownloadService.class);
        intentPause.setAction(DownloadService.ServiceAction.ACTION_PAUSE.name());
        PendingIntent pIntentPause = PendingIntent.getService(context, 0,
                intentPause, PendingIntent.FLAG_IMMUTABLE);
        Intent intentResultPauseService = new Intent(context, MangaDownloadsActivity.class);
        // Tapping the notification opens the downloads screen; SINGLE_TOP with CLEAR_TOP brings an
        // existing instance forward and removes the activities above it instead of stacking a new
        // copy.
        intentResultPauseService.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent intentResultService = PendingIntent.getActivity(context, 0, intentResultPauseService, PendingIntent.FLAG_IMMUTABLE);
        //init the actual notification
        NotificationCompat.Builder downloadNotification = new NotificationCompat.Builder(context, channelId);
        downloadNotification.setContentIntent(intentResultService);
        downloadNotification.setShowWhen(true);
        downloadNotification.setContentTitle(context.getString(R.string.app_name));
        downloadNotification.setContentText(info);
        // The buttons mirror the current state: when paused it offers Resume and Stop with a pause
        // small icon, and when started or resumed it offers Pause and Stop with the system
        // download icon. Any other state, such as ACTION_STOP, adds no buttons and no small icon
        // here.
        if (state == DownloadService.ServiceAction.ACTION_PAUSE) {
            downloadNotification.addAction(R.drawable.ic_play_arrow_black, context.getString(R.string.service_resume_downloads), pIntentResume);
            downloadNotification.addAction(android.R.drawable.ic_media_pause, context.getString(R.string.service_stop_downloadp), pIntentStop);
            downloadNotification.setSmallIcon(android.R.drawable.ic_media_pause);
        } else if (state == DownloadService.ServiceAction.ACTION_START || state == DownloadService.ServiceAction.ACTION_RESUME) {
            downloadNotification.addAction(R.drawable.ic_pause_black, context.getString(R.string.service_pause_downloads), pIntentPause);
            downloadNotification.addAction(R.drawable.ic_stop_black_24dp, context.getString(R.string.service_stop_downloadp), pIntentStop);
            downloadNotification.setSmallIcon(android.R.drawable.stat_sys_download);
        }

        return downloadNotification.build();
    }

    /**
     * Notification about lack of network connection.
     */
    public static Notification createNoNetworkNotification(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createOtherChannel(context, channelId);
        }
        // Tapping opens the system Wi-Fi settings screen, and the Stop button sends ACTION_STOP to
        // the service in the same way as the button on the status notification.
        PendingIntent pIntentWIFISettings = PendingIntent.getActivity(context, 0,
                new Intent(Settings.ACTION_WIFI_SETTINGS), PendingIntent.FLAG_IMMUTABLE);

        Intent intentStop = new Intent(context, DownloadService.class);
        intentStop.setAction(DownloadService.ServiceAction.ACTION_STOP.name());
        PendingIntent pIntentStop = PendingIntent.getService(context, 0,
                intentStop, PendingIntent.FLAG_IMMUTABLE);
        //init the actual notification
        NotificationCompat.Builder downloadNotification = new NotificationCompat.Builder(context, channelId);
        downloadNotification.setContentIntent(pIntentWIFISettings);
        downloadNotification.setSmallIcon(android.R.drawable.stat_sys_warning);
        downloadNotification.setContentTitle(context.getString(R.string.app_name));
        // Priority matters only below API 26, where there are no channels; on O and later the
        // channel's high importance applies instead. Below API 24 the notice gets minimum
        // priority, so it stays low in the shade instead of popping up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            downloadNotification.setPriority(NotificationCompat.PRIORITY_HIGH);
        } else {
            downloadNotification.setPriority(NotificationCompat.PRIORITY_MIN);
        }
        downloadNotification.addAction(R.drawable.ic_stop_black_24dp, context.getString(R.string.service_stop_downloadp), pIntentStop);
        downloadNotification.setContentText(context.getString(R.string.no_network_download_info));
        return downloadNotification.build();
    }

    /**
     * Notification about try downloading on mobile network
     */
    public static Notification createNoMobileNetworkNotification(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createOtherChannel(context, channelId);
        }
        // Unlike the no-network notice this one has no Stop button, and tapping it opens the app's
        // own settings screen instead of the system settings.
        PendingIntent pIntentSettings = PendingIntent.getActivity(context, 0,
                new Intent(context, SettingsActivity.class),
                PendingIntent.FLAG_IMMUTABLE);

        //init the actual notification
        NotificationCompat.Builder downloadNotification = new NotificationCompat.Builder(context, channelId);
        downloadNotification.setContentIntent(pIntentSettings);
        downloadNotification.setSmallIcon(android.R.drawable.stat_sys_warning);
        downloadNotification.setContentTitle(context.getString(R.string.app_name));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            downloadNotification.setPriority(NotificationCompat.PRIORITY_HIGH);
        } else {
            downloadNotification.setPriority(NotificationCompat.PRIORITY_MIN);
        }
        downloadNotification.setContentText(context.getString(R.string.no_mobile_network_download_info));
        return downloadNotification.build();
    }

    /**
     * Notification that informs that queue is empty and download is finished
     */
    public static Notification createDownloadFinishedNotification(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createOtherChannel(context, channelId);
        }
        // Tapping the finished notice opens LocalMangaActivity and reuses an existing instance
        // through the same flag pair as the status notification.
        Intent intentResultService = new Intent(context, LocalMangaActivity.class);
        intentResultService.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pIntenResultService = PendingIntent.getActivity(context, 0, intentResultService, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder downloadNotification = new NotificationCompat.Builder(context, channelId);
        downloadNotification.setContentIntent(pIntenResultService);
        downloadNotification.setSmallIcon(android.R.drawable.stat_sys_download_done);
        downloadNotification.setContentTitle(context.getString(R.string.app_name));
        // Follows the same priority split as the other notices, so the pre-O behaviour matches
        // across all three.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            downloadNotification.setPriority(NotificationCompat.PRIORITY_HIGH);
        } else {
            downloadNotification.setPriority(NotificationCompat.PRIORITY_MIN);
        }
        downloadNotification.setContentText(context.getString(R.string.download_finished));
        return downloadNotification.build();
    }
}
