/*
 * Closed set of effects: a toast from a string resource or plain text, a download plan, or a row
 * action result carried with its row and index.
 */
package com.altavik.feature.project_detail.common.myworks

import app.projectdetail3.ProjectDetailMyWorksRow

internal sealed interface MyWorksEffect {
    data class ToastRes(val messageRes: Int) : MyWorksEffect

    data class Toast(val message: String) : MyWorksEffect

    data class Download(val effect: DownloadPlan) : MyWorksEffect

    data class Open(
        val effect: RowActionResult,
        val row: ProjectDetailMyWorksRow,
        val index: Int,
    ) : MyWorksEffect
}
