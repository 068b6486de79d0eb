package app.markdown.spans

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Spannable
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.text.style.LineHeightSpan
import android.text.style.MetricAffectingSpan
import android.util.TypedValue
import android.widget.TextView
import app.markdown.ChemFormulaConverter
import app.markdown.GlideRequestFactory
import app.markdown.LatexPlugin
import app.markdown.LinkClickPlugin
import app.markdown.LinkNodePlugin
import app.markdown.MarkdownLatexConverter
import app.markdown.MarkdownPreprocessPlugin
import app.markdown.MathFenceEscaper
import app.markdown.MathPlugin
import app.refer.ReferHighlighter
import com.altavik.core.markdown.SkyMarkdownCallbacks
import com.altavik.core.markdown.SkyMarkdownConfig
import com.altavik.core.markdown.SkyMarkdownStyle

/**
 * Internal utility responsible for applying style configuration to rendered markdown.
 *
 * Work is divided into two layers:
 * - **Theme level** — `MarkdownConfigurator` passes inline-code, code-block, heading-border,
 *   blockquote, table and list settings to the theme builder.
 * - **Post-render span level** — [applyToView] walks the already-rendered `Spannable` and
 *   adds heading colour, font-weight and line-height spans as well as foreground colour spans.
 */
internal object SpanStyler {

    /**
     * Entry point: applies all post-render span modifications to a [TextView] whose
     * `text` is a Spannable; does nothing otherwise.
     */
    fun applyToView(view: TextView, style: SkyMarkdownStyle) {
        val spannable = view.text as? Spannable ?: return
        // Heading colours go on before the general foreground spans. Where both cover the same
        // text, the span added later takes effect.
        applyHeadingColors(spannable, style)
        applyHeadingWeights(spannable, style)
        applyHeadingSizes(spannable, style, view.resources.displayMetrics.scaledDensity)
        applyForegroundSpans(spannable, style)
    }

    private fun applyForegroundSpans(spannable: Spannable, style: SkyMarkdownStyle) {
        style.foregroundColor?.let { color ->
            spannable.getSpans(0, spannable.length, lw.a_2::class.java).forEach { span ->
                setForegroundColor(spannable, span, color)
            }
        }
    }

