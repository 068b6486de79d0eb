package app.feedback2

/**
 * One entry of the device-support page's list of sub-pages (FeedbackViewModel.UiState.subPageItems).
 */
class ProjectDetailFeedItem
