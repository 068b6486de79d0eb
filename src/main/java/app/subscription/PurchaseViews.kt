/*
 * Builds the purchase screen's tip text, protocol agreement link and protocol dialog.
 * bindProtocolSection fills existing views from product data and calls applyProtocolLinks.
 * showProtocolDialog opens a bottom sheet whose content createDialogRow lays out. Both link paths
 * route taps to the in-app /web page with a fixed URL. Both also pair a ForegroundColorSpan with a
 * ClickableSpan over the same range, because the clickable span sets no color of its own.
 */
package app.subscription

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.bottomsheet.SkyBottomSheet
import app.resources2.DrawableIds
import app.resources2.StringIds
import theme.ColorRes
import app.theme.StyleRes
import com.altavik.feature.payment.data.ProductData
import com.therouter.TheRouter
import androidx.core.content.ContextCompat

object PurchaseViews {
    /**
     * 根据产品数据构建提示文案。
     *
     * @param context 上下文。
     * @param product 产品信息。
     * @return 提示文案。
     */
    fun buildTipText(
        context: Context,
        product: ProductData,
    ): String =
        when {
            // Non-subscription products are checked first, so their tip ignores payType.
            // Subscriptions pass price as the format argument, and year picks the yearly tip while
            // any other payType picks the monthly one.
            product.isSubscription == 0 ->
                context.getString(
                    StringIds.nonSubscriptionTip,
                )

            product.payType == "year" ->
                context.getString(
                    StringIds.yearlySubscriptionTip,
                    product.price,
                )

            else ->
                context.getString(
                    StringIds.monthlySubscriptionTip,
                    product.price,
                )
        }

    /**
     * 应用协议富文本以及点击行为。
     *
     * @param textView 展示协议内容的控件。
     */
    fun applyProtocolLinks(textView: TextView) {
        val context = textView.context
        // textColor covers the whole view, while linkColor is applied only to the link range
        // below.
        val textColor = ContextCompat.getColor(context, ColorRes.protocolText)
        val linkColor = ContextCompat.getColor(context, ColorRes.protocolLink)
        val spannable =
            SpannableStringBuilder().apply {
                append(context.getString(StringIds.protocolPrefix))
                val spans =
                    listOf(
                        ForegroundColorSpan(linkColor),
                        object : ClickableSpan() {
                            // Opens the /web route with the agreement page URL and navigates from
                            // the tapped widget's context.
                            override fun onClick(widget: View) {
                                TheRouter.build(
                                    "/web",
                                ).withString(
                                    "url",
                                    "https://static.app.example/fe/html/app-htmls/china/payment.html",
                                ).navigation(widget.context)
                            }

                            // Not calling super keeps the framework's default link color and
                            // underline off, which is why a ForegroundColorSpan is paired with
                            // this span.
                            override fun updateDrawState(ds: TextPaint) {
                                ds.isUnderlineText = false
                            }
                        },
                    )
                // linkStart is read before the link text is appended, so each span covers exactly
                // that text. INCLUSIVE_EXCLUSIVE lets text inserted at the link start join the
                // span, but not text added after it.
                val linkStart = length
                append(context.getString(StringIds.protocolLinkText))
                spans.forEach { span ->
                    setSpan(
                        span,
                        linkStart,
                        length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
                    )
                }
            }
        textView.setTextColor(textColor)
        // A transparent highlight hides the selection color that LinkMovementMethod shows while
        // the link is pressed.
        textView.highlightColor = Color.TRANSPARENT
        // Without LinkMovementMethod the ClickableSpan never receives taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = spannable
    }

