/*
 * Turns a radio click into a call to KnowledgeListFragment.onRadioClick, with the bound fragment
 * as receiver.
 */
package com.altavik.feature.knowledge.ui

import knowledge2.KnowledgeListItem

class RadioClickForwarder(private val receiver: KnowledgeListFragment) : (KnowledgeListItem) -> Unit {
	override fun invoke(p1: KnowledgeListItem) {
		KnowledgeListFragment.onRadioClick(this.receiver, p1)
	}
}
