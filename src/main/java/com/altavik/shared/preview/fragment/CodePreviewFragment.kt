/*
 * Shows a remote text file as a fenced markdown code block. onViewCreated reads the resource's
 * primary file URL, fetches its bytes through the injected fetcher on the view lifecycle scope,
 * decodes them as UTF-8 and binds the fenced text to the markdown view. An empty URL or a null
 * fetch result shows the title view and reports a failure, while a bound result reports content
 * ready.
 */
package com.altavik.shared.preview.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.cybetor.core.models.resource.ResourceInfo
import dagger.hilt.android.AndroidEntryPoint
import app.preview2.MarkdownPreviewBinding
import app.fetch.AuthAwareContentFetcher
import javax.inject.Inject
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import app.landemex.LogRegistry
import app.resource.primaryFileUrl

@AndroidEntryPoint
class CodePreviewFragment : Hilt_CodePreviewFragment() {
    @Inject lateinit var fetcher: AuthAwareContentFetcher

    private var binding: MarkdownPreviewBinding? = null
    /**
     * Throws outside the onCreateView to onDestroyView window, because binding is null there.
     */
    val requireBinding: MarkdownPreviewBinding get() = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = MarkdownPreviewBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fetch coroutine can outlive the view, so later code rereads the nullable field
        // instead of keeping a reference.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val url = resourceInfo.primaryFileUrl()
        if (url.isEmpty()) {
            showFailure()
            return
        }
        // The file type picks the language of the markdown code fence.
        val language = mapLanguage(resourceInfo.fileType)
        // Captured before launching, so a result is dropped if isGenerationCurrent rejects this
        // token after the fetch.
        val token = viewCreatedAt
        viewLifecycleOwner.lifecycleScope.launch {
            val bytes = fetcher.fetch(url)
            // Throws CancellationException if the view lifecycle ended while the fetch was
            // suspended.
            currentCoroutineContext().ensureActive()
            if (!isGenerationCurrent(token)) return@launch
            if (bytes == null) {
                // Logs only when logging is enabled or forced and at least one logger is
                // registered.
                if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                    val message = "code fetch failed url=" + url
                    for (logger in LogRegistry.loggers()) {
                        logger.w("CodePreviewFragment", message, null)
                    }
                }
                showFailure()
                return@launch
            }
            val body = String(bytes, Charsets.UTF_8)
            // For fileType "Py" and body "x=1" this gives "```python\nx=1\n```".
            val md = "```" + language + "\n" + body + "\n```"
            // Returns without binding if the view was destroyed during the fetch.
            val binding = this@CodePreviewFragment.binding ?: return@launch
            binding.markdownView.setMarkdown(md)
            sendContentReady("code_bound")
        }
    }

    private fun showFailure() {
        // With no view the title update is skipped, but the failure is still sent.
        binding?.titleView?.visibility = View.VISIBLE
        sendContentFailed("code_failed")
    }

    companion object {
        fun newInstance(resource: ResourceInfo, renderToken: String): CodePreviewFragment {
            return CodePreviewFragment().apply {
                arguments = BasePreviewFragment.newArguments(resource, renderToken = renderToken)
            }
        }

        fun mapLanguage(fileType: String): String {
            // The input is lowercased and trimmed, so " KT " maps to "kotlin". Unmatched types
            // return "", which leaves the fence without a language tag.
            return when (fileType.lowercase().trim()) {
                "swift" -> "swift"
                "kt", "kotlin" -> "kotlin"
                "dart" -> "dart"
                "java" -> "java"
                "py" -> "python"
                "js" -> "javascript"
                "ts" -> "typescript"
                "json" -> "json"
                "yaml", "yml" -> "yaml"
                "css" -> "css"
                "sh", "bash" -> "bash"
                "c" -> "c"
                "cpp", "c++", "cxx" -> "cpp"
                "rs" -> "rust"
                "go" -> "go"
                "sql" -> "sql"
                "xml" -> "xml"
                "rb" -> "ruby"
                "php" -> "php"
                else -> ""
            }
        }
    }
}