    /**
     * 创建统一样式的对话框内容视图。
     *
     * @param context 上下文。
     * @param message 协议内容。
     * @param confirm 确认文案。
     * @param onConfirm 点击确认回调。
     * @return 构造出的内容视图。
     */
    fun createDialogRow(
        context: Context,
        message: CharSequence,
        confirm: String,
        onConfirm: () -> Unit,
    ): View = LinearLayout(context).apply {
        // Converts 16dp to pixels, for example 48 px at density 3. The sides and bottom use this
        // value, and the top uses half of it.
        val paddingVertical = (resources.displayMetrics.density * 16).toInt()
        orientation = LinearLayout.VERTICAL
        setPadding(paddingVertical, paddingVertical / 2, paddingVertical, paddingVertical)
        addView(
            TextView(context).apply {
                text = message
                // The message may carry ClickableSpans, as showProtocolDialog's does, so it needs
                // LinkMovementMethod to respond to taps.
                movementMethod = LinkMovementMethod.getInstance()
                highlightColor = Color.TRANSPARENT
                // The single-argument setTextAppearance needs API 23 or later.
                setTextAppearance(StyleRes.dialogMessageText)
            },
        )
        addView(
            TextView(context).apply {
                // The confirm button fills the width at 48dp tall, with a 20dp gap above it.
                layoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (resources.displayMetrics.density * 48).toInt(),
                    ).apply {
                        topMargin = (resources.displayMetrics.density * 20).toInt()
                    }
                gravity = Gravity.CENTER
                text = confirm
                setTextColor(ContextCompat.getColor(context, ColorRes.confirmButtonText))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                typeface = Typeface.DEFAULT_BOLD
                setBackgroundResource(DrawableIds.confirmButtonBackground)
                // onConfirm is the only action here, so closing the dialog is left to the caller's
                // callback.
                setOnClickListener { onConfirm() }
            },
        )
    }

    /**
     * 绑定提示文案与协议勾选区域。
     *
     * @param data 产品数据。
     * @param isChecked 协议是否勾选。
     * @param autoRenewHint 自动续费提示文本。
     * @param tvTips 提示文本。
     * @param protocolRow 协议容器。
     * @param protocolCheckbox 协议复选框。
     * @param protocolText 协议文案。
     */
    fun bindProtocolSection(
        data: ProductData?,
        isChecked: Boolean,
        autoRenewHint: TextView,
        tvTips: TextView,
        protocolRow: View,
        protocolCheckbox: ImageView,
        protocolText: TextView,
    ) {
        // Whatever the product data, the auto-renew hint is always hidden here and the protocol
        // row is always shown.
        autoRenewHint.isVisible = false
        // Without product data the tip view is hidden and its text is left unchanged.
        if (data != null) {
            tvTips.text = buildTipText(tvTips.context, data)
            tvTips.isVisible = true
        } else {
            tvTips.isVisible = false
        }

        protocolRow.isVisible = true
        // The checkbox is an image chosen by isChecked. This call only shows the state and does
        // not change it.
        protocolCheckbox.setImageResource(
            if (isChecked) DrawableIds.protocolChecked else DrawableIds.protocolUnchecked,
        )

        // Each bind rebuilds the protocol text and its spans and replaces the old ones.
        applyProtocolLinks(protocolText)
    }

    /**
     * 展示协议说明弹窗，并在确认后回调。
     *
     * @param fragmentManager 用于展示弹窗的 FragmentManager。
     * @param context 上下文。
     * @param onAgree 点击同意后的回调。
     */
    fun showProtocolDialog(
        fragmentManager: FragmentManager,
        context: Context,
        onAgree: () -> Unit,
    ) {
        // Declared before the show call so that the confirm callback can refer to it. The callback
        // reads sheet only when tapped, by which time it holds the fragment that show returned. A
        // null value skips the dismiss.
        var sheet: DialogFragment? = null
        sheet =
            SkyBottomSheet.show(fragmentManager, "CnPurchaseProtocol") {
                title = context.getString(StringIds.protocolDialogTitle)
                draggable = true
                // Strings and colors inside the content come from ctx, the context the sheet
                // passes in, not from the outer context.
                setContent { ctx, _ ->
                    val message =
                        SpannableStringBuilder().apply {
                            // The builder is still empty here, so startIndex is 0 and the message
                            // color spans the whole message text.
                            val startIndex = length
                            append(ctx.getString(StringIds.protocolDialogMessage))
                            setSpan(
                                ForegroundColorSpan(ContextCompat.getColor(ctx, ColorRes.dialogMessage)),
                                startIndex,
                                length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
                            )
                            val spans =
                                listOf(
                                    ForegroundColorSpan(ContextCompat.getColor(ctx, ColorRes.protocolLink)),
                                    createLinkSpan(
                                        "https://static.app.example/fe/html/app-htmls/china/payment.html",
                                    ),
                                )
                            // As in applyProtocolLinks, the link spans run from linkStart to the
                            // final length, so they cover only the appended link text.
                            val linkStart = length
                            append("")
                            append(ctx.getString(StringIds.protocolLinkText))
                            append("")
                            spans.forEach { span ->
                                setSpan(
                                    span,
                                    linkStart,
                                    length,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
                                )
                            }
                        }
                    // onAgree runs before the sheet is dismissed.
                    createDialogRow(ctx, message, ctx.getString(StringIds.protocolAgree)) {
                        onAgree()
                        sheet?.dismiss()
                    }
                }
            }
    }

    /**
     * Each call returns a new span that opens the given URL in the /web route and draws no
     * underline. Pair it with a ForegroundColorSpan to give the link a color.
     */
    fun createLinkSpan(url: String): ClickableSpan =
        object : ClickableSpan() {
            override fun onClick(widget: View) {
                TheRouter.build("/web").withString("url", url).navigation(widget.context)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }
}
