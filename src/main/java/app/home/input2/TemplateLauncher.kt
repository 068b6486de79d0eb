/*
 * Implementers supply launch, and launchWithDefaultMode forwards the same context and request with
 * TemplateLoadMode.Default.
 */
package app.home.input2

import android.content.Context

interface TemplateLauncher {
    fun launch(context: Context?, request: HomeInputOpenRequest, mode: TemplateLoadMode): Boolean

    fun launchWithDefaultMode(
        context: Context?,
        request: HomeInputOpenRequest
    ): Boolean = launch(context, request, TemplateLoadMode.Default)
}
