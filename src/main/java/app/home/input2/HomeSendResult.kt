/*
 * Sealed send outcome: unhandled, success saying whether to clear the input, or failure with
 * optional text or string-resource message.
 */
package app.home.input2

import java.io.Serializable

sealed class HomeSendResult : Serializable {
    companion object

    data object Unhandled : HomeSendResult()
    data class Success(val clearInput: Boolean) : HomeSendResult()
    data class Failure(
        val message: String? = null,
        val messageResId: Int? = null,
    ) : HomeSendResult()  //失败结果
}
