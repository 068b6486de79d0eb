/*
 * Wraps KnowledgeViewModel.createFolder as a (String) -> Unit and passes the string through
 * unchanged.
 */
package com.altavik.feature.knowledge.ui

class CreateFolderFunction(private val receiver: KnowledgeViewModel) : (String) -> Unit {
	override fun invoke(p1: String) {
		this.receiver.createFolder(p1)
	}
}
