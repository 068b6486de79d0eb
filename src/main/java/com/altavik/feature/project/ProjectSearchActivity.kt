/*
 * Hosts ProjectFragment in search mode and adds it only on first creation; inside it, back and
 * cancel both finish this activity.
 */
package com.altavik.feature.project

import android.os.Bundle
import android.view.View
import app.project.artifact.ProjectSearchBaseActivity
import app.ui.binding2.FrameContainerBinding
import insets.EdgeToEdgeUtils

/**
 * 单独的搜索页
 */
class ProjectSearchActivity : ProjectSearchBaseActivity() {
    private lateinit var binding: FrameContainerBinding

    override fun createContentView(): View = FrameContainerBinding.inflate(layoutInflater).also { binding = it }.root

    override fun statusBarColor(isNightMode: Boolean): Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EdgeToEdgeUtils.applyTopInset(binding.wrapper)
        // A restored instance already holds the search fragment, so nothing is added again.
        if (savedInstanceState != null) return

        supportFragmentManager.beginTransaction()
            .add(binding.child.id, ProjectFragment.createSearchInstance())
            .commit()
    }
}
