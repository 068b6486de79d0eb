/*
 * Builds the login agreement sentence with two tappable links, shown either inline in a caller's
 * TextView or inside a bottom sheet that ends with an agree button. setAgreementText passes link
 * taps to caller lambdas. showAgreementDialog opens the sheet, and buildDialogContent fills it so
 * that each link opens the "/web" route with a URL from PrivacyLinks. buildContentView lays out
 * the message above the button. The button runs onAgree and then dismisses the sheet through a
 * reference that is only assigned after show() returns, and AgreementDialogs forwards to these
 * top-level functions.
 */
package agreement

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.bottomsheet.SkyBottomSheet
import app.login3.LoginDrawableIds
import app.login3.LoginStringIds
import privacy.PrivacyLinks
import app.theme.R
import com.therouter.TheRouter

/**
 * Wraps a callback as a clickable span and turns off the underline, so the link is marked only by
 * the color span laid over the same range.
 */
private fun actionSpan(action: () -> Unit) = object : ClickableSpan() {
    override fun onClick(widget: View) {
        action()
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}

fun setAgreementText(
    tv: TextView,
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit
) {
    val context = tv.context
    // The whole sentence takes colorHighlight through the TextView's text color, and only the two
    // link ranges override it with colorDefault.
    val textColor = ContextCompat.getColor(context, R.color.colorHighlight)
    val linkColor = ContextCompat.getColor(context, R.color.colorDefault)

    val text = SpannableStringBuilder().apply {
        append(context.getString(LoginStringIds.agreementPrefix))
        // length is read before the append, so the range from termsStart to length after it covers
        // exactly the terms string; a 10-char prefix and a 6-char title give 10 to 16, shared by
        // the color span and the click span.
        val termsStart = length
        append(context.getString(LoginStringIds.termsOfService))
        // With SPAN_INCLUSIVE_EXCLUSIVE, text appended at the end of the range falls outside the
        // span, so the later agreementAnd text stays plain and cannot be tapped.
        setSpan(ForegroundColorSpan(linkColor), termsStart, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        setSpan(actionSpan(onTermsClick), termsStart, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        append(context.getString(LoginStringIds.agreementAnd))
        val privacyStart = length
        append(context.getString(LoginStringIds.privacyPolicy))
        setSpan(ForegroundColorSpan(linkColor), privacyStart, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        setSpan(actionSpan(onPrivacyClick), privacyStart, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        append(context.getString(LoginStringIds.agreementSuffix))
    }

    tv.setTextColor(textColor)
    // A transparent highlight hides the background that LinkMovementMethod paints behind a pressed
    // link.
    tv.highlightColor = Color.TRANSPARENT
    // Touches only reach ClickableSpan.onClick when this movement method is set.
    tv.movementMethod = LinkMovementMethod.getInstance()
    tv.text = text
}

fun showAgreementDialog(
    fragmentManager: FragmentManager,
    context: Context,
    onAgree: () -> Unit
) {
    // Read lazily by the agree button so it sees the dialog returned by show().
    var dialogRef: DialogFragment? = null
    dialogRef = SkyBottomSheet.show(
        fragmentManager = fragmentManager,
        tag = "CnAgreePrivacy"
    ) {
        title = context.getString(LoginStringIds.agreementTitle)
        draggable = true
        // The sheet passes its own context to the builder, and the views are made with that
        // context rather than the caller's; the second argument is ignored.
        setContent { ctx, _ -> buildDialogContent(onAgree, { dialogRef }, ctx) }
    }
}

private fun buildDialogContent(
    onAgree: () -> Unit,
    currentDialog: () -> DialogFragment?,
    ctx: Context
): View {
    val highlightColor = ContextCompat.getColor(ctx, R.color.colorHighlight)
    val linkColor = ContextCompat.getColor(ctx, R.color.colorDefault)

    // Each span opens the "/web" route through TheRouter with the URL as the "url" string extra,
    // using the tapped widget's context.
    fun urlSpan(url: String) = object : ClickableSpan() {
        override fun onClick(widget: View) {
            TheRouter.build("/web").withString("url", url).navigation(widget.context)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    return buildContentView(
        ctx,
        SpannableStringBuilder().apply {
            // Plain segments get the highlight color as a span here, since this TextView takes
            // bodyTextStyle and is not given a text color.
            append(
                ctx.getString(LoginStringIds.agreementPrefix),
                ForegroundColorSpan(highlightColor),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            val termsStart = length
            append(ctx.getString(LoginStringIds.termsOfService))
            setSpan(ForegroundColorSpan(linkColor), termsStart, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(urlSpan(PrivacyLinks.termsUrl()), termsStart, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            append(
                ctx.getString(LoginStringIds.agreementAnd),
                ForegroundColorSpan(highlightColor),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            val privacyStart = length
            append(ctx.getString(LoginStringIds.privacyPolicy))
            setSpan(ForegroundColorSpan(linkColor), privacyStart, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(urlSpan(PrivacyLinks.privacyUrl()), privacyStart, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        },
        ctx.getString(LoginStringIds.agreeButton)
    ) {
        // onAgree runs before the dismiss, so the callback runs while the sheet is still showing;
        // if currentDialog() returns null, the callback still runs but nothing is dismissed.
        onAgree()
        currentDialog()?.dismiss()
    }
}

private fun buildContentView(
    context: Context,
    message: CharSequence,
    actionText: String,
    onAction: () -> Unit
): LinearLayout {
    // Sizes are dp times density, so at density 2.0 the padding is 32 px on the sides and bottom
    // and 16 px on top, the button is 96 px tall and its margin is 40 px.
    val density = context.resources.displayMetrics.density
    return LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        val pad = (16 * density).toInt()
        setPadding(pad, pad / 2, pad, pad)

        addView(TextView(context).apply {
            text = message
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
            setTextAppearance(R.style.bodyTextStyle)
        })

        // The agree button is a plain TextView with a fixed height, a drawable background and a
        // click listener, spanning the full width.
        addView(TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (48 * density).toInt()
            ).apply {
                topMargin = (20 * density).toInt()
            }
            gravity = Gravity.CENTER
            text = actionText
            setTextColor(ContextCompat.getColor(context, R.color.colorButtonText))
            textSize = 15f
            typeface = Typeface.DEFAULT_BOLD
            setBackgroundResource(LoginDrawableIds.agreeButtonBackground)
            setOnClickListener { onAction() }
        })
    }
}

/**
 * The login screens reach the agreement text and dialog through this object.
 */
object AgreementDialogs {
    /**
     * The argument order differs from setAgreementText: onPrivacyClick comes first, and
     * onAgreementClick drives the terms-of-service link.
     */
    fun applyAgreementText(tv: TextView, onPrivacyClick: () -> Unit, onAgreementClick: () -> Unit) =
        setAgreementText(tv, onTermsClick = onAgreementClick, onPrivacyClick = onPrivacyClick)

    /**
     * The package-qualified name is needed because this member has the same signature as the
     * top-level function and would otherwise call itself.
     */
    fun showAgreementDialog(manager: FragmentManager, context: Context, onAgree: () -> Unit) =
        agreement.showAgreementDialog(manager, context, onAgree)
}
