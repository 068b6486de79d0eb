/*
 * Shows a bottom sheet that cannot be dismissed, with agree and disagree buttons and the agreement
 * text. Two link phrases in the text open an in-app web page. The message is built from string
 * resources as prefix, link, conjunction, link, suffix.
 */
package privacy

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.di.IdResources
import app.di.LayoutResources
import app.di.StringResources
import app.theme.ColorResources
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.altavik.client.privacy.MaxHeightScrollView
import com.therouter.TheRouter
import androidx.core.content.ContextCompat

object PrivacyDialog {

    fun show(
        host: Activity,
        onAgree: () -> Unit,
        onDisagree: () -> Unit
    ) {
        val view = LayoutInflater.from(host).inflate(LayoutResources.layoutMain, null)
            .apply {
                val scrollView: MaxHeightScrollView = requireViewById(IdResources.scrollContent)
                // Caps the text area at 300 dp in pixels, for example 825 px at density 2.75.
                scrollView.maxHeightPx = (300 * host.resources.displayMetrics.density).toInt()
                val messageView: TextView = requireViewById(IdResources.tvMessage)
                // Without LinkMovementMethod the ClickableSpans get no taps. The transparent
                // highlight hides the press tint.
                messageView.movementMethod = LinkMovementMethod.getInstance()
                messageView.highlightColor = Color.TRANSPARENT
                messageView.text = buildMessage(host)
            }

        // Back press, outside touch, swiping down and the collapsed state are all disabled, so
        // only the two buttons close the sheet.
        val sheet = BottomSheetDialog(host).apply {
            setContentView(view)
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }

        sheet.behavior.apply {
            isHideable = false
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }

        (view.parent as? View)?.setBackgroundColor(Color.TRANSPARENT)
        // Each button dismisses the sheet before running its callback.
        view.requireViewById<View>(IdResources.btnAgree).setOnClickListener {
            sheet.dismiss()
            onAgree()
        }
        view.requireViewById<View>(IdResources.btnDisagree).setOnClickListener {
            sheet.dismiss()
            onDisagree()
        }

        sheet.show()
    }

    fun buildMessage(context: Context): CharSequence {
        val builder = SpannableStringBuilder()
        builder.append(context.getString(StringResources.privacyDialogPrefix))
        appendLink(
            context,
            builder,
            context.getString(StringResources.userAgreement),
            PrivacyLinks.userAgreementUrl()
        )
        builder.append(context.getString(StringResources.privacyDialogConjunction))
        appendLink(
            context,
            builder,
            context.getString(StringResources.privacyPolicy),
            PrivacyLinks.privacyPolicyUrl()
        )
        builder.append(context.getString(StringResources.privacyDialogSuffix))
        return builder
    }

    fun appendLink(
        context: Context,
        builder: SpannableStringBuilder,
        text: String,
        url: String
    ) {
        val spans = arrayOf(
            ForegroundColorSpan(ContextCompat.getColor(context, ColorResources.linkColor)),
            WebLinkSpan(url)
        )
        // The spans run from start to the new end. SPAN_INCLUSIVE_EXCLUSIVE keeps text appended
        // later, such as the conjunction, outside the link.
        val start = builder.length
        builder.append(text)
        spans.forEach { span ->
            builder.setSpan(span, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Clicks route to "/web" with the url. updateDrawState skips the ClickableSpan defaults, so no
     * underline or link colour is set; the colour comes from the ForegroundColorSpan.
     */
    private class WebLinkSpan(private val url: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            TheRouter.build("/web").withString("url", url).navigation(widget.context)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }
}
