/*
 * Adapts KnowledgeListFragment.onRetryClick into a function value, bound to one fragment and
 * taking the tapped item.
 */
package com.altavik.feature.knowledge.ui

import knowledge2.KnowledgeListItem

class RetryClickFunction(private val receiver: KnowledgeListFragment) : (KnowledgeListItem) -> Unit {
	override fun invoke(p1: KnowledgeListItem) {
		KnowledgeListFragment.onRetryClick(this.receiver, p1)
	}
}
