/*
 * Answers TheRouter requests for ResourceUploadSheets with a new ResourceAddSheetLauncher, as long
 * as the request carries no params; every other request gets null. Flow-task setup is delegated to
 * addFlowTask, which does nothing.
 */
package a

import android.content.Context
import com.altavik.shared.add_resource.internal.ResourceAddSheetLauncher
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import marker.GeneratedServiceMarker
import app.resourceupload.ResourceUploadSheets

@GeneratedServiceMarker
class ServiceProvider__TheRouter__1243895378 : Interceptor {

    override fun initFlowTask(context: Context, digraph: Digraph) {
        addFlowTask(context, digraph)
    }

    override fun <T> interception(clazz: Class<T>?, vararg params: Any?): T? {
        // The check is on exact Class equality; a null clazz compares false and falls through to
        // null.
        if (ResourceUploadSheets::class.java.equals(clazz) && params.isEmpty()) {
            return ResourceAddSheetLauncher() as T
        }
        return null
    }

    companion object {

        const val THEROUTER_APT_VERSION: String = "1.3.2"

        const val TAG: String = "Created by routerdev, and KSP Version is 1.3.2."

        const val FLOW_TASK_JSON = "{}"

        @JvmStatic
        fun addFlowTask(context: Context, digraph: Digraph) {
            // This module declares no flow tasks.
        }
    }
}
