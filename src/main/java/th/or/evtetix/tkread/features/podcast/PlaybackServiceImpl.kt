/*
 * Runs podcast playback as a foreground service whose state lives in the public fields.
 * onStartCommand copies the content item, license id and content id from the intent extras,
 * derives episodeId from the item's chapter uid, starts an artwork load and records the active
 * episode in PlaybackPrefs. It then posts a placeholder notification and enters the foreground
 * before handing over to BasePlaybackService. The getter overrides and the DescriptionAdapter
 * methods, which this object serves itself through self, read those same fields.
 */
package th.or.evtetix.tkread.features.podcast

import app.content.model.ContentItem
import app.episodes.ForegroundNotifier
import app.episodes.PodcastArtworkTarget
import app.image.getParcelableSafe
import app.playback.BasePlaybackService
import app.playback.PlaybackPrefs
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import com.bumptech.glide.Glide
import androidx.core.app.NotificationCompat
import com.bumptech.glide.request.RequestOptions
import com.google.android.exoplayer2.Player
import media.notification.PlayerNotifier
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity
import kotlin.random.Random

class PlaybackServiceImpl : BasePlaybackService(), PlayerNotifier.DescriptionAdapter {
  var contentId: String? = null
  var episodeId: String? = null
  var contentData: ContentItem? = null
  var artwork: Bitmap? = null
  var licenseId: String? = null
  /**
   * Returned by getDescriptionAdapter, so this service is also its own notification description
   * adapter.
   */
  val self: PlaybackServiceImpl = this

  override fun getNotificationIcon(): Int = R.drawable.ic_notification_audio
  /**
   * Source uri, channel and title map to episodeId, licenseId and contentId; each is null until an
   * onStartCommand supplies it.
   */
  override fun getSourceUri(): String? = episodeId
  override fun getNotificationChannel(): String? = licenseId
  override fun getNotificationTitle(): String? = contentId
  override fun getDescriptionAdapter(): PlayerNotifier.DescriptionAdapter = self

  override fun getContentTitle(player: Player): CharSequence {
    return contentData?.getTitle() ?: ""
  }

  /**
   * Each call builds a new PendingIntent with a random request code, so notifications rarely share
   * one; the resume id extra is added only when the item's note is non-null.
   */
  override fun createContentIntent(player: Player): PendingIntent {
    val intent = Intent().apply {
      setComponent(ComponentName(packageName, PodcastDetailsActivity::class.java.name))
      addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
      contentData?.note?.let {
        val extras = Bundle()
        extras.putString("podcast-resume-id", it)
        putExtras(extras)
      }
    }
    return PendingIntent.getActivity(
      applicationContext,
      Random.nextInt(),
      intent,
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
  }

  /**
   * The notification body text is the item's imageUrl, or empty when no item has arrived.
   */
  override fun getContentText(player: Player): CharSequence {
    return contentData?.imageUrl ?: ""
  }

  /**
   * Returns whatever bitmap is currently held in artwork, or null, straight away; the callback is
   * not used.
   */
  override fun getLargeIcon(player: Player, callback: PlayerNotifier.BitmapCallback?): Bitmap? {
    return artwork
  }

  override fun onNotificationDismissed(player: Player) {
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    // Each extra is applied only when present, so a later start intent that lacks one keeps the
    // value from an earlier start.
    intent?.extras?.let {
      it.getParcelableSafe("active-content-data", ContentItem::class.java)?.also { data ->
        contentData = data
      }
      it.getString("license-id")?.also { license ->
        licenseId = license
      }

      it.getString("content-id")?.also { id ->
        contentId = id
      }
    }

    // With no content item, episodeId and the episode title and cover prefs are left untouched.
    contentData?.also { d ->
      episodeId = d.getChapterUid()
      d.subtitle?.also { imageUrl ->
        try {
          Glide.with(this)
            .asBitmap()
            .load(imageUrl)
            .apply(RequestOptions().override(300, 400))
            .into(PodcastArtworkTarget(this))
        } catch (e: Throwable) {
          e.printStackTrace()
        }
      }
      d.getTitle()?.also { title -> PlaybackPrefs.setActiveEpisodeTitle(this, title) }
      // subtitle serves both as the Glide image source above and as the stored cover.
      d.subtitle?.also { summary -> PlaybackPrefs.setActiveEpisodeCover(this, summary) }
    }

    val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // The channel is created again on every start command, with low importance.
    val channel = NotificationChannel("playback-channel-id", "playback-channel-name", NotificationManager.IMPORTANCE_LOW)
    manager.createNotificationChannel(channel)
    val builder = NotificationCompat.Builder(this, "playback-channel-id").apply {
      setContentTitle(contentData?.getTitle() ?: "Loading...")
      setContentText(contentData?.imageUrl ?: "Preparing audio")
    }
    builder.setSmallIcon(R.drawable.ic_notification_audio)
    val notification = builder.build()

    // From Android Q the helper enters the foreground; older versions use the fixed notification
    // id 3691.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ForegroundNotifier.startForeground(this, notification) else startForeground(3691, notification)

    contentId?.let { PlaybackPrefs.setActiveContentId(this, it) }
    episodeId?.let { PlaybackPrefs.setActiveEpisodeId(this, it) }

    // The base class runs after the fields and prefs are set; its return value is ignored. With
    // START_STICKY a recreated service may get a null intent, leaving every field null and the
    // notification showing "Loading..." and "Preparing audio".
    super.onStartCommand(intent, flags, startId)
    return Service.START_STICKY
  }
}
