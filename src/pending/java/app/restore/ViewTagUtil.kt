/*
 * Stores an owner, possibly null, as a view tag under ArtifactFamily.ownerTag.
 */
@file:JvmName("ViewTagUtil")

package app.restore

import android.view.View

fun View.setOwnerTag(owner: DimenRes?) {
    setTag(ArtifactFamily.ownerTag, owner)
}
