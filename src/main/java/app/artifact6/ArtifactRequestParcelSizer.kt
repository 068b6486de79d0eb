/*
 * Measures how many bytes an open request takes once serialized into a Bundle and written to a
 * Parcel; the parcel is recycled even if writing throws.
 */
package app.artifact6

import android.os.Bundle
import android.os.Parcel
import com.cybetor.core.models.artifact.ArtifactFamilyRuntimeOpenRequest

object ArtifactRequestParcelSizer {
    fun measureParcelSize(request: ArtifactFamilyRuntimeOpenRequest): Int {
        val bundle = Bundle().apply {
            putSerializable("artifact_family_open_request", request)
        }
        val parcel = Parcel.obtain()
        return try {
            parcel.writeBundle(bundle)
            parcel.dataSize()
        } finally {
            parcel.recycle()
        }
    }
}
