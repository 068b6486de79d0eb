/*
 * Yields the extras used to create view models: the supplied producer's result is preferred, and
 * the host activity's defaults are used when the producer is absent or returns null.
 */
package com.altavik.feature.knowledge.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelCreationExtrasProducer(private val extrasProducer: (() -> CreationExtras)?, private val fragment: Fragment) :
	() -> CreationExtras {
	override fun invoke(): CreationExtras {
		if (this.extrasProducer != null) {
			val extras: CreationExtras? = this.extrasProducer.invoke()
			if (extras != null) {
				return extras
			}
		}
		return this.fragment.requireActivity().defaultViewModelCreationExtras
	}
}
