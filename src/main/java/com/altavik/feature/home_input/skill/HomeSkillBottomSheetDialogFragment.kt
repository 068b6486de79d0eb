/*
 * Builds, in code, a bottom sheet for choosing a skill: a search box, two scope tabs, a row of
 * marketplace tag chips, a status line, a paged list and two footer actions. User input goes to
 * HomeSkillPickerViewModel, and two coroutines collect its state into renderState and its one-shot
 * events into handleEvent while the view is started. The view fields are set in createContent and
 * cleared in onDestroyView, so all rendering must cope with null views. Callers open the sheet
 * through the companion show, which sets the SelectionHandler before the fragment is created; a
 * choice calls that handler and then dismisses the sheet.
 */
package com.altavik.feature.home_input.skill

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bottomsheet.SkyBottomSheetLayout
import app.home.skill.HomeSkillBottomSheetBase
import app.home.skill.HomeSkillPickerUiState
import app.home.skill.SkillAnalytics
import app.home.skill.buildCategoryTabs
import com.cybetor.core.models.skill.SkillDetail
import com.fenvetra.tiangong.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The skill sheet of the home input (and of the project detail input, through
 * app.home.input.SkillSheetLauncher): the user's skills and the marketplace, with tag tabs for the
 * marketplace and a search. Picking one of the user's skills hands it to [SelectionHandler]; a
 * marketplace skill is first added through the view model, which answers with
 * [SkillPickerEvent.SkillSelected].
 */
class HomeSkillBottomSheetDialogFragment : HomeSkillBottomSheetBase() {

    /** What a panel action reports: where the sheet was opened from and the office id. */
    data class ArtifactFamily(val from: String, val officeId: String)

    /** The callbacks of one opening of the sheet; they are not kept across recreation. */
    class SelectionHandler(
        val onSelected: (SkillDetail, String?) -> Unit,
        val onCreateByChat: (SkillDetail, String) -> Unit = { _, _ -> },
        val onDiscoverMore: () -> Unit = {},
    )

    /**
     * Resolves the view model store owner once, on first use, from the providers built around this
     * fragment; the view model lazy below shares that one owner for its store, creation extras and
     * factory.
     */
    private val ownerLazy = lazy(LazyThreadSafetyMode.NONE) { StoreOwnerProvider(FragmentProvider(this)::invoke).invoke() }

    internal val viewModel: HomeSkillPickerViewModel by createViewModelLazy(
        HomeSkillPickerViewModel::class,
        ViewModelStoreProvider(ownerLazy)::invoke,
        CreationExtrasProvider(null, ownerLazy)::invoke,
        ViewModelFactoryProvider(this, ownerLazy)::invoke,
    )

    /**
     * Set only by show, before the fragment is attached; it is not stored in the arguments, so a
     * recreated instance sees null here.
     */
    private var selectionHandler: SelectionHandler? = null
    /**
     * Read from the arguments in onCreate and passed to each skill-choose analytics call.
     */
    private var source: SkillSource = SkillSource.HOME
    /**
     * The pending delayed search; it is cancelled on each new keystroke, on the search key, on
     * leaving search and in onDestroyView.
     */
    private var searchJob: Job? = null

