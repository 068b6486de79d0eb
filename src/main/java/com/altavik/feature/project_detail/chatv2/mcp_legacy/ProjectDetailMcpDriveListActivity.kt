/*
 * Shows a table of drive files carried by an MCP tool card. onCreate looks up a payload in
 * McpPayloadCache using the "payload_token" extra and the session read from the intent. It keeps
 * the payload in state only if it is a McpToolCard.Drive, then logs whether that worked.
 * bindTopBar then wires the insets and the back button. renderContent reads only state and builds
 * a header row plus one row per item through createRow and createCell, or shows the empty view
 * when there are no items.
 */
package com.altavik.feature.project_detail.chatv2.mcp_legacy

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.landemex.LogRegistry
import theme.ColorRes
import app.common.ids.ResourceIds
import app.projectdetail.mcp.DebugLogAdapter
import app.projectdetail.mcp.ProjectDetailTextFormatter
import app.projectdetail.mcp.WarnLogAdapter
import app.theme.ThemedActivity
import com.fenvetra.tiangong.R
import databinding.ProjectDetailMcpDriveListBinding

class ProjectDetailMcpDriveListActivity : ThemedActivity() {
    /**
     * Set in createContentView. Because it is lateinit, reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ProjectDetailMcpDriveListBinding
    /**
     * Stays null when the cache returns nothing or returns another card type; renderContent then
     * shows the empty view.
     */
    private var state: McpToolCard.Drive? = null

