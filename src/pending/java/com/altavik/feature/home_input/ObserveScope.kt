/*
 * Starts two concurrent coroutines in the caller's scope: one runs StateFlowCoroutine for the
 * session and fragment, and the other collects session settings into a VoiceResultCollector bound
 * to the fragment.
 */
package com.altavik.feature.home_input

import app.session.Session
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ObserveScope(
    private val session: Session,
    private val fragment: HomeInputFragment

) {
    operator fun invoke(scope: CoroutineScope) {
        val controller = scope
        controller.launch {
            StateFlowCoroutine(session, fragment)()
        }
        controller.launch {
            val collector = VoiceResultCollector(fragment)
            session.settings.collect(collector)
        }
    }

}
