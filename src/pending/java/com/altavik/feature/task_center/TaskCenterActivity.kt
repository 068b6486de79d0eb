package com.altavik.feature.task_center

import android.os.Bundle
import j.BaseActivity
import up.TaskCenterBinding

internal class TaskCenterActivity : BaseActivity() {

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
