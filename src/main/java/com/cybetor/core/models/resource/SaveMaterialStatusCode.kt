/*
 * Named integer constants for material save states, with NONE at zero.
 */
package com.cybetor.core.models.resource

object SaveMaterialStatusCode {
    const val NONE = 0
    const val SAVING = 1
    const val SUCCESS = 2
    const val FAILED = 4
}
