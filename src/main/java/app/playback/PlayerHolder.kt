package app.playback

/**
 * The service that holds the player: PlaybackPrefs and the player lambdas name it PlayerHolder.
 */
typealias PlayerHolder = BasePlaybackService
