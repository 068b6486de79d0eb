package bm

/**
 * Lost name: a new one is built for each chat v2 project detail view model
 * (com.altavik.feature.project_detail.chatv2.ProjectDetailViewModel). No caller in the tree names any member of it.
 */
class c_2
