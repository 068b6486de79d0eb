/*
 * Tests the e-mail login view model with its account API replaced by a dynamic proxy that hands
 * out queued answers in call order. Each test edits fields, calls login or send-code, drains
 * Robolectric's main looper, and then reads uiState. The tests cover how each kind of failed login
 * maps to the code error, that invalid input is rejected with field errors, and the 60-second
 * resend countdown.
 */
package com.altavik.feature.login.email

import analytics.LoginReporter
import android.app.Application
import android.os.Looper
import app.auth.AttemptTracker
import app.env.EnvironmentResolver
import app.kvstore.MmkvStore
import app.result.SdkApi
import com.altavik.feature.login.data.UserInfo
import com.altavik.feature.login.repository.AccountApi
import com.altavik.feature.login.repository.ApiResponse
import com.altavik.feature.login.repository.AuthRepository
import com.cybetor.core.network.retrofit.ApiResult as NetworkResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.IOException
import java.lang.reflect.Proxy
import java.time.Clock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EmailLoginViewModelTest {
    /** The server's answers, taken in order by the account API's calls. */
    private val answers = ArrayDeque<Any>()

    /**
     * MMKV storage is initialised before the view model is built.
     */
    private fun viewModel(): EmailLoginViewModel {
        MmkvStore.initialize(RuntimeEnvironment.getApplication())
        // Each account API call takes the next queued answer, so a call with the queue empty
        // throws NoSuchElementException from removeFirst. Every SdkApi call returns null.
        val api = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AccountApi::class.java)) { _, _, _ -> answers.removeFirst() } as AccountApi
        val account = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SdkApi::class.java)) { _, _, _ -> null } as SdkApi
        return EmailLoginViewModel(AuthRepository(api, EnvironmentResolver()), LoginReporter(account, AttemptTracker(Clock.systemUTC())))
    }

    @Test
    fun failedLoginShowsTheErrorKeyOfEachFailureKind() {
        val vm = viewModel()
        // A padded address containing a plus sign, together with a six-digit code, is enough to
        // enable submit.
        vm.onEmailChanged(" a.b+c@mail.example ")
        vm.onCodeChanged("123456")
        assertTrue(vm.uiState.value.submitEnabled)
        // Three answers serve three attempts. A reply with code 1 shows its errMsg, an HTTP 500
        // shows http_error, and a network failure shows network_offline. The submitting flag is
        // cleared after each one.
        answers += NetworkResult.success(ApiResponse<UserInfo>(code = 1, errMsg = "Code expired", message = "other"))
        answers += NetworkResult.apiError<ApiResponse<UserInfo>>(500, -1, null, IOException("500"))
        answers += NetworkResult.networkError<ApiResponse<UserInfo>>(IOException("offline"))
        for (expected in listOf("Code expired", "http_error", "network_offline")) {
            vm.loginByEmail()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(expected, vm.uiState.value.codeError)
            assertFalse(vm.uiState.value.isSubmitting)
        }
    }

    @Test
    fun invalidFormIsRejectedWithoutCallingTheServer() {
        val vm = viewModel()
        // No answers are queued, so the field errors here come from validation alone.
        vm.onEmailChanged("not-an-email")
        vm.onCodeChanged("12")
        vm.loginByEmail()
        vm.sendEmailCode()
        assertEquals("invalid_email", vm.uiState.value.emailError)
        assertEquals("invalid_code", vm.uiState.value.codeError)
    }

    @Test
    fun sentCodeBlocksResendingForSixtySeconds() {
        val vm = viewModel()
        vm.onEmailChanged("a@mail.example")
        // Code 200 counts as a successful send and starts the countdown at 60.
        answers += NetworkResult.success(ApiResponse<Unit>(code = 200))
        vm.sendEmailCode()
        assertEquals(60, vm.uiState.value.sendCodeRemainingSeconds)
        assertTrue(vm.uiState.value.hasSentCodeOnce && !vm.uiState.value.isSendingCode)
        // A second send during the countdown is the resend being blocked, and the countdown keeps
        // its pace.
        vm.sendEmailCode()
        // After 59 seconds of looper time, 1 second remains. The last second brings the countdown
        // to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59))
        assertEquals(1, vm.uiState.value.sendCodeRemainingSeconds)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(0, vm.uiState.value.sendCodeRemainingSeconds)
    }
}
