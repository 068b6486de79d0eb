/*
 * Adapts a two-argument click callback to the fragment: each item and position go unchanged to
 * onDownloadClick.
 */
package com.altavik.feature.project_detail.common.myworks

import app.projectdetail3.ProjectDetailMyWorksItem

internal class DownloadClickHandler(
    private val fragment: ProjectDetailMyWorksBottomSheetFragment,
) : (ProjectDetailMyWorksItem, Int) -> Unit {
    override fun invoke(item: ProjectDetailMyWorksItem, position: Int) {
        fragment.onDownloadClick(item, position)
    }
}
