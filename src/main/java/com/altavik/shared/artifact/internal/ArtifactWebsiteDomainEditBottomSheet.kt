package com.altavik.shared.artifact.internal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.publish.website.ArtifactWebsitePublishInfo
import artifactres.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Lets the user edit the sub domain of a published website artifact. The edited domain goes back
 * to the host as the fragment result [RESULT_KEY] (bundle key [KEY_DOMAIN]).
 */
class ArtifactWebsiteDomainEditBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val args = requireArguments()
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val title = TextView(context).apply { setText(R.string.artifact_website_domain_edit_title) }
        val input = EditText(context).apply {
            setSingleLine(true)
            setText(args.getString(KEY_DOMAIN).orEmpty())
        }
        val url = TextView(context).apply { text = args.getString(KEY_URL).orEmpty() }
        val save = Button(context).apply {
            setText(R.string.artifact_website_domain_edit_save)
            setOnClickListener {
                val domain = input.text?.toString()?.trim().orEmpty()
                if (domain.isNotEmpty()) {
                    parentFragmentManager.setFragmentResult(RESULT_KEY, bundleOf(KEY_DOMAIN to domain))
                    dismiss()
                }
            }
        }
        root.addView(title)
        root.addView(input)
        root.addView(url)
        root.addView(save)
        return root
    }

    companion object {
        const val TAG = "artifact_website_domain_edit"
        const val RESULT_KEY = "artifact_website_domain_edit_result"
        const val KEY_DOMAIN = "domain"
        private const val KEY_URL = "published_url"

        /** Shows the sheet for domain; state, when known, gives the published URL. */
        fun show(fragmentManager: FragmentManager, domain: String, state: ArtifactWebsitePublishInfo?) {
            if (fragmentManager.findFragmentByTag(TAG)?.isAdded == true) return
            val sheet = ArtifactWebsiteDomainEditBottomSheet()
            sheet.arguments = bundleOf(
                KEY_DOMAIN to (state?.subDomain?.ifBlank { null } ?: domain),
                KEY_URL to state?.fullUrl.orEmpty(),
            )
            sheet.show(fragmentManager, TAG)
        }
    }
}
