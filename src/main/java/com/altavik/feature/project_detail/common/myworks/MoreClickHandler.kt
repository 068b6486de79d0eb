/*
 * Adapts a three-argument callback to the fragment: item, position and anchor view go unchanged to
 * onMoreClick.
 */
package com.altavik.feature.project_detail.common.myworks

import android.view.View
import app.projectdetail3.ProjectDetailMyWorksItem

internal class MoreClickHandler(
    private val fragment: ProjectDetailMyWorksBottomSheetFragment,
) : (ProjectDetailMyWorksItem, Int, View) -> Unit {
    override fun invoke(
        item: ProjectDetailMyWorksItem,
        position: Int,
        anchor: View,
    ) {
        fragment.onMoreClick(item, position, anchor)
    }
}