    private var searchInput: EditText? = null
    private var myTab: TextView? = null
    private var marketTab: TextView? = null
    private var tagRow: LinearLayout? = null
    private var tagScroll: HorizontalScrollView? = null
    private var statusText: TextView? = null
    private var adapter: SkillAdapter? = null
    /**
     * Keys of the tag chips now in tagRow; renderTags rebuilds the chips only when the new key
     * list differs, and onDestroyView empties this list so the empty row of a new view gets
     * filled.
     */
    private var shownTagKeys: List<String?> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The argument holds a SkillSource name; a missing or unknown name falls back to HOME.
        source = arguments?.getString(ARG_SOURCE)?.let { name ->
            SkillSource.entries.firstOrNull { it.name == name }
        } ?: SkillSource.HOME
        // The callbacks live only in memory: a sheet restored after process death has nobody to
        // answer, so it closes.
        if (selectionHandler == null) {
            dismissAllowingStateLoss()
        }
    }

    override fun configureContainer(container: SkyBottomSheetLayout) {
        container.title = getString(R.string.home_skill_sheet_title)
        container.fillContentHeight = true
    }

    override fun createContent(
        inflater: LayoutInflater,
        container: SkyBottomSheetLayout,
        savedInstanceState: Bundle?,
    ): View {
        val context = inflater.context
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setPadding(dp(16), 0, dp(16), dp(12))
        }

        val search = EditText(context).apply {
            hint = getString(R.string.home_skill_search_hint)
            isSingleLine = true
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            textSize = 14f
        }
        search.setOnFocusChangeListener { _, hasFocus ->
            // Focusing the search box enters search mode on the current scope.
            if (hasFocus && !viewModel.state.value.isSearchMode) {
                // SkillScope.of maps an unknown scope string to MY, so a state without a known
                // scope is saved as MY.
                val scope = SkillScope.of(viewModel.state.value.scope)
                viewModel.saveState(scope)
                SkillAnalytics.trackSearchPageShow(scope.value())
            }
        }
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Outside search mode, text changes start no search; search mode is entered by
                // focusing the box.
                if (!viewModel.state.value.isSearchMode) return
                val query = s?.toString().orEmpty()
                // Each keystroke restarts the wait, so only the last text is searched.
                searchJob?.cancel()
                // The job runs in the view lifecycle scope, so it also ends with the view;
                // SearchDelay gets the query captured now, not the box's later text.
                searchJob = viewLifecycleOwner.lifecycleScope.launch {
                    SearchDelay(this@HomeSkillBottomSheetDialogFragment, query).runSuspend()
                }
            }
        })
        search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The search key skips the delay: the pending job is cancelled so it cannot run a
                // second search, and the current text is searched at once. Returning true marks
                // the action as handled.
                searchJob?.cancel()
                viewModel.search(search.text?.toString().orEmpty())
                // The analytics flag is read from the state right after the search call, so it
                // reports whatever items the state holds at that moment.
                SkillAnalytics.trackSearchClick(viewModel.state.value.items.isNotEmpty())
                true
            } else {
                false
            }
        }
        root.addView(search, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        searchInput = search

        val tabs = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        // Tab clicks only report and ask the view model to switch; the bold style follows later
        // from renderState.
        myTab = tabText(context, getString(R.string.home_skill_tab_my)) { onScopeClicked(SkillScope.MY) }
        marketTab = tabText(context, getString(R.string.home_skill_tab_market)) { onScopeClicked(SkillScope.PUBLIC) }
        tabs.addView(myTab)
        tabs.addView(marketTab)
        root.addView(tabs)

        val tags = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        tagRow = tags
        // Hidden until renderState finds the marketplace scope, no search mode and at least one
        // tag stat.
        tagScroll = HorizontalScrollView(context).apply {
            isHorizontalScrollBarEnabled = false
            addView(tags)
            visibility = View.GONE
        }
        root.addView(tagScroll)

        statusText = TextView(context).apply {
            gravity = Gravity.CENTER
            setPadding(0, dp(24), 0, dp(24))
            setTextColor(ContextCompat.getColor(context, R.color.textSecondary))
            visibility = View.GONE
        }
        root.addView(statusText)

        // Row clicks go to onSkillClicked, which decides between selecting at once and adding the
        // skill first.
        val skillAdapter = SkillAdapter { skill -> onSkillClicked(skill) }
        adapter = skillAdapter
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = skillAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                    // Loads the next page once the last three items come into view.
                    if (dy > 0 && manager.findLastVisibleItemPosition() >= skillAdapter.itemCount - 3) {
                        viewModel.refreshIfNeeded()
                    }
                }
            })
        }
        // Height 0 with weight 1 lets the list take whatever height the search box, tabs, tags,
        // status line and footer leave.
        root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))

        val footer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }
        // The footer entries are built with tabText, so they share the tab text size, padding and
        // colour.
        footer.addView(tabText(context, getString(R.string.home_skill_create_by_chat)) { CreateByChatAction(this).invoke() })
        footer.addView(tabText(context, getString(R.string.home_skill_discover_more)) { DiscoverMoreAction(this).invoke() })
        root.addView(footer)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each new view starts on the MY scope and records one sheet show for the source.
        viewModel.initializeScope(SkillScope.MY.value())
        SkillAnalytics.trackSkillsChooseShow(source)
        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors run only while the view is at least STARTED and are relaunched each
            // time it returns to that state.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { RenderStateCollector(this@HomeSkillBottomSheetDialogFragment).runSuspend() }
                launch { EventCollector(this@HomeSkillBottomSheetDialogFragment).runSuspend() }
            }
        }
    }

    override fun onDestroyView() {
        // The delayed search is cancelled and each view reference dropped, so no callback touches
        // the destroyed hierarchy and the fragment does not keep it alive.
        searchJob?.cancel()
        searchInput = null
        myTab = null
        marketTab = null
        tagRow = null
        tagScroll = null
        statusText = null
        adapter = null
        shownTagKeys = emptyList()
        super.onDestroyView()
    }

    /** Back leaves the search first; outside search it closes the sheet. */
    override fun onBackClicked() {
        if (viewModel.state.value.isSearchMode) {
            leaveSearch()
        } else {
            super.onBackClicked()
        }
    }

    internal fun renderState(state: HomeSkillPickerUiState) {
        // Returns early once the fragment is no longer attached to a context.
        val context = context ?: return
        // The sheet's back button shows only in search mode, where back leaves search instead of
        // closing.
        bottomSheetContainer.showBack = state.isSearchMode
        val isPublic = state.scope == SkillScope.PUBLIC.value()
        styleTab(myTab, !isPublic)
        styleTab(marketTab, isPublic)

        // Tags appear only for the marketplace outside search and only with tag stats; otherwise
        // the row is hidden and not rebuilt.
        val showTags = isPublic && !state.isSearchMode && state.tagStats.isNotEmpty()
        tagScroll?.visibility = if (showTags) View.VISIBLE else View.GONE
        if (showTags) renderTags(context, state)

        // The keyword is passed only in search mode, so names are highlighted only there.
        adapter?.submit(state.items, if (state.isSearchMode) state.keyword else null)
        // The status line is hidden first, and at most one case below shows it, checked in order:
        // loading with no items shows the loading text even during a search with a keyword. An
        // empty list while refreshing, or an empty search keyword, shows nothing.
        statusText?.visibility = View.GONE
        when {
            state.isLoading && state.items.isEmpty() -> showStatus(getString(R.string.home_skill_loading))
            state.items.isEmpty() && state.isSearchMode && state.keyword.isNotEmpty() ->
                showStatus(getString(R.string.home_skill_search_empty))
            state.items.isEmpty() && !state.isSearchMode && !state.isRefreshing ->
                showStatus(getString(R.string.home_skill_empty))
        }
    }

    internal fun handleEvent(event: SkillPickerEvent) {
        when (event) {
            is SkillPickerEvent.ShowMessage ->
                Toast.makeText(requireContext(), event.messageRes, Toast.LENGTH_SHORT).show()
            is SkillPickerEvent.SkillSelected -> {
                // The added skill is looked up in the current items; if it is no longer there,
                // nothing is dispatched and the sheet stays open.
                val skill = viewModel.state.value.items.firstOrNull { it.skillId == event.skillId } ?: return
                dispatchSelection(skill)
            }
        }
    }

    internal fun createByChat() {
        // The skill service answers with the skill-creator skill and the prompt that starts it.
        val skill = viewModel.selectedSkill ?: return
        val prompt = viewModel.selectedSkillId.orEmpty()
        SkillAnalytics.trackCreateByChatClick(skill.skillId)
        selectionHandler?.onCreateByChat?.invoke(skill, prompt)
        // The sheet closes even when no handler is set.
        dismissAllowingStateLoss()
    }

    internal fun discoverMore() {
        selectionHandler?.onDiscoverMore?.invoke()
        dismissAllowingStateLoss()
    }

    private fun onSkillClicked(skill: SkillDetail) {
        val state = viewModel.state.value
        if (state.isSearchMode) SkillAnalytics.trackResultCardClick(skill.skillId)
        // A skill the user already has is used at once; a marketplace skill is added first.
        if (skill.isAdded || state.scope == SkillScope.MY.value()) {
            dispatchSelection(skill)
        } else {
            // The marketplace skill is only handed to the view model; selection happens later,
            // through the SkillSelected event.
            viewModel.selectSkill(skill.skillId)
        }
    }

    private fun dispatchSelection(skill: SkillDetail) {
        // Every selection, direct or after adding, comes through here: one analytics call, the
        // handler with a null second argument, then dismissal.
        SkillAnalytics.trackSkillsChooseClick(source, skill.skillId)
        selectionHandler?.onSelected?.invoke(skill, null)
        dismissAllowingStateLoss()
    }

    private fun onScopeClicked(scope: SkillScope) {
        SkillAnalytics.trackTabClick(scope.value())
        // Search text and mode are left to the view model; the search box is not touched here.
        viewModel.switchScopeKeepingSearch(scope)
    }

    private fun leaveSearch() {
        // The pending search is cancelled and the box emptied and unfocused before the view model
        // state is restored, so a later tap on the box fires the focus listener again.
        searchJob?.cancel()
        searchInput?.let {
            it.setText("")
            it.clearFocus()
        }
        viewModel.restoreState()
    }

    private fun renderTags(context: Context, state: HomeSkillPickerUiState) {
        val row = tagRow ?: return
        // buildCategoryTabs receives the all-tags label string; only each tab's key and title are
        // used here.
        val tabs = state.tagStats.buildCategoryTabs(getString(R.string.home_skill_tag_all))
        val keys = tabs.map { it.key }
        // List equality compares the keys in order, so a change of order alone also rebuilds the
        // chips.
        if (keys != shownTagKeys) {
            shownTagKeys = keys
            row.removeAllViews()
            tabs.forEach { tab ->
                row.addView(tabText(context, tab.title) { viewModel.selectTag(tab.key) })
            }
        }
        // Selection is restyled on every render; child i belongs to keys[i] because both come from
        // the same tabs list. A null key matches a null selectedTagKey.
        for (i in 0 until row.childCount) {
            styleTab(row.getChildAt(i) as? TextView, keys.getOrNull(i) == state.selectedTagKey)
        }
    }

    private fun showStatus(text: String) {
        statusText?.text = text
        statusText?.visibility = View.VISIBLE
    }

    /**
     * One builder for scope tabs, tag chips and footer entries; styleTab later changes only weight
     * and colour.
     */
    private fun tabText(context: Context, text: String, onClick: () -> Unit): TextView =
        TextView(context).apply {
            this.text = text
            textSize = 14f
            setPadding(dp(12), dp(10), dp(12), dp(10))
            setTextColor(ContextCompat.getColor(context, R.color.textPrimary))
            setOnClickListener { onClick() }
        }

    private fun styleTab(view: TextView?, selected: Boolean) {
        // A reference that is null, as after onDestroyView, is ignored.
        view ?: return
        view.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        view.setTextColor(ContextCompat.getColor(view.context, if (selected) R.color.primary else R.color.textPrimary))
    }

    /**
     * Pixels from density-independent pixels, truncated: at density 2.75, dp(16) is 44 and dp(10)
     * is 27.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    /** One row per skill: its name (search matches coloured), stars and description. */
    private class SkillAdapter(private val onClick: (SkillDetail) -> Unit) : RecyclerView.Adapter<SkillAdapter.Holder>() {
        private var items: List<SkillDetail> = emptyList()
        private var query: String? = null

        class Holder(val root: LinearLayout, val name: TextView, val stars: HomeSkillStarRating, val description: TextView) :
            RecyclerView.ViewHolder(root)

        fun submit(list: List<SkillDetail>, keyword: String?) {
            /**
             * Skips a full rebind when both the list and the keyword equal the shown ones; any
             * difference refreshes every row through notifyDataSetChanged.
             */
            if (list == items && keyword == query) return
            items = list
            query = keyword
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val context = parent.context
            val density = context.resources.displayMetrics.density
            val root = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                // 12 dp of padding, converted with the same arithmetic as dp.
                val pad = (12 * density).toInt()
                setPadding(0, pad, 0, pad)
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            val name = TextView(context).apply {
                textSize = 15f
                setTypeface(null, Typeface.BOLD)
                setTextColor(ContextCompat.getColor(context, R.color.textPrimary))
            }
            val stars = HomeSkillStarRating(context)
            val description = TextView(context).apply {
                textSize = 13f
                maxLines = 2
                setTextColor(ContextCompat.getColor(context, R.color.textSecondary))
            }
            root.addView(name)
            root.addView(stars)
            root.addView(description)
            return Holder(root, name, stars, description)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val skill = items[position]
            // Ranges are inclusive, so each span ends at last + 1: a match 2..4 colours characters
            // 2, 3 and 4 with a span from 2 to 5.
            val ranges = findMatchRanges(skill.name, query)
            holder.name.text = if (ranges.isEmpty()) {
                skill.name
            } else {
                SpannableString(skill.name).apply {
                    val color = ContextCompat.getColor(holder.name.context, R.color.primary)
                    ranges.forEach { range ->
                        setSpan(ForegroundColorSpan(color), range.first, range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
            // Stars hide for a zero or negative count; the rating is set either way.
            holder.stars.visibility = if (skill.skillStars > 0) View.VISIBLE else View.GONE
            holder.stars.setRating(skill.skillStars.toFloat())
            holder.description.text = skill.description
            // A blank description takes no space in the row.
            holder.description.visibility = if (skill.description.isBlank()) View.GONE else View.VISIBLE
            // The listener is set again on each bind so a recycled row reports the skill it now
            // shows.
            holder.root.setOnClickListener { onClick(skill) }
        }
    }

    companion object {
        /**
         * The fixed tag lets show find and dismiss a sheet that is already open.
         */
        private const val TAG = "HomeSkillBottomSheet"
        private const val ARG_SOURCE = "source"

        /** Callers open the sheet as HomeSkillBottomSheetDialogFragment.sheet.show(...). */
        val sheet: Companion get() = this

        /** Replaces a sheet already shown under the same tag. */
        fun show(
            fragmentManager: FragmentManager,
            sheetType: SkillSource,
            selectionHandler: SelectionHandler,
        ): HomeSkillBottomSheetDialogFragment {
            (fragmentManager.findFragmentByTag(TAG) as? HomeSkillBottomSheetDialogFragment)?.dismissAllowingStateLoss()
            // The handler is set before fragment.show, so onCreate finds it and does not dismiss;
            // the source goes into the arguments, which survive recreation.
            val fragment = HomeSkillBottomSheetDialogFragment().apply {
                arguments = Bundle().apply { putString(ARG_SOURCE, sheetType.name) }
                this.selectionHandler = selectionHandler
            }
            fragment.show(fragmentManager, TAG)
            return fragment
        }
    }
}
