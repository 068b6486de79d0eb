package app.chatv2.api

import com.altavik.shared.chatv2.landemex.dto.LandeMexBillingStatusDto

/** Looks up a session's billing status on the server by its key and account. */
interface RemoteLookupService {
    suspend fun lookupByKey(key: String, identity: String): Result<LandeMexBillingStatusDto>
}
