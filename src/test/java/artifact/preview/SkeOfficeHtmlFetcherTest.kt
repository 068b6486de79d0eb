/*
 * Runs SkeOfficeHtmlFetcher.loadPreview against a fake SkeConvertService that always answers with
 * one fixed HTML body, then checks the returned html and its baseUrl.
 */
package artifact.preview

import android.app.Application
import app.env.EnvironmentResolver
import app.kvstore.MmkvStore
import com.cybetor.core.network.retrofit.ApiResult
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SkeOfficeHtmlFetcherTest {
    private val api = object : SkeConvertService {
        override suspend fun convertToHtml(path: String, format: String): ApiResult<ResponseBody> =
            ApiResult.success("<html><body>doc</body></html>".toResponseBody())
    }

    @Test
    fun theHtmlIsLoadedUnderTheConvertUrlOfTheApiHost() {
        // MmkvStore is initialized before the fetch runs and before EnvironmentResolver is read
        // below.
        MmkvStore.initialize(RuntimeEnvironment.getApplication())
        val source = ArtifactHtmlPreviewSource("docx", "https://files.example/a b.docx")
        val content = runBlocking { SkeOfficeHtmlFetcher(api).loadPreview(source, "ske_office_html|docx|false|v1") }
        assertEquals("<html><body>doc</body></html>", content?.html)
        // The expected base URL is the API host plus /ske-cli/convert, with the source URL
        // form-encoded as path (":" to %3A, "/" to %2F, the space to "+") and format=html.
        assertEquals(
            EnvironmentResolver().snapshot.workApiHost + "/ske-cli/convert?path=https%3A%2F%2Ffiles.example%2Fa+b.docx&format=html",
            content?.baseUrl,
        )
    }
}