    override fun createContentView(): View {
        binding = ProjectDetailMcpDriveListBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun statusBarColor(isNightMode: Boolean): Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val token = intent.getStringExtra("payload_token")
        val payload = McpPayloadCache.instance.get(token, scope = intent.readSessionFromIntent())
        state = payload as? McpToolCard.Drive
        // Records the expected and actual class names, so a type mismatch appears as success=false
        // together with the class that actually came back.
        val message =
            "event=mcp_legacy_page_payload_resolved route=/project_detail/mcp/drive/list " +
                "expected=${McpToolCard.Drive::class.java.simpleName} actual=${payload?.javaClass?.simpleName.orEmpty()} " +
                "success=${state != null} ${token.describeToken()} ${payload?.describe().orEmpty()}"
        // Resolved payloads are reported as debug, unresolved ones as warnings, to every registered sink.
        if (state != null) {
            // Logs only when the registry is enabled or forced and has at least one sink.
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
                for (sink in LogRegistry.sinks) {
                    DebugLogAdapter(sink).invoke("chat.project.detail.mcp_legacy", message, null)
                }
            }
        } else {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
                for (sink in LogRegistry.sinks) {
                    WarnLogAdapter(sink).invoke("chat.project.detail.mcp_legacy", message, null)
                }
            }
        }
        bindTopBar()
        // Must run after state is assigned above, since rendering reads nothing else.
        renderContent()
    }

    private fun bindTopBar() {
        binding.projectDetailMcpDriveTopBar.applySystemInsets()
        binding.backButton.setOnClickListener { finish() }
    }

    private fun renderContent() {
        val current = state
        // A null state becomes an empty list, so a missing card and a Drive card with no items
        // both end in the empty view.
        val items = current?.items.orEmpty()
        binding.countText.text = current?.title(this).orEmpty()
        if (current != null) binding.iconImage.setImageResource(current.providerIconRes())
        // The location is taken from the first item's path only; with no items, driveRootOf
        // receives null.
        binding.subtitleText.text =
            "${getString(ResourceIds.driveLocationLabel)}: ${ProjectDetailTextFormatter.driveRootOf(items.firstOrNull()?.path)}"
        binding.projectDetailMcpDriveEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        binding.projectDetailMcpDriveTable.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        // Clearing first keeps rows from being duplicated if renderContent runs again.
        binding.projectDetailMcpDriveTable.removeAllViews()
        if (items.isNotEmpty()) {
            binding.projectDetailMcpDriveTable.addView(createRow(isHeader = true))
            items.forEach { item ->
                binding.projectDetailMcpDriveTable.addView(createRow(item = item, isHeader = false))
            }
        }
    }

    /**
     * Builds a header row when isHeader is true, otherwise a row for item. A null item with
     * isHeader false yields empty values, which createCell shows as "-".
     */
    fun createRow(
        item: ProjectDetailMcpDriveItem? = null,
        isHeader: Boolean = false,
    ): LinearLayout {
        return LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            setBackgroundResource(if (isHeader) R.drawable.project_mcp_drive_header_row else R.drawable.project_mcp_drive_item_row)
            val padding = resources.getDimensionPixelSize(R.dimen.project_mcp_drive_row_vertical_padding)
            setPadding(0, padding, 0, padding)
            // Only non-header rows whose link starts with "http" (which also matches "https") are
            // clickable; the same test picks the link colour for the name cell.
            if (!isHeader && item?.webViewLink?.startsWith("http") == true) {
                setOnClickListener { openExternalUrl(context, item.webViewLink) }
            }
            // For example, a width of 1080 px and a margin of 48 px give 1080 - 96 = 984 px.
            val usableWidth =
                resources.displayMetrics.widthPixels - resources.getDimensionPixelSize(R.dimen.project_mcp_drive_page_horizontal_margin) * 2
            val values = listOf(
                if (isHeader) getString(ResourceIds.nameColumnTitle) else item?.name.orEmpty(),
                if (isHeader) getString(ResourceIds.typeColumnTitle) else ProjectDetailTextFormatter.fileTypeLabel(item?.mimeType, item?.fileExtension ?: item?.type),
                if (isHeader) getString(ResourceIds.sizeColumnTitle) else item?.let { formatFileSize(it) }.orEmpty(),
                if (isHeader) getString(ResourceIds.modifiedColumnTitle) else ProjectDetailTextFormatter.normalizeDateText(
                    item?.modifiedTime ?: item?.createdTime ?: item?.created,
                ),
            )
            // The weights add up to 1.5, so with 984 px usable width the cells are 492, 246, 246
            // and 492 px, making the row 1476 px wide.
            val weights = listOf(0.5f, 0.25f, 0.25f, 0.5f)
            val nameColor = if (!isHeader && item?.webViewLink?.startsWith("http") == true) ColorRes.linkText else ColorRes.primaryText
            val colors = listOf(nameColor, ColorRes.secondaryText, ColorRes.secondaryText, ColorRes.secondaryText)
            values.forEachIndexed { index, value ->
                addView(
                    createCell(
                        text = value,
                        width = (usableWidth * weights[index]).toInt(),
                        colorRes = colors[index],
                        isHeader = isHeader,
                    ),
                )
            }
            layoutParams = android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
            ).apply {
                topMargin = resources.getDimensionPixelSize(R.dimen.project_mcp_drive_row_top_margin)
            }
        }
    }

    fun createCell(text: String, width: Int, colorRes: Int, isHeader: Boolean): TextView {
        return TextView(this).apply {
            // Blank values, including missing item fields, are shown as "-".
            this.text = text.ifBlank { "-" }
            includeFontPadding = false
            maxLines = 2
            setTextColor(ContextCompat.getColor(context, colorRes))
            // Uses COMPLEX_UNIT_PX because getDimension already returns pixels, so the size is not
            // scaled a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.project_mcp_drive_cell_text_size))
            if (isHeader) typeface = Typeface.DEFAULT_BOLD
            setPadding(resources.getDimensionPixelSize(R.dimen.project_mcp_drive_cell_horizontal_padding), 0, resources.getDimensionPixelSize(R.dimen.project_mcp_drive_cell_horizontal_padding), 0)
            // The fixed width comes from createRow's weighted share; the height follows the text,
            // which is at most two lines.
            layoutParams = android.widget.LinearLayout.LayoutParams(width, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT)
        }
    }
}
