/*
 * Promotes the playback service to the foreground with the given notification, declaring it a
 * media playback service.
 */
package app.episodes;

import android.app.Notification;
import android.content.pm.ServiceInfo;

import th.or.evtetix.tkread.features.podcast.PlaybackServiceImpl;

public final class ForegroundNotifier {

    public static void startForeground(PlaybackServiceImpl service, Notification musicNotification) {
        // This three-argument overload needs API level 29 or higher.
        service.startForeground(3691, musicNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
    }

}
