/*
 * Wraps a fragment in a lambda that returns that same instance on every call.
 */
package com.altavik.shared.artifact.family

import androidx.fragment.app.Fragment

internal fun fragmentSupplier(fragment: Fragment): () -> Fragment = { fragment }
