/*
 * Runs one ExoPlayer behind one MediaSession for background playback. onCreate builds both,
 * onGetSession gives that same session to every controller, and onDestroy releases them and clears
 * the field.
 */
package media

import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService

/**
 * The media session service that background playback connects to: one ExoPlayer behind one
 * session, released when the service goes away.
 */
open class MediaPlayerBase : MediaSessionService() {

    private var session: MediaSession? = null

    override fun onCreate() {
        super.onCreate()
        // The true argument has the player manage audio focus itself, using the media usage and
        // music content type.
        val player = ExoPlayer.Builder(this)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                    .build(),
                true,
            )
            .build()
        session = MediaSession.Builder(this, player).build()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = session

    override fun onDestroy() {
        session?.let {
            // The player is released on its own, then the session.
            it.player.release()
            it.release()
        }
        // Cleared so that onGetSession returns null once the service is destroyed.
        session = null
        super.onDestroy()
    }
}
