/*
 * Value type bundling one turn's base, question and request strings with a string JSON-RPC id.
 */
package app.chatv2.landemex

import com.altavik.shared.chatv2.landemex.domain.JsonRpcId

data class LandeMexTurnRequestIds(val baseId: String, val questionId: String, val requestId: String, val rpcId: JsonRpcId.StringId)
