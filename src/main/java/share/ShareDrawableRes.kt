package share

import com.fenvetra.tiangong.R

/** Drawables of the session share sheet's playback switch. */
object ShareDrawableRes {
    val share_switch_track_on: Int = R.drawable.share_switch_track_on
    val share_switch_track_off: Int = R.drawable.share_switch_track_off
    val share_switch_thumb_on: Int = R.drawable.share_switch_thumb_on
    val share_switch_thumb_off: Int = R.drawable.share_switch_thumb_off
}
