package app.player2;

import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;

/**
 * Creates an ExoPlayer for the given context.
 */
public interface PlayerFactory {
  /**
   * Implementations must return an ExoPlayer or a subclass, not another player type.
   */
  ExoPlayer build(Context context);
}
