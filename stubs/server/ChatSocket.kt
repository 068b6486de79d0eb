/*
 * Part of the stand-in for the app's own servers (see StandInServer): the chat websocket
 * (/gateway/ws/chat) in the code-native protocol that app/chatv2/landemex builds and parses.
 * The app sends {"type": "appserver_native", "protocol": "app-server/v2", "session_id", ...,
 * "message": JSON-RPC 2.0} frames (LandeMexMessageBuilder): initialize, initialized, thread/start,
 * thread/resume, turn/start, turn/steer, turn/interrupt; plus {"type": "ping"} and
 * {"action": "poll"} frames. It answers each request with a JSON-RPC result or error and streams a
 * turn as notifications in the same envelope with a delivery offset (LandeMexFrameParser,
 * LandeMexEventMapper): turn/started, item/started and item/completed for the user's message,
 * item/started, item/agentMessage/delta... and item/completed for the reply, then turn/completed.
 *
 * The reply is a stand-in for the assistant, not an assistant: it is computed from the text that
 * was sent (quoted back with its word and character counts). Each turn is also kept as message
 * rows (user, assistant, finish) that the history endpoint pages.
 */
package server

import java.util.concurrent.Executors
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

internal class ChatSocket(private val store: Store, private val user: User) : WebSocketListener() {
    private val connectionId = store.newId("conn")

    override fun onOpen(webSocket: WebSocket, response: Response) = Unit

    override fun onMessage(webSocket: WebSocket, text: String) {
        val frame = parseObject(text) ?: return
        when {
            frame.str("type") == "ping" -> webSocket.send(obj("type" to "pong").toString())
            frame.str("action") == "poll" -> webSocket.send(
                obj(
                    "type" to "poll_ack",
                    "session_id" to frame.str("session_id"),
                    "project_id" to frame.str("project_id"),
                    "connection_id" to connectionId,
                ).toString()
            )
            frame.str("type") == "appserver_native" -> native(webSocket, frame)
        }
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        webSocket.close(code, null)
    }

    private fun native(ws: WebSocket, frame: JsonObject) {
        val message = frame.at("message") as? JsonObject ?: return
        val id = message["id"]
        // A frame without a method is the app's answer to a server request; none are sent here.
        val method = message.str("method") ?: return
        val params = message.at("params") as? JsonObject
        val sid = frame.str("session_id").orEmpty()
        val session = store.sessions[sid]?.takeIf { it.ownerId == user.id }
        val out = Out(ws, sid, frame.str("question_id"), frame.str("request_id"))
        if (frame.str("protocol") != "app-server/v2") return out.error(id, -32600, "unsupported protocol")
        if (session == null) return out.error(id, -32602, "unknown session: $sid")
        when (method) {
            "initialize" -> out.result(id, obj("userAgent" to "altavik-stand-in", "sessionId" to sid))
            "initialized" -> Unit
            "thread/start" -> {
                out.result(id, obj("thread" to thread(session), "model" to session.model))
                out.notify(session, "thread/started", obj("threadId" to sid, "thread" to thread(session)))
            }
            "thread/resume" -> out.result(id, obj("thread" to thread(session), "model" to session.model))
            "turn/start" -> turnStart(out, session, id, frame, params)
            "turn/steer" -> turnSteer(out, session, id, params)
            "turn/interrupt" -> {
                val turn = synchronized(session) { session.turns.firstOrNull { it.id == params.str("turnId") } }
                    ?: return out.error(id, -32602, "unknown turn")
                synchronized(turn) { if (turn.status == "inProgress") turn.status = "interrupted" }
                out.result(id, obj())
            }
            else -> out.error(id, -32601, "method not found: $method")
        }
    }

    private fun thread(s: Session) = obj(
        "id" to s.id,
        "preview" to s.title,
        "createdAt" to s.createdAt,
        "turns" to synchronized(s) { s.turns.map { obj("id" to it.id, "status" to it.status, "items" to emptyList<Any>()) } },
    )

