/*
 * Adapts a two-argument callback to the fragment: each item and position go unchanged to
 * onShareClick.
 */
package com.altavik.feature.project_detail.common.myworks

import app.projectdetail3.ProjectDetailMyWorksItem

internal class ShareClickHandler(
    private val fragment: ProjectDetailMyWorksBottomSheetFragment,
) : (ProjectDetailMyWorksItem, Int) -> Unit {
    override fun invoke(item: ProjectDetailMyWorksItem, position: Int) {
        fragment.onShareClick(item, position)
    }
}
