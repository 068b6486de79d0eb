/*
 * Checks the transition rules of UploadStateMachine over UploadStatus. It walks the normal run
 * from WAITING through uploading and parsing to REMOVED, and checks which ended runs may go back
 * to WAITING. It also checks that a move to the same status always passes.
 */
package upload2

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import upload2.UploadStatus.CANCELED
import upload2.UploadStatus.PARSE_SUCCESS
import upload2.UploadStatus.PARSING
import upload2.UploadStatus.REMOVED
import upload2.UploadStatus.START_UPLOADING
import upload2.UploadStatus.UPLOADED
import upload2.UploadStatus.UPLOADING
import upload2.UploadStatus.UPLOAD_FAILED
import upload2.UploadStatus.WAITING

class UploadStateMachineTest {
    @Test
    fun uploadRunsForwardAndEndedRunsOnlyRetryOrGo() {
        // zipWithNext pairs each status with the one after it, so each of the six forward steps is
        // asserted, and the message names the pair that failed.
        listOf(WAITING, START_UPLOADING, UPLOADING, UPLOADED, PARSING, PARSE_SUCCESS, REMOVED).zipWithNext()
            .forEach { (from, to) -> assertTrue("$from -> $to", UploadStateMachine.canTransition(from, to)) }
        // A step backwards inside the upload is refused.
        assertFalse(UploadStateMachine.canTransition(UPLOADED, UPLOADING))
        // PARSE_SUCCESS can only be removed; failed and canceled runs may go back to WAITING.
        assertFalse(UploadStateMachine.canTransition(PARSE_SUCCESS, WAITING))
        assertTrue(UploadStateMachine.canTransition(UPLOAD_FAILED, WAITING))
        // Terminal does not mean without exits: CANCELED is terminal yet may still go back to
        // WAITING.
        assertTrue(UploadStateMachine.isTerminal(CANCELED) && UploadStateMachine.canTransition(CANCELED, WAITING))
        // UPLOADED is not terminal, as PARSING still follows it in the run above.
        assertFalse(UploadStateMachine.isTerminal(UPLOADED))
        // REMOVED has no exits, but a same-status move always passes.
        assertFalse(UploadStateMachine.canTransition(REMOVED, WAITING))
        assertTrue(UploadStateMachine.canTransition(REMOVED, REMOVED))
    }
}
