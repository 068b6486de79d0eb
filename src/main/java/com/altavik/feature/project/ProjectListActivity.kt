/*
 * Hosts ProjectFragment in list mode inside its container and adds it only on first creation, with
 * an image view that closes the activity.
 */
package com.altavik.feature.project

import android.os.Bundle
import android.view.View
import app.project.artifact.ProjectListBaseActivity
import app.ui.binding2.ListItemMediaBinding
import insets.EdgeToEdgeUtils

class ProjectListActivity : ProjectListBaseActivity() {
    private lateinit var binding: ListItemMediaBinding

    /**
     * Stores the binding while inflating; onCreate reads it after super, and reading it before it
     * is set throws because it is lateinit.
     */
    override fun createContentView(): View = ListItemMediaBinding.inflate(layoutInflater).also { binding = it }.root

    override fun statusBarColor(isNightMode: Boolean): Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EdgeToEdgeUtils.applyTopInset(binding.footer)
        binding.image.setOnClickListener { finish() }
        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState != null) return

        supportFragmentManager.beginTransaction()
            .add(binding.container.id, ProjectFragment.createInstance())
            .commit()
    }
}
