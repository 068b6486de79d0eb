/*
 * Collects session settings through a UserActionCollector wrapping the activity, suspending while
 * collection runs.
 */
package com.altavik.feature.project_detail.chatv2

import app.session.Session

internal suspend fun collectFeedState(session: Session, ui: ProjectDetailActivity) {
    session.settings.collect(UserActionCollector(ui))
}
