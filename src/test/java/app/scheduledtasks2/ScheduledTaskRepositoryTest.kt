package app.scheduledtasks2

import android.app.Application
import app.api2.WalletComponentResolver
import app.kvstore.MmkvStore
import com.altavik.feature.login.data.CnAccountInfo
import com.altavik.feature.login.repository.LoginByCnSmsRequest
import com.altavik.feature.scheduled_tasks.data.CreationScheduleListData
import com.altavik.feature.scheduled_tasks.data.ScheduleTaskUpsertRequest
import com.cybetor.core.network.NetworkModule
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.StandInServer
import com.altavik.feature.login.repository.ApiResponse as LoginResponse

/** A scheduled task is created, listed (the first page kept per user), run once and deleted through the gateway. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScheduledTaskRepositoryTest {
    private val json = NetworkModule.provideJson()
    private lateinit var server: StandInServer

    @Before
    fun start() {
        server = StandInServer().start()
        // The repository reads and writes the key-value store, so it is initialized before each
        // test.
        MmkvStore.initialize(RuntimeEnvironment.getApplication())
    }

    @After
    fun stop() {
        server.close()
    }

    /**
     * Blocking POST with a new client and no token, used only for the login calls.
     */
    private fun post(path: String, body: String): String =
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl + path).post(body.toRequestBody("application/json".toMediaType())).build())
            .execute().use { it.body!!.string() }

    @Test
    fun createsListsRunsAndDeletesATask() = runBlocking {
        val phone = "13800000003"
        post("/usercenter/v1/data/sms/code", """{"data":{"phone":"$phone"}}""")
        val login = LoginByCnSmsRequest(LoginByCnSmsRequest.Body(phone, server.verificationCode(phone)!!))
        val token = json.decodeFromString(
            LoginResponse.serializer(CnAccountInfo.serializer()),
            post("/usercenter/v1/data/auth/sms", json.encodeToString(LoginByCnSmsRequest.serializer(), login)),
        ).data!!.token!!
        // Every request from this client carries the Bearer token.
        val client = NetworkModule.provideOkHttpClient(
            listOf(okhttp3.Interceptor { it.proceed(it.request().newBuilder().header("Authorization", "Bearer $token").build()) }),
        )
        // The repository gets its API from the wallet resolved on this Retrofit and the same JSON.
        val repository = ScheduledTaskRepository(
            WalletComponentResolver.resolveWallet(NetworkModule.createRetrofit(server.baseUrl, client, json)), json,
        )
        // Stores user info with SUID "42", the user the list cache is kept for.
        MmkvStore.putString("account.user_info", """{"SUID":"42"}""")

        // Runs every 3600 seconds, that is hourly.
        val request = ScheduleTaskUpsertRequest(name = "Digest", prompt = "Sum up the news", scheduleKind = "every", everySeconds = 3600, model = "m")
        assertTrue(repository.createScheduleTask(request) is ApiResult.Success)
        val listed = repository.getScheduleList(1) as ApiResult.Success
        // single() fails unless the listed page holds exactly this task.
        val task = (listed.data as CreationScheduleListData).items.single()
        assertEquals("Digest", task.name)
        // The first page just listed is read back from the cache.
        assertEquals(listOf("Digest"), repository.loadCachedTaskList()!!.items.map { it.name })
        // Nothing is kept under the plain key "scheduled_task_list".
        assertEquals(null, MmkvStore.getString("scheduled_task_list", null))

        assertTrue(repository.runScheduleTaskNow(task.id) is ApiResult.Success)
        assertTrue(repository.deleteScheduleTask(task.id) is ApiResult.Success)
        // After the delete, page 1 lists no items.
        assertEquals(emptyList<Any>(), ((repository.getScheduleList(1) as ApiResult.Success).data as CreationScheduleListData).items)
    }
}
