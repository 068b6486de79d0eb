/*
 * Implements the shell-attach listener by handing every received chat action straight to the view
 * model's onContentIntent; it keeps no state between calls.
 */
package com.altavik.feature.project_detail.code_native

import app.landemex.render.ChatAction
import app.landemex.render.ShellAttachListener

class ContentIntentListener(
    private val viewModel: LandeMexViewModel,
) : ShellAttachListener {
    override fun onShellAttached(intent: ChatAction) {
        viewModel.onContentIntent(intent)
    }
}
