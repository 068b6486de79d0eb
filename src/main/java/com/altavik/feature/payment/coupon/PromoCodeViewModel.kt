/*
 * Holds the promo dialog's state and runs the coupon check that drives it. bindCoupon marks the
 * state as submitting and calls the payment API on the IO dispatcher inside viewModelScope. The
 * reply is reduced to either a bound flag or an error text in the same StateFlow that the dialog
 * observes.
 */
package com.altavik.feature.payment.coupon

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.payment.data.BindCouponRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.credits2.PaymentApi

class PromoCodeViewModel(private val api: PaymentApi) : ViewModel() {

    data class UiState(
        val submitting: Boolean = false,
        val errorText: String? = null,
        val bound: Boolean = false,
    )

    private val state = MutableStateFlow(UiState())
    val stateFlow: StateFlow<UiState> = state.asStateFlow()

    fun bindCoupon(code: String) {
        /**
         * While a request is in flight, further calls are dropped; clearing errorText hides an
         * earlier error during a retry.
         */
        if (state.value.submitting) return
        state.update { it.copy(submitting = true, errorText = null) }

        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                api.checkCoupon(BindCouponRequest(code))
            }
            // A Success whose body reports isSuccess maps to null, and an unsuccessful body maps
            // to its errorMessage. An ApiError maps to its message, and any other result type maps
            // to "Network Error". The same fallback also replaces a missing message.
            val error: String? = when (result) {
                is ApiResult.Success -> {
                    val body = result.data
                    if (body.isSuccess) null else body.errorMessage ?: "Network Error"
                }
                is ApiResult.ApiError -> result.message ?: "Network Error"
                else -> "Network Error"
            }

            state.update {
                // errorText is already null from the submit step, so success needs only bound set;
                // a failure leaves bound false so the dialog stays open for another try.
                if (error == null) it.copy(submitting = false, bound = true)
                else it.copy(submitting = false, errorText = error)
            }
        }
    }

    companion object
}
