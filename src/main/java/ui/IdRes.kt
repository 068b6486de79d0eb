package ui

import com.fenvetra.tiangong.R

/** View ids the views and bindings look up by name; each one is in res/values/ids_core.xml but h, the empty state's title. */
object IdRes {
    const val A = R.id.A
    const val B = R.id.B
    const val C = R.id.C
    const val D = R.id.D
    const val h = R.id.empty_text_one
    const val i = R.id.i
    const val j = R.id.j
    const val errorMessage = R.id.errorMessage
    const val errorMessageText = R.id.errorMessageText
    const val errorTitle = R.id.errorTitle
    const val errorTitleText = R.id.errorTitleText
    const val backButton = R.id.backButton
    const val closeButton = R.id.closeButton
    const val contentContainer = R.id.contentContainer
    const val titleBar = R.id.titleBar
    const val subtitleText = R.id.subtitleText
    const val titleText = R.id.titleText
    const val sheetContainer = R.id.sheetContainer
    const val bottomSheet = R.id.bottomSheet
}
