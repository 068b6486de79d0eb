/*
 * Why a forced bottom scroll was asked for; RefreshDecision.ReplaceCache carries it.
 */
package app.landemex.render

enum class ContentUpdateMode {
    ExplicitRequest,
    AppendOrStreaming,
}