    private fun turnStart(out: Out, s: Session, id: JsonElement?, frame: JsonObject, params: JsonObject?) {
        val questionId = params.str("clientUserMessageId") ?: frame.str("question_id")
            ?: return out.error(id, -32602, "clientUserMessageId is required")
        val text = inputText(params) ?: return out.error(id, -32602, "input is empty")
        val turn = synchronized(s) {
            if (s.turns.any { it.status == "inProgress" }) null
            else if (s.turns.any { it.id == questionId }) null
            else Turn(questionId, frame.str("request_id").orEmpty()).also { s.turns += it }
        } ?: return out.error(id, -32600, "a turn is already running or the id is taken")
        s.touch()
        val turnOut = Out(out.ws, s.id, turn.id, turn.requestId)
        turnOut.result(id, obj("turn" to obj("id" to turn.id, "status" to "inProgress", "items" to emptyList<Any>())))
        streams.execute { runTurn(turnOut, s, turn, text, questionId) }
    }

    private fun turnSteer(out: Out, s: Session, id: JsonElement?, params: JsonObject?) {
        val turnId = params.str("expectedTurnId") ?: return out.error(id, -32602, "expectedTurnId is required")
        val clientId = params.str("clientUserMessageId") ?: return out.error(id, -32602, "clientUserMessageId is required")
        val text = inputText(params) ?: return out.error(id, -32602, "input is empty")
        val turn = synchronized(s) { s.turns.firstOrNull { it.id == turnId } }
        val accepted = turn != null && synchronized(turn) {
            (turn.status == "inProgress").also { if (it) turn.steers.addLast(text to clientId) }
        }
        if (!accepted) return out.error(id, -32600, "turn $turnId is not running")
        out.result(id, obj("turnId" to turnId))
    }

    private fun inputText(params: JsonObject?): String? =
        params.arr("input").mapNotNull { item -> item.str("text").takeIf { item.str("type") == "text" } }
            .joinToString("\n").takeIf { it.isNotBlank() }

    /** Streams one turn: the user's message, the reply to it, and to each steer, then the end. */
    private fun runTurn(out: Out, s: Session, turn: Turn, firstText: String, firstClientId: String) {
        out.notify(s, "turn/started", obj("threadId" to s.id, "turn" to obj("id" to turn.id, "status" to "inProgress")))
        var input: Pair<String, String>? = firstText to firstClientId
        while (input != null) {
            val (text, clientId) = input
            userMessage(out, s, turn, text, clientId)
            reply(out, s, turn, compose(text))
            input = synchronized(turn) {
                turn.steers.removeFirstOrNull() ?: null.also { if (turn.status == "inProgress") turn.status = "completed" }
            }
            if (turn.status == "interrupted") break
        }
        val status = turn.status
        val offset = out.notify(s, "turn/completed", obj("threadId" to s.id, "turn" to obj("id" to turn.id, "status" to status)))
        synchronized(s) {
            s.rows += MessageRow(store.newId("msg"), s.id, "assistant", "finish", turn.id, turn.requestId, obj("turnId" to turn.id, "status" to status), offset, now())
            s.unread++
        }
        s.touch()
    }

    private fun userMessage(out: Out, s: Session, turn: Turn, text: String, clientId: String) {
        val item = obj("type" to "userMessage", "id" to clientId, "clientId" to clientId, "content" to listOf(obj("type" to "text", "text" to text)))
        out.notify(s, "item/started", obj("threadId" to s.id, "turnId" to turn.id, "item" to item))
        val offset = out.notify(s, "item/completed", obj("threadId" to s.id, "turnId" to turn.id, "item" to item))
        synchronized(s) {
            s.rows += MessageRow(clientId, s.id, "user", "user", turn.id, turn.requestId, toJson(text), offset, now())
        }
    }

