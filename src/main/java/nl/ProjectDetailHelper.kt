package nl

import app.projectdetail2.LabelProvider

/**
 * The project detail helper the component builds from the LabelProvider for each chat
 * v2 project detail view model (com.altavik.feature.project_detail.chatv2.ProjectDetailViewModel). No caller in the
 * tree names any member of it.
 */
class ProjectDetailHelper(private val labelProvider: LabelProvider)
