/*
 * Drives SkillRepository against a SkillApi built as a java.lang.reflect.Proxy. Every API call
 * records its method name and first argument in calls, then returns the next answer queued in
 * answers. Each test must queue its answers before the calls that use them, in the same order as
 * those calls. An extra call empties the deque and makes removeFirst throw. One test maps upload
 * outcomes to SkillResult, and the other covers how getMySkills chooses between listing and
 * searching, and how it turns error codes into failed Results.
 */
package app.skill3

import com.altavik.feature.skill.data.api.request.SkillListRequest
import com.altavik.feature.skill.data.model.SkillListResponse
import com.cybetor.core.models.skill.SkillDetail
import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import java.io.File
import java.io.IOException
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import skill.SkillApi

/** The skill repository over the skill API: uploads, and the my-skills list and search. */
class SkillRepositoryTest {
    /** The server's answers, taken in order; each call is kept with its first argument. */
    private val answers = ArrayDeque<Any>()
    private val calls = mutableListOf<Pair<String, Any?>>()
    private val repository = SkillRepository(
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SkillApi::class.java)) { _, method, args ->
            calls += method.name to args?.firstOrNull()
            // The queued object is returned as it is, so its type has to match the return type of
            // the API method being called.
            answers.removeFirst()
        } as SkillApi,
    )

    @Test
    fun uploadKeepsTheTakenKeyOfAConflictAndOtherFailuresTheirCode() = runBlocking {
        val file = File.createTempFile("skill", ".zip").apply { writeText("SKILL"); deleteOnExit() }
        // A response with code 101308 that carries a skillKey becomes KeyExists with that key.
        answers += ApiResult.success(ApiResponse(code = 101308, data = SkillDetail(skillKey = "pdf-tools")))
        assertEquals(SkillResult.KeyExists("pdf-tools"), repository.uploadSkillFile(file))
        answers += ApiResult.success(ApiResponse<SkillDetail>(code = 5, errMsg = "busy"))
        assertEquals(SkillResult.GenericFailure(5, "busy"), repository.uploadSkillFile(file, overwrite = true))
        answers += ApiResult.networkError<ApiResponse<SkillDetail>>(IOException("offline"))
        // A network error has no server code, so it is expected as -1 together with the
        // exception's message.
        assertEquals(SkillResult.GenericFailure(-1, "offline"), repository.uploadSkillFile(file))
        answers += ApiResult.success(ApiResponse(data = SkillDetail(skillId = "s1")))
        assertEquals(SkillResult.Success(SkillDetail(skillId = "s1")), repository.uploadSkillFile(file))
        assertEquals(List(4) { "uploadSkill" }, calls.map { it.first })
    }

    @Test
    fun mySkillsUseTheListUntilAKeywordIsGivenAndFailuresStayInTheResult() = runBlocking {
        val page = SkillListResponse(list = listOf(SkillDetail(skillId = "s1", name = "PDF")))
        answers += ApiResult.success(ApiResponse(data = page))
        answers += ApiResult.success(ApiResponse(data = page))
        assertEquals(page, repository.getMySkills(0, 20, "  ").getOrThrow())
        assertEquals(page, repository.getMySkills(20, 20, "pdf").getOrThrow())
        assertEquals(listOf("listSkills", "latestSkillList"), calls.map { it.first })
        assertEquals(SkillListRequest("my", 0, 20, null, null), calls[0].second)
        assertEquals(SkillListRequest("my", 20, 20, "pdf", null), calls[1].second)
        answers += ApiResult.success(ApiResponse<SkillListResponse>(code = 7, errMsg = "denied"))
        // A nonzero code in a successful HTTP answer becomes a failed Result whose message
        // combines the code and errMsg.
        assertEquals("api error code=7: denied", repository.getMySkills(0, 20, null).exceptionOrNull()?.message)
    }
}