    private fun reply(out: Out, s: Session, turn: Turn, text: String) {
        val itemId = store.newId("item")
        out.notify(s, "item/started", obj("threadId" to s.id, "turnId" to turn.id, "item" to obj("type" to "agentMessage", "id" to itemId, "text" to "")))
        val sent = StringBuilder()
        for (piece in Regex("\\S+\\s*|\\s+").findAll(text).map { it.value }) {
            if (turn.status == "interrupted") break
            sent.append(piece)
            out.notify(s, "item/agentMessage/delta", obj("threadId" to s.id, "turnId" to turn.id, "itemId" to itemId, "delta" to piece))
            Thread.sleep(DELTA_DELAY_MS)
        }
        val offset = out.notify(
            s,
            "item/completed",
            obj("threadId" to s.id, "turnId" to turn.id, "item" to obj("type" to "agentMessage", "id" to itemId, "text" to sent.toString())),
        )
        synchronized(s) {
            s.rows += MessageRow(itemId, s.id, "assistant", "assistant", turn.id, turn.requestId, toJson(sent.toString()), offset, now())
        }
    }

    /** Frames in the outbound envelope for one session (and turn, when there is one). */
    private class Out(val ws: WebSocket, val sessionId: String, val questionId: String?, val requestId: String?) {
        private fun envelope(message: JsonObject, delivery: JsonObject?) = obj(
            "type" to "appserver_native",
            "protocol" to "app-server/v2",
            "source" to "app_server",
            "session_id" to sessionId,
            "question_id" to questionId,
            "request_id" to requestId,
            "delivery" to delivery,
            "message" to message,
        ).let { e -> JsonObject(e.filterValues { it != kotlinx.serialization.json.JsonNull }) }

        fun result(id: JsonElement?, result: JsonObject) {
            if (id == null) return
            ws.send(envelope(obj("jsonrpc" to "2.0", "id" to id, "result" to result), null).toString())
        }

        fun error(id: JsonElement?, code: Int, message: String) {
            if (id == null) return
            ws.send(envelope(obj("jsonrpc" to "2.0", "id" to id, "error" to obj("code" to code, "message" to message)), null).toString())
        }

        /** Sends a notification with the session's next delivery offset and returns that offset. */
        fun notify(s: Session, method: String, params: JsonObject): Long {
            val offset = s.nextOffset()
            val delivery = obj("scope" to "session", "replayable" to true, "offset" to offset, "replay" to false)
            ws.send(envelope(obj("jsonrpc" to "2.0", "method" to method, "params" to params), delivery).toString())
            return offset
        }
    }

    companion object {
        const val DELTA_DELAY_MS = 15L

        private val streams = Executors.newCachedThreadPool { r -> Thread(r, "stand-in-chat-turn").apply { isDaemon = true } }

        /**
         * A whole turn kept without a socket (a scheduled task's run): the user's text, the reply
         * and the end, as the rows that runTurn would leave. Returns the reply.
         */
        fun recordTurn(store: Store, s: Session, text: String, requestId: String): String {
            val turn = Turn(store.newId("q"), requestId).apply { status = "completed" }
            val reply = compose(text)
            synchronized(s) {
                s.turns += turn
                s.rows += MessageRow(turn.id, s.id, "user", "user", turn.id, requestId, toJson(text), s.nextOffset(), now())
                s.rows += MessageRow(store.newId("item"), s.id, "assistant", "assistant", turn.id, requestId, toJson(reply), s.nextOffset(), now())
                s.rows += MessageRow(store.newId("msg"), s.id, "assistant", "finish", turn.id, requestId, obj("turnId" to turn.id, "status" to "completed"), s.nextOffset(), now())
                s.unread++
            }
            s.touch()
            return reply
        }

        /** The stand-in's reply, computed from the text that was sent. */
        fun compose(text: String): String {
            val trimmed = text.trim()
            val words = trimmed.split(Regex("\\s+")).filter { it.isNotEmpty() }
            val longest = words.maxByOrNull { it.length }.orEmpty()
            return buildString {
                append("You wrote: \"").append(trimmed).append("\"\n\n")
                append("That is ").append(words.size).append(if (words.size == 1) " word" else " words")
                append(" and ").append(trimmed.length).append(if (trimmed.length == 1) " character" else " characters").append('.')
                if (longest.isNotEmpty()) append(" The longest word is \"").append(longest).append("\".")
                if (trimmed.endsWith("?")) append(" It is a question; this stand-in server only echoes it back.")
            }
        }
    }
}
