package app.userinput

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.altavik.feature.project_detail.common.ui.widget.ProjectDetailMaxHeightScrollView

data class DropdownUi(
    val questionId: String,
    val row: LinearLayout,
    val title: TextView,
    val arrow: ImageView,
    val optionsScroll: ProjectDetailMaxHeightScrollView,
    val optionsContainer: LinearLayout
)
