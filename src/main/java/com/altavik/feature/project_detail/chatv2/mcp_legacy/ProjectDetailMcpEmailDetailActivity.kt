/*
 * Shows one email from an EmailSearch card stored in McpPayloadCache. onCreate resolves the card
 * from the payload_token extra within the session scope read from the intent, and logs whether it
 * resolved. renderEmail then picks the message at item_index and fills the header and an HTML
 * content view. Both reply buttons store the same card in the cache under a new token and route to
 * the draft screen with the index and scope. onDestroy releases the content view and may remove
 * the cache entry that this screen read.
 */
package com.altavik.feature.project_detail.chatv2.mcp_legacy

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.altavik.core.web.WebContent
import com.therouter.TheRouter
import com.therouter.router.Route
import databinding.ProjectDetailMcpEmailDetailBinding
import app.landemex.LogRegistry
import app.common.ids.ResourceIds
import app.theme.ThemedActivity
import theme.ColorRes

@Route(path = "/project_detail/mcp/email/detail")
internal class ProjectDetailMcpEmailDetailActivity : ThemedActivity() {
    private lateinit var binding: ProjectDetailMcpEmailDetailBinding
    /**
     * Null when the token resolves to nothing or to another card type. In that case renderEmail
     * fills blank fields and openReplyDraft returns without navigating.
     */
    private var payload: McpToolCard.EmailSearch? = null
    private var itemIndex: Int = 0
    /**
     * Kept so that onDestroy can remove the cache entry this screen resolved.
     */
    private var payloadToken: String? = null

