package app.player2

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer

/**
 * The PlayerFactory that the app component hands out (ServiceHolder): a plain ExoPlayer for the
 * given context.
 */
class DefaultPlayerFactory : PlayerFactory {
    override fun build(context: Context): ExoPlayer = ExoPlayer.Builder(context).build()
}
