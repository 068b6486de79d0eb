package share

import com.fenvetra.tiangong.R

/** Dimensions of the session share sheet's playback switch. */
object ShareDimenRes {
    val share_switch_thumb_margin: Int = R.dimen.share_switch_thumb_margin
}
