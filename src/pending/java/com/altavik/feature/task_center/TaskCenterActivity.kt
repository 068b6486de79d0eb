package com.altavik.feature.task_center

import android.os.Bundle
import app.theme.ThemedActivity
import up.TaskCenterBinding

internal class TaskCenterActivity : ThemedActivity() {

    private lateinit var binding: TaskCenterBinding

    /**
     * binding is lateinit, so reading it before this method runs throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TaskCenterBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }
}
