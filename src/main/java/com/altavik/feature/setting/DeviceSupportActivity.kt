/*
 * Acts only as a redirect: on creation it opens the feedback route and finishes at once, so it
 * never remains on screen itself.
 */
package com.altavik.feature.setting

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.therouter.TheRouter
import app.theme.ThemedActivity
import app.ui.binding3.DetailLayoutBinding
import app.feedback2.FeedbackViewModel

class DeviceSupportActivity : ThemedActivity()
{
    lateinit var binding: DetailLayoutBinding
    private val viewModel by viewModels<FeedbackViewModel>()
    override fun statusBarColor(isNightMode: Boolean): Int?
    {
        return null
    }

    override fun createContentView(): View
    {
        binding = DetailLayoutBinding.inflate(layoutInflater)
        return binding.root
    }

    // Forwards straight to the feedback screen and closes itself.
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Navigation is requested before finish, using this activity as the context.
        TheRouter.build("/setting/support/feedback").navigation(this)
        finish()
    }
}
