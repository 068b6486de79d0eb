/*
 * Adapts KnowledgeListFragment.onItemClick into a function value, bound to one fragment and taking
 * the clicked item.
 */
package com.altavik.feature.knowledge.ui

import knowledge2.KnowledgeListItem

class ItemClickFunction(private val receiver: KnowledgeListFragment) : (KnowledgeListItem) -> Unit {
	override fun invoke(p1: KnowledgeListItem) {
		KnowledgeListFragment.onItemClick(this.receiver, p1)
	}
}
