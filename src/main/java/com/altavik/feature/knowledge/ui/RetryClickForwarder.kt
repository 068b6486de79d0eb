/*
 * Turns a retry click into a call to KnowledgeListFragment.onRetryClick, with the bound fragment
 * as receiver.
 */
package com.altavik.feature.knowledge.ui

import knowledge2.KnowledgeListItem

class RetryClickForwarder(private val receiver: KnowledgeListFragment) : (KnowledgeListItem) -> Unit {
	override fun invoke(p1: KnowledgeListItem) {
		KnowledgeListFragment.onRetryClick(this.receiver, p1)
	}
}
