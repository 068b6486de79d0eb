/*
 * Gathers four Android string resource ids from R into static int fields with numbered names.
 */
package app.player;

public abstract class StringIds {

    public static int stringId1 = R.string.filesize_playback_unsupported;

    public static int stringId2 = R.string.code1_error_message;

    public static int stringId3 = R.string.label_filesize_playback_limitions;

    public static int stringId4 = R.string.code2_error_message;

}
