package com.altavik.feature.mine.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The membership card of the profile tab (member_center_layout, MemberCenterBinding.memberCard):
 * the frame that holds the plan's badge, level and expiry views. Nothing reads more of it than
 * a view.
 */
class MemberInfoCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
