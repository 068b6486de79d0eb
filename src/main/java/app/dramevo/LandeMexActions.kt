/*
 * Declares the commands a LandeMex session offers through LandeMexSession.commands. The suspending
 * commands report success as a Boolean. recover and reset return nothing and can be called outside
 * a coroutine. Only submit takes a project header seed alongside its input.
 */
package app.dramevo

import app.chat3.FeedbackLike
import app.ralvedor.ItemRef
import app.ralvedor.LandeMexProjectHeaderSeed
import app.ralvedor.RestoreToken
import com.altavik.shared.chatv2.landemex.domain.LandeMexSubmitInput

interface LandeMexActions {
    suspend fun submit(input: LandeMexSubmitInput, projectHeader: LandeMexProjectHeaderSeed): Boolean

    suspend fun submitAgain(input: LandeMexSubmitInput): Boolean

    suspend fun submitFeedback(runId: String, feedback: FeedbackLike): Boolean

    suspend fun rerun(item: ItemRef): Boolean

    suspend fun applyFix(restoreToken: RestoreToken): Boolean

    suspend fun fork(item: ItemRef, versionId: String, projectMode: String): Boolean

    suspend fun cancelRun(): Boolean

    /** manualRecover: without a reason, "manual_retry" is passed. */
    fun recover(reason: String = "manual_retry")

    fun reset()
}
