/*
 * Turns an item click into a call to KnowledgeListFragment.onItemClick, with the bound fragment as
 * receiver.
 */
package com.altavik.feature.knowledge.ui

import knowledge2.KnowledgeListItem

class ItemClickForwarder(private val receiver: KnowledgeListFragment) : (KnowledgeListItem) -> Unit {
	override fun invoke(p1: KnowledgeListItem) {
		KnowledgeListFragment.onItemClick(this.receiver, p1)
	}
}
