/*
 * Shows a list of calendar events from a tool-card payload that another screen has put in
 * McpPayloadCache. onCreate looks up the payload by the intent's token and session and logs
 * whether it was a CalendarList. It then wires the views and renders the list. While the screen is
 * started, changes from store refresh single rows, and each row's status is read from store before
 * the event's own value. Tapping a row opens the event's link.
 */
package com.altavik.feature.project_detail.chatv2.mcp_legacy

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.projectdetail.mcp.BaseCalendarListActivity
import app.projectdetail.mcp.CalendarEventAdapter
import app.projectdetail.mcp.DebugLogAdapter
import app.projectdetail.mcp.WarnLogAdapter
import databinding.ProjectDetailMcpCalendarListBinding
import kotlinx.coroutines.launch
import app.landemex.LogRegistry
import com.fenvetra.tiangong.R

class ProjectDetailMcpCalendarListActivity : BaseCalendarListActivity() {
    private lateinit var binding: ProjectDetailMcpCalendarListBinding
    lateinit var store: McpLegacyStore
    private var payload: McpToolCard.CalendarList? = null
    /**
     * The status comes from store only when the event has a non-blank eventId and store returns a
     * value for it. Otherwise the event's own status is used.
     */
    private val eventsAdapter = CalendarEventAdapter(
        statusResolver = { event ->
            event.eventId
                ?.takeIf { it.isNotBlank() }
                ?.let(store::getCalendarEventStatus)
                ?: event.status
        },
        onClick = ::openEvent,
    )

    override fun createContentView(): View {
        binding = ProjectDetailMcpCalendarListBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun statusBarColor(isNightMode: Boolean): Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val token = intent.getStringExtra("payload_token")
        // The token can be null when the intent lacks the extra, and it is passed through as is.
        val card = McpPayloadCache.instance.get(token, scope = intent.readSessionFromIntent())
        val calendarCard = card as? McpToolCard.CalendarList
        val expectedName = McpToolCard.CalendarList::class.java.simpleName
        val actualName = card?.javaClass?.simpleName ?: ""
        // A missing card and a card of another type both count as failure. The message then shows
        // the actual type name, or nothing for a missing card.
        val success = calendarCard != null
        val message = "event=mcp_legacy_page_payload_resolved route=/project_detail/mcp/calendar/list " +
            "expected=$expectedName actual=$actualName success=$success " +
            "${token.describeToken()} ${card?.describe() ?: ""}"
        // Forward the payload resolution result to every registered log sink.
        if (success) {
            val registry = LogRegistry
            // Messages are written only when logging is enabled or forced and at least one sink is
            // registered.
            if ((registry.isEnabled() || LogRegistry.forceEnabled) && registry.sinks.isNotEmpty()) {
                for (sink in registry.sinks) {
                    DebugLogAdapter(sink).invoke("chat.project.detail.mcp_legacy", message, null)
                }
            }
        } else {
            val registry = LogRegistry
            if ((registry.isEnabled() || LogRegistry.forceEnabled) && registry.sinks.isNotEmpty()) {
                for (sink in registry.sinks) {
                    WarnLogAdapter(sink).invoke("chat.project.detail.mcp_legacy", message, null)
                }
            }
        }
        // A failed lookup leaves payload null, so renderPage shows a blank title and the empty
        // view.
        payload = calendarCard
        setupViews()
        renderPage()
    }

    private fun setupViews() {
        binding.projectDetailMcpCalendarListTopBar.applySystemInsets()
        binding.button.setOnClickListener { finish() }
        binding.projectDetailMcpCalendarListRecycler.layoutManager = LinearLayoutManager(this)
        binding.projectDetailMcpCalendarListRecycler.adapter = eventsAdapter
        binding.projectDetailMcpCalendarListRecycler.addTopSpacing(
            resources.getDimensionPixelSize(R.dimen.project_mcp_list_top_spacing)
        )

        // repeatOnLifecycle stops collecting when the screen drops below STARTED and starts a new
        // collection when it is started again.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                store.events.collect { eventsAdapter.updateEvent(it.eventId) }
            }
        }
    }

    private fun renderPage() {
        val payload = payload
        binding.titleView.text = payload?.title(this) ?: ""
        if (payload != null) {
            binding.imageView.setImageResource(payload.providerIconRes())
        }

        val events = payload?.events.orEmpty()
        eventsAdapter.setEvents(events)
        // Exactly one of the empty view and the list is visible.
        binding.emptyView.isVisible = events.isEmpty()
        binding.projectDetailMcpCalendarListRecycler.isVisible = events.isNotEmpty()
    }

    private fun openEvent(event: ProjectDetailMcpCalendarEvent) {
        val url = event.link
        // Events with a null or blank link do nothing when tapped.
        if (!url.isNullOrBlank()) openWebUrl(this, url)
    }
}
