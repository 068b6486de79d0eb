/*
 * Keeps one weakly held view per download status key; both methods synchronize on the cache
 * instance.
 */
package app.artifact6

import android.view.View
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import java.lang.ref.WeakReference

class ArtifactViewCache {
    private val views = mutableMapOf<String, WeakReference<View>>()

    @Synchronized
    fun takeView(request: ArtifactDownloadRequest): View? {
        val key = ArtifactDownloadKeys.buildStatusKey(request)
        // The entry is removed even if the view was collected or detached, so a second take
        // returns null.
        return views.remove(key)?.get()?.takeIf { it.isAttachedToWindow }
    }

    @Synchronized
    fun putView(request: ArtifactDownloadRequest, view: View?) {
        val key = ArtifactDownloadKeys.buildStatusKey(request)
        if (view == null) {
            views.remove(key)
        } else {
            views[key] = WeakReference(view)
        }
    }
}
