package com.altavik.feature.scheduled_tasks

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.scheduledtasks.ScheduledTaskTemplatesActivityBase
import com.altavik.feature.scheduled_tasks.data.ScheduleRecTemplateItem
import com.therouter.TheRouter
import app.ui.binding10.ListPageBinding
import errorview.ErrorViewIds
import insets.EdgeToEdgeUtils
import kotlinx.coroutines.launch
import schedule.ScheduleTemplateIntents
import app.channel.TemplateAdapter
import app.channel.TemplateListViewModel
import app.scheduled.track.ScheduledTaskTracker

class ScheduledTaskTemplatesActivity : ScheduledTaskTemplatesActivityBase() {

    private lateinit var binding: ListPageBinding
    private lateinit var adapter: TemplateAdapter
    private var impressionLogged = false
    private val viewModel by viewModels<TemplateListViewModel>()
    /**
     * Registered as a property so it exists before the activity starts. An OK result from the
     * editor is passed on to the caller and closes this page. Any other result, including back,
     * calls resetStarted so another template can be opened.
     */
    private val editLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        } else {
            viewModel.resetStarted()
        }
    }

    override fun statusBarColor(isNightMode: Boolean): Int? {
        return null
    }

    override fun createContentView(): View {
        binding = ListPageBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is lateinit and is set in createContentView; using it before that throws.
        EdgeToEdgeUtils.applyInsets(binding.root)
        binding.image.setOnClickListener { finish() }
        adapter = TemplateAdapter { template -> openTemplate(template) }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // render pushes the template list on every state emission.
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.adapter = adapter
        observeState()
        viewModel.ensureLoaded()
    }

    private fun observeState() {
        lifecycleScope.launch {
            // Collection stops below STARTED and starts again on return, so render can see the
            // same state more than once.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state -> render(state) }
            }
        }
    }

    private fun render(state: TemplateListViewModel.UiState) {
        binding.loadingView.isVisible = state.loading
        binding.includedBinding.root.isVisible = state.error
        // The empty text waits for isInitialized, so it never shows before the first load ends.
        binding.text.isVisible = state.initialized && !state.loading && !state.error && state.templates.isEmpty()
        binding.recyclerView.isVisible = !state.loading && !state.error && state.templates.isNotEmpty()
        binding.includedBinding.root.findViewById<TextView>(ErrorViewIds.errorMessage)?.setText(R.string.scheduled_load_failed_text)
        binding.includedBinding.root.findViewById<TextView>(ErrorViewIds.retryButton)?.setOnClickListener {
            viewModel.refresh()
        }
        adapter.setTemplates(state.templates)
        // The list impression is reported only once per page
        if (!impressionLogged && state.initialized && !state.loading && !state.error) {
            impressionLogged = true
            ScheduledTaskTracker.sendTemplateListShow(getCreateEntry())
        }
    }

    private fun openTemplate(template: ScheduleRecTemplateItem) {
        // Every tap is checked with tryStart first, so an open already in progress blocks a second
        // one.
        if (!viewModel.tryStart()) return
        // In select_for_form mode, the chosen template goes back to the caller and the editor is
        // never opened.
        if (intent.getStringExtra("scheduled_task_template_page_mode") == "select_for_form") {
            setResult(RESULT_OK, Intent().putExtra("scheduled_task_template", template))
            finish()
            return
        }
        val intent = ScheduleTemplateIntents.withTemplate(
            TheRouter.build("/scheduled_task_edit"),
            template
        )
            .withString("scheduled_task_create_entry_from", getCreateEntry())
            .createIntent(this)
        editLauncher.launch(intent)
    }

    private fun getCreateEntry(): String {
        // When no entry extra is given, the fallback depends on the mode: select_for_form gives
        // "add_task", any other mode gives "plus_menu".
        val defaultEntry = if (intent.getStringExtra("scheduled_task_template_page_mode") == "select_for_form") {
            "add_task"
        } else {
            "plus_menu"
        }
        return with(ScheduledTaskTracker) {
            intent.getStringExtra("scheduled_task_template_entry_from").entryFromOrDefault(defaultEntry)
        }
    }
}
