/*
 * Helpers that turn runtime, turn, connection and artifact hydration state into short log strings,
 * plus small text and URL normalizers. Free text is never logged as is: optional text is reduced
 * to presence, length and a short hash, and reasons pass through sanitizeForLog. All helpers here
 * except hasRunningLastTurn are private to the file.
 */
package app.analytics4

import app.chat.ws.ConnectionState
import app.dramevo.SessionAcquireResult
import app.ralvedor.LandeMexTurn
import app.ralvedor.TurnStatus
import app.timeline.ArtifactHydrationState
import com.altavik.shared.chatv2.landemex.domain.LandeMexRuntimeState

/**
 * Counts turns per lifecycle status in order of first appearance, e.g. statuses Running, Running,
 * Queued give "Running:2,Queued:1"; an empty list gives an empty string.
 */
private fun formatTurnStatuses(turns: List<LandeMexTurn>): String {
    return turns
        .groupingBy { it.lifecycle }
        .eachCount()
        .entries
        .joinToString(",") { (status, count) -> "$status:$count" }
}

/**
 * Acquired is matched by type and every other result as a singleton; the when has no else branch,
 * so a new result case needs a label here.
 */
private fun startupResultLabel(result: SessionAcquireResult): String {
    return when (result) {
        is SessionAcquireResult.Acquired -> "Acquired"
        SessionAcquireResult.InvalidRequest -> "InvalidRequest"
        SessionAcquireResult.InvalidStartup -> "InvalidStartup"
        SessionAcquireResult.Unauthenticated -> "Unauthenticated"
        SessionAcquireResult.InvalidGatewayConfiguration -> "InvalidGatewayConfiguration"
        SessionAcquireResult.NotFound -> "NotFound"
        SessionAcquireResult.InvalidMetadata -> "InvalidMetadata"
        SessionAcquireResult.IdentityMismatch -> "IdentityMismatch"
        SessionAcquireResult.BackendMismatch -> "BackendMismatch"
        SessionAcquireResult.StartupConflict -> "StartupConflict"
        SessionAcquireResult.RemoteFailure -> "RemoteFailure"
        SessionAcquireResult.TransportFailure -> "TransportFailure"
        SessionAcquireResult.Deleted -> "Deleted"
    }
}

/**
 * Looks only at the first turn, so callers must pass the latest turn first; an empty list yields
 * false.
 */
fun LandeMexRuntimeState.hasRunningLastTurn(turns: List<LandeMexTurn>): Boolean {
    return turns.firstOrNull()?.lifecycle?.isActiveStatus() == true
}

/**
 * Queued, Accepted and Running count as active; any other status does not.
 */
private fun TurnStatus.isActiveStatus(): Boolean {
    return this == TurnStatus.Queued ||
        this == TurnStatus.Accepted ||
        this == TurnStatus.Running
}

/**
 * Reads the 32-bit hash as unsigned so the hex has no minus sign, e.g. a hash of -1 prints
 * "ffffffff".
 */
private fun shortHash(value: String): String {
    val hash = value.hashCode().toUInt()
    return hash.toString(16)
}

/**
 * Anonymous classes have a blank simple name, so those fall back to toString.
 */
private fun describeWsStateName(wsState: ConnectionState): String {
    return wsState.javaClass.simpleName.ifBlank { wsState.toString() }
}

/**
 * Null, empty and whitespace-only input all give "absent"; otherwise only the trimmed length and
 * hash are shown, e.g. " ab " reports len=2.
 */
private fun describeOptionalText(value: String?): String {
    val trimmed = value.orEmpty().trim()
    if (trimmed.isBlank()) return "absent"
    return "present(len=${trimmed.length},hash=${shortHash(trimmed)})"
}

/**
 * For Success the file type and preview URL are masked, only the URL count is shown, and a null
 * page count prints as -1.
 */
private fun describeResultDetail(state: ArtifactHydrationState): String {
    return when (state) {
        ArtifactHydrationState.NotRequested -> "result=not_requested"
        ArtifactHydrationState.Loading -> "result=loading"
        is ArtifactHydrationState.Success -> {
            val fileType = describeOptionalText(state.serverInfo.fileType)
            val previewUrl = describeOptionalText(state.serverInfo.previewUrl)
            val urls = state.serverInfo.urls.size
            val pageCount = state.serverInfo.pageCount ?: -1
            "result=success fileType=$fileType previewUrl=$previewUrl urls=$urls pageCount=$pageCount"
        }

        is ArtifactHydrationState.Unavailable -> {
            "result=unavailable reason=${sanitizeForLog(state.reason)}"
        }
    }
}

// Keeps only a small safe character set and at most 80 characters for log output.
private fun sanitizeForLog(value: String): String {
    // Filtering runs before truncation, so the 80 counts kept characters; if nothing survives,
    // "unknown" is returned.
    return value
        .filter { it.isLetterOrDigit() || it == '_' || it == '-' || it == ':' || it == '.' }
        .take(80)
        .ifBlank { "unknown" }
}

private fun trimBlankToNull(value: String?): String? {
    // Returns the trimmed text, or null for null, empty or whitespace-only input.
    return value?.trim()?.takeIf(String::isNotBlank)
}

private fun trimToHttpUrlOrNull(value: String?): String? {
    return trimBlankToNull(value)
        ?.takeIf { it.startsWith("http://") || it.startsWith("https://") }
}
