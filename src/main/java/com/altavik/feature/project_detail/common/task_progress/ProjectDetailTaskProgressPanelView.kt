package com.altavik.feature.project_detail.common.task_progress

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A slot of the project detail screen that holds a task progress panel.
 */
class ProjectDetailTaskProgressPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs)
