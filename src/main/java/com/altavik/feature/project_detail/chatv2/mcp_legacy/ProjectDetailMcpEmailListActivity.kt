/*
 * Shows the email results of an MCP email-search card in a tabbed list. The card is looked up in a
 * shared payload cache by the token in the launching intent. onCreate resolves and logs the card,
 * setupViews wires the recycler, and bindPayload fills the header, builds the category tabs and
 * loads the list. selectedIndex chooses which category's messages the adapter shows, and a chip
 * click redraws both chips and list. Tapping an email marks it read in store, caches the card
 * under a new token and routes to the detail page with the email's index.
 */
package com.altavik.feature.project_detail.chatv2.mcp_legacy

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.therouter.TheRouter
import databinding.ProjectDetailMcpEmailListBinding
import app.landemex.LogRegistry
import app.projectdetail.mcp.BaseEmailListActivity
import app.projectdetail.mcp.DebugLogAdapter
import app.projectdetail.mcp.ProjectDetailMcpEmailAdapter
import app.projectdetail.mcp.ProjectDetailMcpEmailCategory
import app.projectdetail.mcp.WarnLogAdapter
import com.fenvetra.tiangong.R as StringsR
import com.fenvetra.tiangong.R as ThemeR
import com.fenvetra.tiangong.R as WidgetsR

class ProjectDetailMcpEmailListActivity : BaseEmailListActivity() {

    /**
     * Kept so onDestroy removes the same cache entry this page was opened with; null when the
     * intent carries no token.
     */
    private var payloadToken: String? = null

    private lateinit var binding: ProjectDetailMcpEmailListBinding
    lateinit var store: McpLegacyStore
    /**
     * The filter lambda touches store only when the adapter calls it, not when the adapter is
     * built.
     */
    private val adapter = ProjectDetailMcpEmailAdapter(
        filter = { store.isEmailMarkedRead(it) },
        onItemClick = ::openEmail,
    )
    private var payload: McpToolCard.EmailSearch? = null
    private var categories: List<ProjectDetailMcpEmailCategory> = emptyList()
    /**
     * Indexes categories; 0 is always the all-messages entry because buildCategories puts it
     * first.
     */
    private var selectedIndex = 0

