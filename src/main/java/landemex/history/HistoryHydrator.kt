/*
 * Turns a fetched history message page into a LandeMexHistoryPage by forwarding each call to one
 * private HistoryRowMapper.
 */
package landemex.history

import com.altavik.shared.chatv2.landemex.history.LandeMexHistoryMessagePageDto

class HistoryHydrator {
    private val delegate = HistoryRowMapper()

    fun hydrate(
        sessionId: String,
        page: LandeMexHistoryMessagePageDto,
        mode: ChatMode,
    ): LandeMexHistoryPage =
        delegate.mapPage(sessionId = sessionId, page = page, mode = mode)
}
