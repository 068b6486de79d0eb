/*
 * Checks SkillMarketplaceViewModel paging when its first screen comes from SkillListCache and the
 * online refresh fails. SdkApi and SkillApi are both java.lang.reflect.Proxy instances: the
 * account answers getToken with "42", and the api records each request and returns the next queued
 * answer. The cache holds 20 skills with hasMore set and the refresh gets a network error. The
 * next page must still be asked from offset 20 and appended, giving s0 to s20.
 */
package app.marketplace.injection

import android.app.Application
import android.os.Looper
import app.kvstore.MmkvStore
import app.result.SdkApi
import app.skill3.SkillRepository
import com.altavik.feature.skill.data.api.request.SkillListRequest
import com.altavik.feature.skill.data.model.SkillListResponse
import com.cybetor.core.models.skill.SkillDetail
import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import java.io.IOException
import java.lang.reflect.Proxy
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import skill.SkillApi
import skilllist.cache.SkillListCache

/** The skill marketplace list: the cached first screen, its online refresh and the next page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SkillMarketplaceViewModelTest {
    /** The server's answers, taken in order; each list request is kept. */
    private val answers = ArrayDeque<ApiResult<ApiResponse<SkillListResponse>>>()
    private val requests = mutableListOf<SkillListRequest>()

    @Test
    fun nextPageAfterAFailedRefreshFollowsTheCachedList() {
        MmkvStore.initialize(RuntimeEnvironment.getApplication())
        // getToken gives the cache a token to work with; every other call on this proxy returns
        // null.
        val account = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SdkApi::class.java)) { _, method, _ ->
            if (method.name == "getToken") "42" else null
        } as SdkApi
        val cache = SkillListCache(account, Json)
        // The cached first screen holds s0 to s19 under the public list key and says more pages
        // follow.
        cache.writeSkillList("skills_page_list_public", SkillListResponse(List(20) { SkillDetail(skillId = "s$it") }, hasMore = true))
        // Every SkillApi call goes through this handler, and its first argument is taken as the
        // list request.
        val api = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SkillApi::class.java)) { _, _, args ->
            requests += args[0] as SkillListRequest
            // removeFirst throws once the queue is empty, so any request beyond the two answers
            // fails the test.
            answers.removeFirst()
        } as SkillApi
        // The first answer fails the refresh; the second answers the next page with s20 only.
        answers += ApiResult.networkError<ApiResponse<SkillListResponse>>(IOException("offline"))
        answers += ApiResult.success(ApiResponse(data = SkillListResponse(listOf(SkillDetail(skillId = "s20")))))
        val viewModel = SkillMarketplaceViewModel(SkillRepository(api), cache, SearchHistory())

        // Idling the main looper runs the queued work, so the cache load and the failed refresh
        // finish before the next page is asked for.
        viewModel.selectTag(null)
        shadowOf(Looper.getMainLooper()).idle()
        viewModel.loadNextPage()
        shadowOf(Looper.getMainLooper()).idle()

        // After the failed refresh, the next page starts at 20, the size of the cached list still
        // shown, and not at 0.
        assertEquals(listOf(0, 20), requests.map { it.offset })
        assertEquals(List(21) { "s$it" }, viewModel.uiStateFlow.value.items.map { it.skillId })
    }
}