    override fun createContentView(): View {
        binding = ProjectDetailMcpEmailListBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun statusBarColor(isNightMode: Boolean): Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        payloadToken = intent.getStringExtra("payload_token")
        // A missing token, a missing entry and a card of another type all end up as failure below.
        val mcpCard = McpPayloadCache.instance.get(payloadToken, scope = intent.readSessionFromIntent())
        // A card of any other type becomes null, so the page renders empty instead of failing.
        val emailCard = mcpCard as? McpToolCard.EmailSearch
        val success = emailCard != null
        val logMessage =
            "event=mcp_legacy_page_payload_resolved route=/project_detail/mcp/email/list expected=${McpToolCard.EmailSearch::class.java.simpleName} actual=${mcpCard?.javaClass?.simpleName.orEmpty()} success=$success ${payloadToken.describeToken()} ${mcpCard?.describe().orEmpty()}"
        // Forward the message to every registered log sink
        if (success) {
            if ((LogRegistry.isLoggable() || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
                for (sink in LogRegistry.sinks) {
                    DebugLogAdapter(sink).invoke("chat.project.detail.mcp_legacy", logMessage, null)
                }
            }
        } else {
            // Failure goes to warning level; the message still names the actual card class so a
            // type mismatch can be told from a miss.
            if ((LogRegistry.isLoggable() || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
                for (sink in LogRegistry.sinks) {
                    WarnLogAdapter(sink).invoke("chat.project.detail.mcp_legacy", logMessage, null)
                }
            }
        }
        // May be null; bindPayload then shows an empty title, a single all chip counting 0 and the
        // empty text.
        payload = emailCard

        // setupViews must run first because refreshList hands items to the adapter attached here.
        setupViews()
        bindPayload()
    }

    private fun setupViews() {
        binding.projectDetailMcpEmailListTopBar.applySystemInsets()
        binding.addButton.setOnClickListener { finish() }
        binding.projectDetailMcpEmailListRecycler.layoutManager = LinearLayoutManager(this)
        binding.projectDetailMcpEmailListRecycler.adapter = adapter
        binding.projectDetailMcpEmailListRecycler.addDivider(
            color = ContextCompat.getColor(this, ThemeR.color.project_mcp_divider),
            startInsetPx = 0,
            endInsetPx = 0,
        )
    }

    private fun bindPayload() {
        val data = payload
        data?.let { CoaEventTracker.trackGmailListShow(it) }
        binding.titleText.text = data?.title(this).orEmpty()
        data?.let { binding.iconView.setImageResource(it.providerIconRes()) }
        // Categories are rebuilt from scratch and the selection reset, so index 0 is valid even
        // for an empty card.
        categories = buildCategories(data?.messages.orEmpty())
        selectedIndex = 0
        renderCategoryChips()
        refreshList()
    }

    private fun buildCategories(messages: List<ProjectDetailMcpEmail>): List<ProjectDetailMcpEmailCategory> {
        val allCategory = ProjectDetailMcpEmailCategory(
            labelId = null,
            title = getString(StringsR.string.project_mcp_all_categories),
            messages = messages,
        )
        // Each email is paired with each of its labels, and only CATEGORY_ labels are kept. For
        // example, emails labelled [CATEGORY_SOCIAL, INBOX] and [CATEGORY_SOCIAL] give one tab
        // "Social" holding both, and INBOX is dropped. An email with two category labels appears
        // under both. groupBy keeps the order in which labels first appear.
        val labelCategories = messages
            .flatMap { email -> email.labelIds.map { labelId -> labelId to email } }
            .filter { (labelId, _) -> labelId.startsWith("CATEGORY_", ignoreCase = true) }
            .groupBy({ it.first }, { it.second })
            .map { (labelId, labelMessages) ->
                ProjectDetailMcpEmailCategory(
                    labelId = labelId,
                    title = labelId.removePrefix("CATEGORY_").lowercase().replaceFirstChar { it.titlecase() },
                    messages = labelMessages,
                )
            }
        return listOf(allCategory) + labelCategories
    }

    private fun renderCategoryChips() {
        // All chips are recreated on every call, so the selected styling is recomputed for each
        // chip.
        binding.contentLayout.removeAllViews()
        categories.forEachIndexed { index, category ->
            binding.contentLayout.addView(
                createCategoryChip(category, selected = index == selectedIndex).apply {
                    setOnClickListener {
                        // Tapping the chip that is already selected does nothing and sends no
                        // tracking event.
                        if (selectedIndex != index) {
                            selectedIndex = index
                            renderCategoryChips()
                            refreshList()
                            // The all-messages category has no labelId, so it is tracked as "all".
                            payload?.let { CoaEventTracker.trackGmailListTabClick(it, category.labelId ?: "all") }
                        }
                    }
                },
            )
        }
    }

    private fun refreshList() {
        // getOrNull returns no messages for an out-of-range index; an empty result hides the
        // recycler and shows the empty text.
        val messages = categories.getOrNull(selectedIndex)?.messages.orEmpty()
        adapter.setItems(messages)
        binding.emptyText.visibility = if (messages.isEmpty()) View.VISIBLE else View.GONE
        binding.projectDetailMcpEmailListRecycler.visibility = if (messages.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun createCategoryChip(
        category: ProjectDetailMcpEmailCategory,
        selected: Boolean,
    ) = android.widget.TextView(this).apply {
        // Only the selected chip gets the background drawable.
        background = if (selected) {
            ContextCompat.getDrawable(context, WidgetsR.drawable.project_mcp_email_chip_background)
        } else {
            null
        }
        gravity = android.view.Gravity.CENTER
        includeFontPadding = false
        minHeight = resources.getDimensionPixelSize(WidgetsR.dimen.project_mcp_category_chip_min_height)
        setPadding(
            resources.getDimensionPixelSize(WidgetsR.dimen.project_mcp_category_chip_padding),
            0,
            resources.getDimensionPixelSize(WidgetsR.dimen.project_mcp_category_chip_padding),
            0,
        )
        // Shows the title with its message count, e.g. "Social(2)".
        text = "${category.title}(${category.messages.size})"
        setTextColor(
            ContextCompat.getColor(
                context,
                if (selected) ThemeR.color.project_mcp_category_chip_text_selected else ThemeR.color.project_mcp_category_chip_text,
            ),
        )
        // getDimension already returns pixels, so the size is applied in PX units to avoid scaling
        // it twice.
        setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, resources.getDimension(WidgetsR.dimen.project_mcp_chip_text_size))
        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            marginEnd = resources.getDimensionPixelSize(WidgetsR.dimen.project_mcp_chip_margin_end)
        }
    }

    private fun openEmail(message: ProjectDetailMcpEmail) {
        val card = payload ?: return
        // The index comes from the card's full message list, not from the selected category, so it
        // stays valid for the detail page. An id that is not found stops here before anything is
        // marked read.
        val index = card.messages.indexOfFirst { it.messageId == message.messageId }
        if (index < 0) return
        store.setEmailRead(message.messageId)
        // Makes the adapter redraw just this row, which now reads as read through the filter
        // lambda.
        adapter.notifyMessageChanged(message.messageId)
        // Falls back to a default Scope when the intent carries no session.
        val session = intent.readSessionFromIntent() ?: McpPayloadCache.Scope()
        // The key is built from the position in the card, e.g. "email-detail:3" for the fourth
        // message.
        val token = McpPayloadCache.instance.put(card, scope = session, idempotencyKey = "email-detail:$index")
        if ((LogRegistry.isLoggable() || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
            val logMessage =
                "event=mcp_legacy_open_email_detail route=/project_detail/mcp/email/detail index=$index messageId=${message.messageId} ${token.describeToken()} ${card.describe()}"
            for (sink in LogRegistry.sinks) {
                sink.d("chat.project.detail.mcp_legacy", logMessage, null)
            }
        }
        TheRouter.build("/project_detail/mcp/email/detail")
            .withString("payload_token", token)
            .withInt("item_index", index)
            .also { navigator ->
                if (session.sessionId.isNotBlank()) navigator.withString("session_id", session.sessionId)
                if (session.projectId.isNotBlank()) navigator.withString("project_id", session.projectId)
            }
            .navigation(this)
    }

    override fun onDestroy() {
        // Only this page's incoming token is removed; the tokens created in openEmail are not
        // touched here.
        if (shouldReleasePayload(isChangingConfigurations)) {
            McpPayloadCache.instance.remove(payloadToken)
        }
        super.onDestroy()
    }

    companion object
}
