package com.altavik.feature.project_detail.common.myworks

import app.projectdetail3.ProjectDetailMyWorksRow

/**
 * Effects emitted by the my-works screen. Open carries the row and its index so the receiver knows
 * which item was chosen.
 */
sealed interface MyWorksEffect {
    data class ToastRes(val messageRes: Int) : MyWorksEffect

    data class Toast(val message: String) : MyWorksEffect

    data class Download(val effect: MyWorksDownloadEffect) : MyWorksEffect

    data class Open(
        val effect: MyWorksOpenEffect,
        val row: ProjectDetailMyWorksRow,
        val index: Int,
    ) : MyWorksEffect
}
