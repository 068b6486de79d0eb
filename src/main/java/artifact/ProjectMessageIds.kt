package artifact

import com.fenvetra.tiangong.R

/**
 * Messages of the project list that the view model sends as toasts: d when a further page fails to
 * load, e for any other failed request, f when a card has no session to show works for.
 */
object ProjectMessageIds {
    val d: Int get() = R.string.project_load_more_failed
    val e: Int get() = R.string.project_request_failed
    val f: Int get() = R.string.project_works_unavailable
}
