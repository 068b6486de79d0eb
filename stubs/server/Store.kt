/*
 * Part of the stand-in for the app's own servers (see StandInServer): everything the stand-in
 * knows, kept in memory for the life of one server. Users and their sign-in codes and tokens,
 * chat sessions (the app's projects) with their message rows, and the other records the app
 * creates. Nothing is written to disk.
 */
package server

import java.time.Instant
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

internal class User(
    val id: Long,
    val phone: String?,
    val email: String?,
) {
    var nickname: String = "user" + id.toString().takeLast(4)
    var avatar: String = ""
    var signature: String? = null
    var language: String? = null
    var isNew: Boolean = true
    val createdAt: Long = System.currentTimeMillis()
}

/** One stored message row, in the shape of the gateway's message pages. */
internal class MessageRow(
    val id: String,
    val sessionId: String,
    val role: String,
    val cardType: String,
    val questionId: String,
    val requestId: String,
    val content: JsonElement,
    val offset: Long,
    val createdAt: String,
) {
    val status = "completed"

    fun toJson(): JsonObject = obj(
        "id" to id,
        "session_id" to sessionId,
        "role" to role,
        "status" to status,
        "card_type" to cardType,
        "question_id" to questionId,
        "request_id" to requestId,
        "content" to content,
        "metadata" to obj("delivery" to obj("scope" to "session", "replayable" to true, "offset" to offset)),
        "created_at" to createdAt,
    )
}

internal class Turn(val id: String, val requestId: String) {
    @Volatile var status: String = "inProgress"
    /** Input added to the running turn by turn/steer: text and client message id. */
    val steers = ArrayDeque<Pair<String, String>>()
    /** A chat v2 turn's envelopes by offset, replayed on reconnect, and the socket it streams to. */
    val sent = mutableListOf<Pair<Long, String>>()
    @Volatile var sink: okhttp3.WebSocket? = null
}

internal class Session(
    val id: String,
    val ownerId: Long,
    @Volatile var title: String,
    val backend: String,
    val extra: JsonObject?,
) {
    val createdAt: String = now()
    @Volatile var updatedAt: String = createdAt
    @Volatile var status: String = "active"
    @Volatile var isFavorite: Boolean = false
    @Volatile var unread: Int = 0
    @Volatile var like: Int = 0
    val model = "stand-in"
    val rows = mutableListOf<MessageRow>()
    val turns = mutableListOf<Turn>()
    val fileRefs = mutableListOf<JsonObject>()
    @Volatile var searchContext: JsonObject? = null
    /** Held while a chat v2 turn streams, so the session's turns run one after another. */
    val runLock = Any()
    private val offsets = AtomicLong(0)

    fun nextOffset(): Long = offsets.incrementAndGet()

    val busy: Boolean get() = synchronized(this) { turns.any { it.status == "inProgress" } }

    fun touch() {
        updatedAt = now()
    }
}

/** A paid state exists only for an order that a test marked paid (StandInServer.markPaid). */
internal class Order(val businessNo: String, val ownerId: Long?, val productId: String) {
    @Volatile var payStatus: String = "Fail"
    @Volatile var paidAt: Instant? = null
}

internal class Store {
    private val ids = AtomicLong(100000)
    val users = ConcurrentHashMap<Long, User>()
    /** Verification codes by phone number or e-mail address; a code is used once. */
    val codes = ConcurrentHashMap<String, String>()
    val tokens = ConcurrentHashMap<String, Long>()
    val sessions = ConcurrentHashMap<String, Session>()
    val orders = ConcurrentHashMap<String, Order>()
    /** Other kept records (schedulers, skills, resources, uploads...) by kind, then id. */
    val records = ConcurrentHashMap<String, ConcurrentHashMap<String, JsonObject>>()
    /** Uploaded bytes by object key ("dir/name"). */
    val objects = ConcurrentHashMap<String, ByteArray>()
    /** get_visit_info's limit_status: 1 lets the app in; a test sets another to see the region limit. */
    @Volatile var limitStatus = 1
    /** The devices (the device_id the app sends) that each user's account was used on, first seen first. */
    val devices = ConcurrentHashMap<Long, MutableList<String>>()
    /** How many devices an account may be used on; a test sets it, and a device past it is refused (630120). */
    @Volatile var deviceLimit = Int.MAX_VALUE
    /** Background timers of this server, stopped with it. */
    val timers = mutableListOf<java.util.concurrent.ExecutorService>()

    fun nextId(): Long = ids.incrementAndGet()

    fun newId(prefix: String): String = prefix + "_" + UUID.randomUUID().toString().replace("-", "").take(20)

    fun userFor(phone: String?, email: String?): User = synchronized(users) {
        users.values.firstOrNull { (phone != null && it.phone == phone) || (email != null && it.email == email) }
            ?.also { it.isNew = false }
            ?: User(nextId(), phone, email).also { users[it.id] = it }
    }

    fun issueToken(user: User): String = ("tk_" + UUID.randomUUID().toString().replace("-", "")).also { tokens[it] = user.id }

    /** Counts [device] as one of [user]'s devices; true when it is past the device limit. */
    fun overDeviceLimit(user: User, device: String): Boolean = devices.getOrPut(user.id) { mutableListOf() }.let {
        synchronized(it) { if (device !in it) it += device; it.indexOf(device) >= deviceLimit }
    }

    fun kind(name: String): ConcurrentHashMap<String, JsonObject> = records.getOrPut(name) { ConcurrentHashMap() }
}

internal fun now(): String = Instant.now().toString()
