/*
 * One-off UI events the My Works view model emits: show a toast, open a file at a list position,
 * or download a file.
 */
package com.altavik.feature.project_detail.common.myworks.legacy

/**
 * Defines UI effects emitted by MyWorksViewModel.
 */

sealed interface MyWorksEffect {
    data class Toast(val message: String) : MyWorksEffect

    data class Open(val file: LegacyMyWorkFile, val index: Int) : MyWorksEffect

    data class Download(val file: LegacyMyWorkFile) : MyWorksEffect
}
