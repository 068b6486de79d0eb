/*
 * Suspends while collecting the session state and renders each value on the activity.
 */
package com.altavik.feature.project_detail.chatv2

import app.session.Session

suspend fun artifactStateCoroutine(session: Session, activity: ProjectDetailActivity) {
    session.state.collect(ArtifactStateCollector(activity))
}
