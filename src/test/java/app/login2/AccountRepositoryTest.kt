/*
 * Checks how AccountRepository keeps the access token and user profile in MmkvStore. A blank phone
 * stores no profile, a phone is saved with its spaces removed, and clearSession removes the token
 * and the profile together. A stored profile JSON takes older field names where newer ones are
 * missing, and unreadable JSON reads as no profile. MmkvStore is initialized when the repository
 * field is built, before each test runs.
 */
package app.login2

import android.app.Application
import app.kvstore.MmkvStore
import com.altavik.feature.login.data.UserInfo
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountRepositoryTest {
    private val repository = AccountRepository(Json { ignoreUnknownKeys = true }).also {
        MmkvStore.initialize(RuntimeEnvironment.getApplication())
    }

    @Test
    fun signedInAccountIsKeptAndClearedWhole() {
        repository.setAccessToken("t1")
        repository.updatePhone(" ")
        assertNull(repository.getUserInfo())
        repository.updatePhone("138 0000 0000")
        assertEquals(UserInfo(phone = "13800000000"), repository.getUserInfo())
        assertEquals("t1", repository.getAccessToken())
        repository.clearSession()
        assertNull(repository.getAccessToken())
        assertNull(repository.getUserInfo())
    }

    @Test
    fun missingProfileFieldsFallBackToTheOlderKeysAndBadDataReadsAsNone() {
        MmkvStore.setString("account.user_info", """{"SUID":null,"uid":"u9","nickname":"Nick","nick_name":" ","pic_url":"p.png","mail":" "}""")
        // suid falls back from the null SUID to uid. nickName keeps the blank nick_name instead of
        // taking nickname. avatarUrl comes from pic_url.
        assertEquals(UserInfo(suid = "u9", nickName = " ", avatarUrl = "p.png"), repository.getUserInfo())
        // Broken JSON gives null instead of an exception.
        MmkvStore.setString("account.user_info", "{broken")
        assertNull(repository.getUserInfo())
    }
}