    private fun applyHeadingWeights(spannable: Spannable, style: SkyMarkdownStyle) {
        spannable.getSpans(0, spannable.length, lw.f_2::class.java).forEach { span ->
            val spec = when (span.b()) {
                1 -> style.heading1
                2 -> style.heading2
                3 -> style.heading3
                4 -> style.heading4
                5 -> style.heading5
                else -> style.heading6
            }
            // A heading without a fontWeight keeps whatever weight the rendered text already has.
            val weight = spec?.fontWeight ?: return@forEach
            val start = spannable.getSpanStart(span)
            val end = spannable.getSpanEnd(span)
            if (start < 0 || end <= start) return@forEach
            spannable.setSpan(FontWeightSpan(weight), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private fun applyHeadingSizes(spannable: Spannable, style: SkyMarkdownStyle, scaledDensity: Float) {
        spannable.getSpans(0, spannable.length, lw.f_2::class.java).forEach { span ->
            val spec = when (span.b()) {
                1 -> style.heading1
                2 -> style.heading2
                3 -> style.heading3
                4 -> style.heading4
                5 -> style.heading5
                else -> style.heading6
            }
            val lineHeightSp = spec?.lineHeightSp ?: return@forEach
            val start = spannable.getSpanStart(span)
            val end = spannable.getSpanEnd(span)
            if (start < 0 || end <= start) return@forEach
            // For example, 20 sp at a scaled density of 2.0 gives 40 px. The floor of 1 keeps tiny
            // sizes from collapsing to a zero-height line.
            val heightPx = (lineHeightSp * scaledDensity).toInt().coerceAtLeast(1)
            spannable.setSpan(VerticalSpacingSpan(heightPx), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private fun applyHeadingColors(spannable: Spannable, style: SkyMarkdownStyle) {
        spannable.getSpans(0, spannable.length, lw.f_2::class.java).forEach { span ->
            val spec = when (span.b()) {
                1 -> style.heading1
                2 -> style.heading2
                3 -> style.heading3
                4 -> style.heading4
                5 -> style.heading5
                else -> style.heading6
            }
            val textColor = spec?.textColor ?: return@forEach
            setForegroundColor(spannable, span, textColor)
        }
    }

    private fun setForegroundColor(spannable: Spannable, span: Any, color: Int) {
        val start = spannable.getSpanStart(span)
        val end = spannable.getSpanEnd(span)
        // A detached span reports -1, and an empty range cannot take an EXCLUSIVE_EXCLUSIVE span
        // because setSpan would throw, so both cases are skipped.
        if (start < 0 || end <= start) return
        spannable.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** Centres the glyphs vertically within a line of [height] px. */
    private class VerticalSpacingSpan(private val height: Int) : LineHeightSpan {
        override fun chooseHeight(
            text: CharSequence,
            start: Int,
            end: Int,
            spanStartV: Int,
            lineHeight: Int,
            fm: Paint.FontMetricsInt
        ) {
            // With ascent -20 and descent 5 the glyphs span 25 px, so a target height of 40 gives
            // extra = 7 (integer division drops the half pixel), descent 12 and ascent -28.
            val fontMetrics = fm.descent - fm.ascent
            // Zero or negative metrics leave nothing to centre, so the metrics pass through
            // unchanged.
            if (fontMetrics <= 0) return
            // A target smaller than the glyphs makes extra negative and pulls descent up, so the
            // line shrinks instead of growing.
            val extra = (height - fontMetrics) / 2
            fm.descent += extra
            fm.ascent = fm.descent - height
            // Setting top and bottom equal to ascent and descent makes the line height exactly
            // [height], with no extra leading from the font's outer bounds.
            fm.top = fm.ascent
            fm.bottom = fm.descent
        }
    }

    private class FontWeightSpan(private val weight: Int) : MetricAffectingSpan() {
        override fun updateDrawState(tp: TextPaint) { applyWeight(tp) }
        /**
         * The weight is applied on both the measure and draw paths so measured widths match what
         * is painted.
         */
        override fun updateMeasureState(tp: TextPaint) { applyWeight(tp) }

        private fun applyWeight(tp: TextPaint) {
            // On API 28 and later the numeric weight (1..1000) is honoured directly. Older
            // versions only know NORMAL and BOLD, so 600 and above renders bold.
            tp.typeface = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                Typeface.create(tp.typeface ?: Typeface.DEFAULT, weight, false)
            } else {
                val style = if (weight >= 600) Typeface.BOLD else Typeface.NORMAL
                Typeface.create(tp.typeface ?: Typeface.DEFAULT, style)
            }
        }
    }

    /**
     * Builds the markdown renderer from [SkyMarkdownConfig]; links, images, LaTeX and
     * references are enabled by the config's flags.
     *
     * The config's style is applied at two layers:
     * 1. Theme-level via [MarkdownConfigurator].
     * 2. Span-level via [applyToView] once the text has been set.
     */
    fun buildMarkwon(
        context: Context,
        config: SkyMarkdownConfig,
        callbacks: SkyMarkdownCallbacks,
        requestManagerProvider: () -> Any?
    ): iw.e_2 {
        val builder = iw.e_2.a(context)
        val markdownRenderer = jw.a_2.s()

        // === Core ===
        val shouldDisableMovementMethod = !config.supportLinks && !config.supportReferences
        builder
            .a(markdownRenderer.w(shouldDisableMovementMethod))
            .a(ow.c_2.l(context))
            .a(nw.a_2.l())

        // === Links ===
        if (config.supportLinks) {
            builder.a(MathPlugin())
                .a(LinkClickPlugin(callbacks))
        } else {
            builder.a(LinkNodePlugin())
        }

        builder.a(sw.l_2.l())

        // === Images ===
        if (config.supportImages) {
            builder.a(
                GlideRequestFactory.createSource(context, requestManagerProvider)
            )
        }

        // === LaTeX ===
        if (config.supportLatex) {
            builder.a(MarkdownProcessor())
            // 14 sp is the same base default that getHeadingScales uses, so LaTeX text lines up
            // with the base text size.
            val textSizeSp = config.style.baseStyle?.textSizeSp ?: 14f
            // For example, 14 sp at a scaled density of 3.0 gives 42 px.
            val textSizePx = spToPx(context, textSizeSp)
            val latexPlugin = LatexPlugin(textSizePx.toFloat())
            builder.a(latexPlugin)
            latexPlugin.addLatexFactory(builder)
        }

        // === References ===
        if (config.supportReferences) {
            val theme = config.style
            builder.a(
                ReferHighlighter(
                    onReferClick = callbacks.onReferClick,
                    highlightedKeys = config.highlightedReferKeys,
                    normalColor = theme.baseStyle?.textColor ?: Color.BLACK,
                    highlightColor = theme.highlightColor ?: Color.TRANSPARENT,
                    cornerRadius = dipToPx(context, 4f)
                )
            )
        }

        builder.a(MarkdownPreprocessPlugin())

        // === Style: theme and post-render spans ===
        builder.a(MarkdownConfigurator(context, config))

        return builder.build()
    }

    /**
     * Converts sp to px, at least 1.
     */
    private fun spToPx(context: Context, sp: Float): Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            sp,
            context.resources.displayMetrics
        ).toInt().coerceAtLeast(1)

    /**
     * Converts dp to px, at least 1.
     */
    private fun dipToPx(context: Context, dp: Float): Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources.displayMetrics
        ).toInt().coerceAtLeast(1)

    /**
     * LaTeX delimiter conversion, math fence escaping and chemistry formula conversion,
     * performed on the raw markdown before it is parsed.
     */
    private class MarkdownProcessor : iw.a_2() {
        override fun g(markdown: String): String {
            // Each step works on the output of the previous one, and all three run on raw markdown
            // before it is parsed.
            var result = MarkdownLatexConverter.convertLatexDelimiters(markdown)
            result = MathFenceEscaper.processMarkdown(result)
            result = ChemFormulaConverter.convertChemistry(result)
            return result
        }
    }

    /**
     * Pushes per-component style settings (blockquote, inline code, code block, list,
     * table and heading) into the theme builder, and applies the post-render spans
     * once the text has been set.
     */
    private class MarkdownConfigurator(
        private val context: Context,
        private val config: SkyMarkdownConfig
    ) : iw.a_2() {

        override fun c(textView: TextView) {
            SpanStyler.applyToView(textView, config.style)
        }

        override fun e(builder: jw.c_2.a_2) {
            val theme = config.style

            // === Blockquote ===
            theme.blockQuote?.textColor?.let { builder.P(it) }
            builder.O(theme.blockQuote?.underline ?: false)

            // === Code ===
            theme.inlineCode?.textColor?.let { builder.I(it) }
            theme.inlineCode?.backgroundColor?.let { builder.C(it) }
            theme.inlineCode?.textSizeSp?.let { builder.J(spToPx(context, it)) }
            builder.K(Typeface.MONOSPACE)

            theme.codeBlock?.textColor?.let { builder.F(it) }
            theme.codeBlock?.textSizeSp?.let { builder.G(spToPx(context, it)) }
            builder.H(Typeface.MONOSPACE)

            // === List bullets / items ===
            theme.listBulletColor?.let { builder.D(it.toInt()) }
            theme.listItemColor?.let { builder.y(it.toInt()) }
            theme.listItemIndentDp?.let { builder.z(dipToPx(context, it)) }

            // === Table ===
            theme.tableStyle?.textColor?.let { builder.Q(it) }

            // === Headings ===
            theme.headingBorderColor?.let { builder.R(it.toInt()) }
            // The border width is fixed at 1 dp, and dipToPx never returns less than 1 px.
            builder.S(dipToPx(context, 1f))

            builder.N(getHeadingScales(config))

            theme.headingBorderColor?.let { builder.L(it.toInt()) }

            builder.M(0)
        }
    }

    /**
     * Computes heading text size multipliers: each ratio is (headingSp / baseSp), where the
     * base size defaults to 14 sp. A heading without an explicit size falls back to the
     * base size.
     */
    private fun getHeadingScales(config: SkyMarkdownConfig): FloatArray {
        val theme = config.style
        val baseSp = theme.baseStyle?.textSizeSp ?: 14f
        // For example, with a 16 sp base and heading1 at 24 sp, the first ratio is 1.5. A heading
        // with no size gets 1.0.
        return floatArrayOf(
            (theme.heading1?.textSizeSp ?: baseSp) / baseSp,
            (theme.heading2?.textSizeSp ?: baseSp) / baseSp,
            (theme.heading3?.textSizeSp ?: baseSp) / baseSp,
            (theme.heading4?.textSizeSp ?: baseSp) / baseSp,
            (theme.heading5?.textSizeSp ?: baseSp) / baseSp,
            (theme.heading6?.textSizeSp ?: baseSp) / baseSp,
        )
    }
}
