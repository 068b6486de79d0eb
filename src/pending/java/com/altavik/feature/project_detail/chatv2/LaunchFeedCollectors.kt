/*
 * Starts two sibling coroutines in the receiver scope, one for artifact state and one for settings
 * collection, so neither waits on the other.
 */
package com.altavik.feature.project_detail.chatv2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.session.Session

fun CoroutineScope.launchFeedCollectors(session: Session, ui: ProjectDetailActivity) {
    launch { artifactStateCoroutine(session, ui) }
    launch { collectFeedState(session, ui) }
}
