package com.altavik.feature.project_detail.common.source.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentManager
import app.bottomsheet.SkyBottomSheetLayout
import com.fenvetra.tiangong.R

/**
 * The project's sources sheet, opened from the project detail pages. The component injects nothing
 * into it.
 */
class ProjectDetailSourceBottomSheetFragment : Hilt_ProjectDetailSourceBottomSheetFragment() {

    override fun configureContainer(container: SkyBottomSheetLayout) {
        container.title = getString(R.string.project_detail_source_title)
        container.showClose = true
        container.showBack = false
    }

    override fun createContent(
        inflater: LayoutInflater,
        container: SkyBottomSheetLayout,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.project_detail_source_sheet, container, false)

    companion object {
        private const val TAG = "ProjectDetailSourceBottomSheet"

        /** A sheet already shown under the tag is kept; no second one is added. */
        fun show(fm: FragmentManager) {
            if (fm.findFragmentByTag(TAG) != null) return
            ProjectDetailSourceBottomSheetFragment().show(fm, TAG)
        }
    }
}
