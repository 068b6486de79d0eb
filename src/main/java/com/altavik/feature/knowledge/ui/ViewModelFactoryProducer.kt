/*
 * Supplies the host activity's default ViewModelProvider.Factory; the fragment must be attached,
 * because requireActivity throws otherwise.
 */
package com.altavik.feature.knowledge.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProducer(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
	override fun invoke(): ViewModelProvider.Factory {
		return this.fragment.requireActivity().defaultViewModelProviderFactory
	}
}
