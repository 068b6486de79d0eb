package com.altavik.feature.skill.ui.marketplace

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.marketplace.injection.SearchActivityBase
import app.marketplace.injection.SkillMarketplaceViewModel
import app.skill5.SkillRouteDispatcher
import com.altavik.feature.skill.R
import com.altavik.feature.skill.ui.list.SkillListAction
import com.cybetor.core.models.skill.SkillDetail
import com.therouter.TheRouter
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import skill.list.LoadStatus
import skill.list.SkillsUiState

/**
 * Searches the skill marketplace. With no keyword the search history shows; typing searches
 * after a short pause, and the search key submits at once and keeps the keyword in the history.
 */
@AndroidEntryPoint
class SkillMarketplaceSearchActivity : SearchActivityBase(), SkillAdapter.SkillActionListener {

    private val viewModel: SkillMarketplaceViewModel by viewModels()
    private lateinit var root: View
    private lateinit var input: EditText
    private lateinit var historyPanel: View
    private lateinit var historyList: LinearLayout
    private lateinit var resultList: RecyclerView
    private lateinit var messageView: TextView
    private lateinit var adapter: SkillAdapter

    override fun createContentView(): View {
        root = LayoutInflater.from(this).inflate(R.layout.activity_skill_marketplace_search, null)
        return root
    }

    override fun statusBarColor(isNightMode: Boolean): Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        input = root.requireViewById<EditText>(R.id.skill_search_input)
        historyPanel = root.requireViewById<View>(R.id.skill_search_history_panel)
        historyList = root.requireViewById<LinearLayout>(R.id.skill_search_history)
        resultList = root.requireViewById<RecyclerView>(R.id.skill_search_results)
        messageView = root.requireViewById<TextView>(R.id.skill_search_message)
        adapter = SkillAdapter(this)
        resultList.layoutManager = LinearLayoutManager(this)
        resultList.adapter = adapter
        root.requireViewById<View>(R.id.skill_search_back).setOnClickListener { finish() }
        root.requireViewById<View>(R.id.skill_search_clear_history).setOnClickListener { viewModel.clearHistory() }
        messageView.setOnClickListener { viewModel.retrySearch() }
        input.doAfterTextChanged { text ->
            val keyword = text?.toString().orEmpty()
            if (keyword.isBlank()) viewModel.showSearchHistory() else viewModel.onSearchInputChanged(keyword)
        }
        input.setOnEditorActionListener { _, actionId, event ->
            val submit = actionId == EditorInfo.IME_ACTION_SEARCH ||
                (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
            if (submit) viewModel.submitSearch(input.text.toString())
            submit
        }
        resultList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                if (dy > 0 && manager.findLastVisibleItemPosition() >= adapter.itemCount - 3) viewModel.loadNextPage()
            }
        })
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.uiStateFlow.collect(::render) }
                launch { viewModel.eventFlow.collect(::handleAction) }
            }
        }
        viewModel.showSearchHistory()
    }

    private fun render(state: SkillsUiState) {
        val searching = state.searchKeyword.isNotBlank()
        historyPanel.isVisible = !searching && state.searchHistory.isNotEmpty()
        resultList.isVisible = searching
        adapter.submitList(state.items)
        messageView.isVisible = searching && state.items.isEmpty() && state.loadStatus != LoadStatus.Loading
        messageView.setText(
            if (state.loadStatus == LoadStatus.Error) R.string.skill_marketplace_load_failed else R.string.skill_marketplace_no_result
        )
        historyList.removeAllViews()
        for (keyword in state.searchHistory) {
            historyList.addView(TextView(this).apply {
                text = keyword
                setPadding(0, resources.getDimensionPixelSize(R.dimen.skill_search_history_padding), 0, resources.getDimensionPixelSize(R.dimen.skill_search_history_padding))
                setOnClickListener {
                    input.setText(keyword)
                    input.setSelection(keyword.length)
                    viewModel.submitSearch(keyword)
                }
                setOnLongClickListener {
                    viewModel.saveSearchKeyword(keyword)
                    true
                }
            })
        }
    }

    private fun handleAction(action: SkillListAction) {
        when (action) {
            is SkillListAction.ShowToast -> android.widget.Toast.makeText(this, action.message, android.widget.Toast.LENGTH_SHORT).show()
            is SkillListAction.ShowToastRes -> android.widget.Toast.makeText(this, action.resId, android.widget.Toast.LENGTH_SHORT).show()
            is SkillListAction.NavigateToDetail -> startActivity(
                TheRouter.build(action.route).createIntent(this).putExtra("skill_detail", action.skill)
            )
            is SkillListAction.OpenHomeInput -> SkillRouteDispatcher.dispatchRequest(this, action.request)
            else -> Unit
        }
    }

    override fun onItemClick(position: Int, skill: SkillDetail) = viewModel.openSkillDetail(skill)

    override fun onRemoveClick(position: Int, skill: SkillDetail) = viewModel.selectOnlySkill(skill)

    override fun onAddClick(position: Int, skill: SkillDetail) = viewModel.addSkillRelation(position)

    override fun onDetailsClick(position: Int, skill: SkillDetail) = viewModel.showSkillPreview(skill)
}
