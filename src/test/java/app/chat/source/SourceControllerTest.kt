/*
 * Drives SourceController with a ServiceLocator proxy that returns null from every call and an
 * Unconfined scope. Each merge therefore updates state at once, and each toast is collected as it
 * is sent.
 */
package app.chat.source

import android.app.Application
import app.common.ids.ResourceIds
import com.cybetor.core.models.resource.ResourceInfo
import java.lang.reflect.Proxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Resources merged into a session's sources: no blank or repeated file ids, at most 50 shown. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SourceControllerTest {

    @Test
    fun mergedResourcesSkipBlankAndKnownIdsAndStopAtTheFileLimit() {
        // No setup config, so the default limit of 50 applies.
        val services = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ServiceLocator::class.java)) { _, _, _ -> null } as ServiceLocator
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val controller = SourceController(services, scope)
        val toasts = mutableListOf<ChatAction>()
        // UNDISPATCHED starts the collector at once, so it is subscribed before the first merge
        // and sees every event.
        scope.launch(start = CoroutineStart.UNDISPATCHED) { controller.eventFlow.toList(toasts) }
        fun ids() = controller.state.value.files.map { it.fileId }

        controller.mergeRemoteResources(listOf(ResourceInfo(id = "f1"), ResourceInfo(id = "f2"), ResourceInfo(id = "")), fromAdd = false)
        assertEquals(listOf("f1", "f2"), ids())

        // f2 is already present, so only f3 is added.
        controller.mergeRemoteResources(listOf(ResourceInfo(id = "f2"), ResourceInfo(id = "f3")), fromAdd = true)
        assertEquals(listOf("f1", "f2", "f3"), ids())

        // With 3 files held, only g1 to g47 fit under 50. The rest are dropped, and a limit toast
        // is sent.
        controller.mergeRemoteResources((1..50).map { ResourceInfo(id = "g$it") }, fromAdd = false)
        assertEquals(50, ids().size)
        assertEquals("g47", ids().last())
        // No room is left, so h is dropped and a second toast follows.
        controller.mergeRemoteResources(listOf(ResourceInfo(id = "h")), fromAdd = false)
        assertEquals(50, ids().size)
        val limit = ChatAction.ToastRes(ResourceIds.uploadLimitReached, 50)
        assertEquals(listOf(limit, limit), toasts.filterIsInstance<ChatAction.ToastRes>())
        // Cancelling the scope's job ends the collector launched above.
        scope.coroutineContext[kotlinx.coroutines.Job]?.cancel()
    }
}
