package com.cybetor.core.network.retrofit

import jy.m_2
import kotlinx.serialization.SerialName
import m00.d_2
import m00.f_2
import app.markdown.ast.b_2
import ry.b0_2

/**
 * Adapts a call to yield ApiResult; every member except W forwards to delegate unchanged.
 */
internal class HttpResultCall<T : Any>(
    private val delegate: d_2<T>,
    internal val json: b_2
) : d_2<ApiResult<T>> {

    override fun T(): b0_2 {
        return delegate.T()
    }

    override fun V(): Boolean {
        return delegate.V()
    }

    override fun W(callback: f_2<ApiResult<T>>) {
        delegate.W(ResultCallback(callback = callback, resultCall = this))
    }

    /**
     * Clones only the delegate; the clone shares the same json instance.
     */
    override fun clone(): HttpResultCall<T> {
        return HttpResultCall(delegate.clone(), json)
    }

    override fun cancel() {
        delegate.cancel()
    }

    @m_2
    data class HttpErrorData(
        @SerialName("code") val errorCode: Int = -1,
        @SerialName("err_msg") val errMsg: String? = null,
        val message: String? = null,
        val msg: String? = null,
    ) {
        /**
         * First non-null of errMsg, message, msg wins; an empty string is still returned.
         */
        val errorMessage: String?
            get() = when {
                errMsg != null -> errMsg
                message != null -> message
                msg != null -> msg
                else -> null
            }
    }

}
