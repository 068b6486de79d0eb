package app.common.ids;

import com.fenvetra.tiangong.R;

/**
 * The string resources of the send notices (ProjectDetailTrackers), by the names the chat code reads.
 */
public abstract class CommonResourceIds {

	public static int first_tracker = R.string.chat_send_unavailable;

	public static int second_tracker = R.string.chat_send_empty;

	public static int third_tracker = R.string.chat_send_files_uploading;

	public static int fourth_tracker = R.string.chat_send_busy;
}