    override fun createContentView(): View {
        binding = ProjectDetailMcpEmailDetailBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun statusBarColor(isNightMode: Boolean): Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        payloadToken = intent.getStringExtra("payload_token")
        val token = intent.getStringExtra("payload_token")
        val resolved = McpPayloadCache.instance.get(token, scope = intent.readSessionFromIntent())
        val emailPayload = resolved as? McpToolCard.EmailSearch
        val success = emailPayload != null
        // The same message is logged at debug level when the payload resolved and at warning level
        // when it did not.
        val message = "event=mcp_legacy_page_payload_resolved route=/project_detail/mcp/email/detail " +
            "expected=${McpToolCard.EmailSearch::class.java.simpleName} " +
            "actual=${resolved?.javaClass?.simpleName.orEmpty()} success=$success " +
            token.describeToken() + " " + resolved?.let { it.describe() }.orEmpty()
        if (success) {
            if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers.isNotEmpty()) {
                for (logger in LogRegistry.loggers) {
                    logger.d("chat.project.detail.mcp_legacy", message, null)
                }
            }
        } else {
            if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers.isNotEmpty()) {
                for (logger in LogRegistry.loggers) {
                    logger.w("chat.project.detail.mcp_legacy", message, null)
                }
            }
        }
        payload = emailPayload
        // Defaults to 0. An out-of-range index makes getOrNull return null, so the message fields
        // render empty.
        itemIndex = intent.getIntExtra("item_index", 0)
        setupViews()
        renderEmail()
    }

    private fun setupViews() {
        binding.projectDetailMcpEmailDetailTopBar.applySystemInsets()
        binding.projectDetailMcpEmailDetailBack.setOnClickListener { finish() }
        binding.projectDetailMcpEmailDetailReply.setOnClickListener { openReplyDraft() }
        binding.projectDetailMcpEmailDetailBottomReply.setOnClickListener { openReplyDraft() }
        binding.projectDetailMcpEmailDetailContent.bindLifecycle(this)
    }

    private fun openReplyDraft() {
        val safePayload = payload ?: return
        // Falls back to a default Scope when the intent carries none. Only non-blank session and
        // project ids are forwarded to the draft route.
        val cacheScope = intent.readSessionFromIntent() ?: McpPayloadCache.Scope()
        // The key is derived from the message index, e.g. "email-reply:2" when replying to the
        // third message.
        val nextPayloadToken = McpPayloadCache.instance.put(
            card = safePayload,
            scope = cacheScope,
            idempotencyKey = "email-reply:$itemIndex",
        )
        if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers.isNotEmpty()) {
            val message = "event=mcp_legacy_open_email_reply route=/project_detail/mcp/email/draft index=$itemIndex " +
                nextPayloadToken.describeToken() + " " + safePayload.describe()
            for (logger in LogRegistry.loggers) {
                logger.d("chat.project.detail.mcp_legacy", message, null)
            }
        }
        TheRouter.build("/project_detail/mcp/email/draft")
            .withString("payload_token", nextPayloadToken)
            .withInt("item_index", itemIndex)
            .withBoolean("is_reply", true)
            .apply { if (cacheScope.sessionId.isNotBlank()) withString("session_id", cacheScope.sessionId) }
            .apply { if (cacheScope.projectId.isNotBlank()) withString("project_id", cacheScope.projectId) }
            .navigation(this)
    }

    private fun renderEmail() {
        val safePayload = payload
        val email = safePayload?.messages?.getOrNull(itemIndex)
        // The provider icon and the detail-show tracking event are applied only when a payload was
        // resolved.
        if (safePayload != null) {
            binding.projectDetailMcpEmailDetailProviderIcon.setImageResource(safePayload.providerIconRes())
            CoaEventTracker.trackGmailDetailShow(safePayload)
        }
        binding.projectDetailMcpEmailDetailCardTitle.text = safePayload?.title(this).orEmpty()
        binding.projectDetailMcpEmailDetailSubject.text = email?.subject.orEmpty()
        binding.projectDetailMcpEmailDetailSender.text = email?.sender.orEmpty()
        binding.projectDetailMcpEmailDetailSectionTitle.text = getString(ResourceIds.emailDetailSectionTitle)
        binding.projectDetailMcpEmailDetailDate.text = email?.date.orEmpty()
        // Non-blank HTML is used as is. Otherwise the plain body is used, falling back to the
        // snippet when the body is blank.
        binding.projectDetailMcpEmailDetailContent.loadContent(
            WebContent.Html(
                html = toHtmlBody(email?.bodyHtml.orEmpty(), email?.body.orEmpty().ifBlank { email?.snippet.orEmpty() }),
                baseUrl = null,
                customStyleCss = buildEmailCss(),
            ),
        )
    }

    private fun toHtmlBody(html: String, plain: String): String {
        // The elvis binds to the whole replace chain, so non-blank HTML passes through unchanged
        // and only the plain text is escaped. "&" is replaced first so the later entities are not
        // escaped twice. Example: "a<b\nc" becomes "a&lt;b<br/>c".
        return html.ifBlank { null } ?: plain
            .replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\n", "<br/>")
    }

    /**
     * Theme colors are resolved at render time, so the CSS follows the activity's current light or
     * dark resources.
     */
    private fun buildEmailCss(): String {
        val textColor = toHexColor(ContextCompat.getColor(this, ColorRes.bodyText))
        val linkColor = toHexColor(ContextCompat.getColor(this, ColorRes.accent))
        return """
            body { margin: 0; padding: 10px; color: $textColor; font-size: 14px; line-height: 1.5; word-break: break-word; }
            img { max-width: 100%; height: auto; }
            a { color: $linkColor; }
        """
    }

    /**
     * The mask drops the alpha byte, e.g. 0xFF1A2B3C becomes "#1A2B3C".
     */
    private fun toHexColor(color: Int): String = String.format("#%06X", 0xFFFFFF and color)

    override fun onDestroy() {
        // The content view is released before super.onDestroy runs.
        binding.projectDetailMcpEmailDetailContent.release()
        // Whether the entry is removed depends on shouldReleasePayload, which is given the
        // isChangingConfigurations flag for this destroy.
        if (shouldReleasePayload(isChangingConfigurations)) {
            McpPayloadCache.instance.remove(payloadToken)
        }
        super.onDestroy()
    }
}
