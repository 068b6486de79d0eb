package app.core

import analytics3.AnalyticsFacade
import analytics3.EventType
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.bridge.DeeplinkRequest
import app.bridge.LinkSource
import app.bridge.SkillHostBridge
import app.events.LoginSucceededEvent
import app.events.PushMessage
import app.events.PushReceivedEvent
import app.events.SessionEndEvent
import eventbus.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 푸시 메시지와 이벤트 버스 이벤트를 받아 딥링크 라우팅을 트리거하는 오케스트레이터.
 *
 * - 푸시 수신 시 딥링크로 이동한다.
 * - 세션 종료 시 SkillHostBridge 상태를 정리한다.
 */
class PushDeeplinkRouter(
    private val appContext: Context,
    private val service: SkillHostBridge,
    private val scope: CoroutineScope,
    private val mainHandler: Handler = Handler(Looper.getMainLooper()),
) {
    private var started = false

    fun startListening() {
        if (started) return  // 중복 구독 방지
        started = true

        // 로그인 이벤트 → 딥링크 핸들러에 세션 시작 알림
        scope.launch {
            EventBus.observe(LoginSucceededEvent::class.java) {
                mainHandler.post { service.onSessionStart(appContext) }
            }
        }

        // 세션 종료 이벤트 → 핸들러 상태 초기화
        scope.launch {
            EventBus.observe(SessionEndEvent::class.java) {
                mainHandler.post { service.clearState() }
            }
        }

        // 푸시 수신 이벤트 → deeplink/url을 파싱하여 라우팅
        scope.launch {
            EventBus.observe(PushReceivedEvent::class.java, true) { event ->
                val urlString = findUrl(event.message) ?: return@observe
                logEvents(event.message, urlString)
                mainHandler.post {
                    service.handleNavigation(
                        appContext,
                        DeeplinkRequest(uri = Uri.parse(urlString), source = LinkSource.PUSH_MESSAGE),
                    )
                }
            }
        }
    }

    /**
     * 푸시 메시지의 데이터에서 URL을 찾는다.
     * 비어 있지 않은 `url` 키를 먼저 사용하고, 없으면 `deeplink` 키를 사용한다.
     */
    private fun findUrl(message: PushMessage): String? =
        sequenceOf(message.data["url"], message.data["deeplink"])
            .mapNotNull { it?.takeIf { str -> str.isNotBlank() } }
            .firstOrNull()

    private fun logEvents(message: PushMessage, url: String) {
        val logId = sequenceOf(
            message.data["push_log_id"],
            message.data["tracking_id"],
        ).firstNotNullOfOrNull { it?.takeIf { str -> str.isNotBlank() } } ?: ""
        val dataMap = mapOf(
            "log_id" to logId,
            "tracking_id" to logId,
            "deeplink" to url,
            "platform" to "android",
        )
        AnalyticsFacade.track("push_opened", spec = dataMap)
        AnalyticsFacade.track(
            eventName = "push_card_click",
            type = EventType.CLICK,
            infoOrigin = "push",
            infoEntity = "card",
            spec = dataMap,
            reportToFirebase = true,
        )
    }
}
