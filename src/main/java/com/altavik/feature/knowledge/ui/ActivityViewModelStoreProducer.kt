/*
 * Supplies the host activity's ViewModelStore, so view models resolved through it live at activity
 * scope rather than fragment scope.
 */
package com.altavik.feature.knowledge.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer(private val fragment: Fragment) : () -> ViewModelStore {
	override fun invoke(): ViewModelStore {
		return this.fragment.requireActivity().viewModelStore
	}
}
