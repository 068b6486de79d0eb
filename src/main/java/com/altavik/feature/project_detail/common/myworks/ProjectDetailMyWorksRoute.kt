/*
 * Pairs the route source with entry context; identity is rebuilt from the source on every read and
 * is never stored.
 */
package com.altavik.feature.project_detail.common.myworks

import app.project.ProjectDetailSessionIdentity
import app.project.list.MenuIconType

data class ProjectDetailMyWorksRoute(
    val source: ProjectDetailMyWorksSource,
    val entryFrom: MenuIconType,
    val canCreateWithFiles: Boolean,
) {
    val identity: ProjectDetailSessionIdentity
        get() = source.toIdentity()
}
