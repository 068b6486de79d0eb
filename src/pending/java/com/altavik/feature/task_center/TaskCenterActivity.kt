package com.altavik.feature.task_center

import android.os.Bundle
import android.view.View
import app.theme.ThemedActivity
import up.TaskCenterBinding

internal class TaskCenterActivity : ThemedActivity() {

    private lateinit var binding: TaskCenterBinding

    /**
     * binding is lateinit, so reading it before this method runs throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun createContentView(): View {
        binding = TaskCenterBinding.inflate(layoutInflater)
        return binding.root
    }
}
