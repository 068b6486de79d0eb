/*
 * collectEvents attaches this collector to the view model's effects flow, which hands each action
 * to handleEvent in emission order, one at a time.
 */
package com.altavik.shared.artifact.family

import kotlinx.coroutines.flow.FlowCollector

internal class ArtifactFamilyHostFragmentEventCollector(
    private val fragment: ArtifactFamilyHostFragment,
) : FlowCollector<ArtifactFamilyAction> {

    /**
     * 输入：一次页面事件。
     * 作用：把事件交给 Fragment 处理。
     */
    override suspend fun emit(value: ArtifactFamilyAction) {
        fragment.handleEvent(value)
    }
}
