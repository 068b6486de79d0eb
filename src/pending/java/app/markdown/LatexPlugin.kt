package app.markdown

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.Spanned
import android.widget.TextView
import app.markdown2.MarkdownTheme
import latex.LatexConfig
import latex.LatexFactory
import latex.LatexSource
import markup.MarkdownPlugin
import markup.SpansFactory
import markup.SpansRegistry
import syntax.LatexNode

/**
 * Plugin for rendering LaTeX math expressions in Markdown.
 */
class LatexPlugin(private val textSize: Float) : MarkdownPlugin() {

    /**
     * Called after the text has been set on the TextView.
     * Replaces inline LaTeX spans with LatexInlineSpans.
     * 
     * @param textView The TextView where markdown will be rendered
     * @param markdown The parsed markdown content
     */
    override fun afterSetText(textView: TextView, markdown: Spanned) {
        // Spans can only be swapped on a Spannable; any other Spanned is left as it is.
        if (markdown !is Spannable) return
        
        // getSpans returns an array, so removing and adding spans inside the loop does not change
        // what is iterated.
        val spans = markdown.getSpans(0, markdown.length, LatexSource::class.java)
        for (span in spans) {
            val start = markdown.getSpanStart(span)
            val end = markdown.getSpanEnd(span)
            // Skips spans that are detached (start -1) or cover an empty range.
            if (start < 0 || end <= start) continue
            
            if (isLatexSpan(span)) {
                // The flags are read before removeSpan so that the replacement keeps the same
                // inclusive and exclusive behavior.
                val spanFlags = markdown.getSpanFlags(span)
                markdown.removeSpan(span)
                
                // A new MarkdownTheme is created for each replaced span.
                val theme = createTheme(textView)
                markdown.setSpan(LatexInlineSpan(theme, span), start, end, spanFlags)
            }
        }
    }

    /**
     * Registers LatexNode with the given registry builder.
     * 
     * @param builder The registry builder
     */
    override fun configureSpansFactory(builder: SpansRegistry.Builder) {
        builder.register(LatexNode::class.java)
    }

    /**
     * Adds a LaTeX factory to the spans factory builder.
     * The factory is configured with a placeholder drawable and custom LaTeX settings.
     * 
     * @param spansFactoryBuilder The builder to add the LaTeX factory to
     */
    fun addLatexFactory(spansFactoryBuilder: SpansFactory.Builder) {
        // Each call to the provider creates a new transparent drawable.
        val placeholder = LatexConfig.DrawableProvider { createPlaceholderDrawable() }
        
        spansFactoryBuilder.addFactory(
            LatexFactory.create(
                textSize
            ) { jLatexBuilder ->
                configureJLatex(placeholder, jLatexBuilder)
            }
        )
    }
    
    /**
     * Checks if the given LatexSource span is an inline LaTeX span.
     * 
     * @param span The LatexSource span to check
     * @return true if the span is an inline LaTeX span, false otherwise
     */
    private fun isLatexSpan(span: LatexSource): Boolean {
        // Matching is by fully qualified class name. If that class is renamed or moved, no span
        // matches and nothing is replaced.
        return span.javaClass.name == "io.noties.markwon.ext.latex.JLatexInlineAsyncDrawableSpan"
    }
    
    /**
     * Creates a MarkdownTheme instance for the given TextView.
     * 
     * @param textView The TextView to create the theme for
     * @return A configured MarkdownTheme instance
     */
    private fun createTheme(textView: TextView): MarkdownTheme {
        return MarkdownTheme.create(textView.context)
    }
    /**
     * Companion object containing configuration for LaTeX rendering.
     */
    companion object {

        /**
         * Creates a transparent placeholder drawable for LaTeX loading.
         *
         * @return A transparent ColorDrawable
         */
        fun createPlaceholderDrawable(): Drawable = ColorDrawable(0x00000000);

        /**
         * Configures the LaTeX builder.
         * 
         * Configuration:
         * - Enables asynchronous rendering
         * - Applies the defaults
         * - Uses the given drawable as placeholder and error drawable
         * - Sets padding to 0
         * - Sets insets to 0 and 4
         * 
         * @param placeholderDrawable The drawable to show while loading
         * @param builder The builder to configure
         */
        fun configureJLatex(placeholderDrawable: LatexConfig.DrawableProvider, builder: LatexFactory.LatexBuilder) {
            // The placeholder also serves as the error drawable, so a formula that fails to render
            // stays invisible instead of showing an error image.
            builder.setAsync(true)
                .setDefaults()
                .placeholder (placeholderDrawable)
                .error (placeholderDrawable)
                .padding (0)
                .insets (LatexConfig.Insets.of(0, 4))
        }
    }
}
