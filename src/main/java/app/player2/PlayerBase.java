/*
 * Subclass of MediaPlayerBase that adds nothing and inherits all of its behavior.
 */
package app.player2;

import media.MediaPlayerBase;

public class PlayerBase extends MediaPlayerBase {
}
