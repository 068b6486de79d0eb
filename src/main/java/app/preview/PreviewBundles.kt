/*
 * Builds the argument Bundles that describe a preview's render state and subscribes to the render
 * result that comes back under the key "shared.preview.render_result". The ready and not-ready
 * builders differ only in the boolean they pass to one shared builder, so both write the same set
 * of keys. Any reader of these bundles depends on those string keys staying as written.
 */
package app.preview

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

internal object PreviewBundles {
    /**
     * Both public builders route through here, so a key added or renamed here changes the ready
     * and not-ready bundles together; the values are stored exactly as given, with no trimming or
     * blank checks.
     */
    private fun buildBundle(
        ready: Boolean,
        fileType: String,
        businessType: String,
        resourceId: String,
        fileId: String,
        source: String,
        fragment: String,
        renderToken: String,
    ): Bundle {
        val bundle = Bundle()
        bundle.putBoolean("ready", ready)
        bundle.putString("file_type", fileType)
        bundle.putString("business_type", businessType)
        bundle.putString("resource_id", resourceId)
        bundle.putString("file_id", fileId)
        bundle.putString("source", source)
        bundle.putString("fragment", fragment)
        bundle.putString("render_token", renderToken)
        return bundle
    }

    /**
     * Gives the same payload as the ready builder but with "ready" set to false, so a reader can
     * tell the two apart only by that flag.
     */
    internal fun buildNotReadyBundle(
        fileType: String,
        businessType: String,
        resourceId: String,
        fileId: String,
        source: String,
        fragment: String,
        renderToken: String,
    ): Bundle {
        return buildBundle(
            ready = false,
            fileType = fileType,
            businessType = businessType,
            resourceId = resourceId,
            fileId = fileId,
            source = source,
            fragment = fragment,
            renderToken = renderToken,
        )
    }

    internal fun buildReadyBundle(
        fileType: String,
        businessType: String,
        resourceId: String,
        fileId: String,
        source: String,
        fragment: String,
        renderToken: String,
    ): Bundle {
        return buildBundle(
            ready = true,
            fileType = fileType,
            businessType = businessType,
            resourceId = resourceId,
            fileId = fileId,
            source = source,
            fragment = fragment,
            renderToken = renderToken,
        )
    }

    /**
     * FragmentManager keeps one listener per request key, so calling this again replaces the
     * previous callback. Results are delivered only while lifecycleOwner is at least STARTED, and
     * the listener is removed when it is destroyed. The request key is dropped and only the result
     * bundle reaches onResult.
     */
    fun listenForRenderResult(
        fragmentManager: FragmentManager,
        lifecycleOwner: LifecycleOwner,
        onResult: (Bundle) -> Unit,
    ) {
        fragmentManager.setFragmentResultListener(
            "shared.preview.render_result",
            lifecycleOwner,
        ) { _, bundle ->
            onResult(bundle)
        }
    }
}
