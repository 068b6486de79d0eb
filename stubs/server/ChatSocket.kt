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
 * The chat v2 session (app/chat/session2/SessionController over chat.FramePayloads) sends
 * {"action": "chat" | "cancel" | "reconnect", "session_id", "question_id", "request_id", ...}
 * frames. A chat turn is streamed as envelopes that chat.JsonEventParser and EnvelopeConverter read:
 * {"type": "card", "offset", "card": {"card_type", "card_id", "question_id", "request_id", "text",
 * "status"}} for the user's message and for each piece of the reply (status 1 completes a card),
 * then {"type": "done", "status": "success"}, or {"type": "aborted"} once cancelled. The turns of
 * one session run one after another; reconnect replays the turn's envelopes after the given offset
 * and sends the rest of it to the new socket.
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
            frame.str("action") == "chat" -> chat(webSocket, frame)
            frame.str("action") == "cancel" -> v2Turn(webSocket, frame)?.let { turn ->
                synchronized(turn) { if (turn.status == "inProgress") turn.status = "interrupted" }
            }
            frame.str("action") == "reconnect" -> v2Turn(webSocket, frame)?.let { turn ->
                val after = frame.long("offset") ?: 0L
                synchronized(turn) {
                    turn.sent.filter { it.first > after }.forEach { webSocket.send(it.second) }
                    turn.sink = webSocket
                }
            }
        }
    }

    /** The signed-in user's session of a chat v2 frame, else an error envelope and null. */
    private fun v2Session(ws: WebSocket, frame: JsonObject): Session? {
        val sid = frame.str("session_id").orEmpty()
        return store.sessions[sid]?.takeIf { it.ownerId == user.id }
            ?: null.also { ws.send(obj("type" to "error", "session_id" to sid, "error" to "unknown session: $sid").toString()) }
    }

    /** The turn a cancel or reconnect frame names, else an error envelope and null. */
    private fun v2Turn(ws: WebSocket, frame: JsonObject): Turn? {
        val s = v2Session(ws, frame) ?: return null
        val questionId = frame.str("question_id").orEmpty()
        return synchronized(s) { s.turns.firstOrNull { it.id == questionId } }
            ?: null.also { ws.send(obj("type" to "error", "session_id" to s.id, "error" to "unknown question: $questionId").toString()) }
    }

    private fun chat(ws: WebSocket, frame: JsonObject) {
        val s = v2Session(ws, frame) ?: return
        val questionId = frame.str("question_id")?.takeIf { it.isNotBlank() }
        val query = frame.str("query")?.takeIf { it.isNotBlank() }
        val turn = if (questionId == null || query == null) null else synchronized(s) {
            if (s.turns.any { it.id == questionId }) null
            else Turn(questionId, frame.str("request_id").orEmpty()).also { it.sink = ws; s.turns += it }
        }
        if (turn == null || query == null) {
            val message = if (query == null) "query is empty" else "question_id is missing or taken"
            ws.send(obj("type" to "error", "session_id" to s.id, "error" to message).toString())
            return
        }
        s.touch()
        streams.execute { synchronized(s.runLock) { runChat(s, turn, query) } }
    }

    /** Streams one chat v2 turn: the user's card, the reply card piece by piece, then the end. */
    private fun runChat(s: Session, turn: Turn, query: String) {
        fun card(cardId: String, type: String, text: String, status: Int) = obj(
            "type" to "card",
            "card" to obj(
                "card_type" to type, "card_id" to cardId, "question_id" to turn.id,
                "request_id" to turn.requestId, "text" to text, "status" to status,
            ),
        )
        fun row(id: String, role: String, type: String, content: Any?, offset: Long) = synchronized(s) {
            s.rows += MessageRow(id, s.id, role, type, turn.id, turn.requestId, toJson(content), offset, now())
        }
        row("${turn.id}-user", "user", "user", query, emit(s, turn, card("${turn.id}-user", "user", query, 1)))
        val cardId = store.newId("card")
        val sent = StringBuilder()
        for (piece in Regex("\\S+\\s*|\\s+").findAll(compose(query)).map { it.value }) {
            if (turn.status != "inProgress") break
            sent.append(piece)
            emit(s, turn, card(cardId, "assistant", piece, 0))
            Thread.sleep(DELTA_DELAY_MS)
        }
        row(cardId, "assistant", "assistant", sent.toString(), emit(s, turn, card(cardId, "assistant", "", 1)))
        val status = synchronized(turn) { turn.status.also { if (it == "inProgress") turn.status = "completed" } }
        if (status == "interrupted") {
            row(store.newId("msg"), "assistant", "aborted", obj("turnId" to turn.id, "status" to status), emit(s, turn, obj("type" to "aborted")))
        } else {
            row(store.newId("msg"), "assistant", "finish", obj("turnId" to turn.id, "status" to "completed"), emit(s, turn, obj("type" to "done", "status" to "success")))
        }
        synchronized(s) { s.unread++ }
        s.touch()
    }

    /** Sends a chat v2 envelope with the session's next offset to the turn's socket and keeps it. */
    private fun emit(s: Session, turn: Turn, envelope: JsonObject): Long = synchronized(turn) {
        val offset = s.nextOffset()
        val text = JsonObject(envelope + obj("session_id" to s.id, "offset" to offset)).toString()
        turn.sent += offset to text
        turn.sink?.send(text)
        offset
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
