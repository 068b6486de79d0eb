/*
 * Shows the app's languages as a scrollable list, marks the current one and asks the view model to
 * switch when a row is tapped. onCreate fits the layout to the system bars, seeds the view model
 * with a tag resolved from the visible list, then starts collecting state and events. Every state
 * emission rebuilds all rows, and while any tag is loading every row is disabled. Failure events
 * surface as a toast.
 */
package com.altavik.feature.setting

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.analytics2.LanguageTracker
import app.common.ids.AppLocaleManager
import app.common.ids.ResourceIds
import app.settings2.BaseActivity
import app.settings2.LanguageItemView
import app.ui.binding3.ScrollContentBinding
import app.ui.view.showTextToast
import kotlinx.coroutines.launch

class PickLanguageActivity : BaseActivity() {
    /**
     * Tag is what the selected and loading tags are compared with; serverCode travels with it into
     * changeLanguage. trackName defaults to englishName, so only zh-CN sends a different analytics
     * label, "Chinese(Simplified)".
     */
    data class Language(
        val tag: String,
        val serverCode: String,
        val nativeName: String,
        val englishName: String,
        val trackName: String = englishName,
    )

    /**
     * onCreate reads this right after super.onCreate, so createContentView must have run by then;
     * otherwise access throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ScrollContentBinding
    override fun createContentView(): View {
        binding = ScrollContentBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun statusBarColor(isNightMode: Boolean): Int? = null

    private val viewModel: LanguageViewModel by viewModels()

    // Arabic is defined but not offered in the picker.
    private val visibleLanguages by lazy {
        // Built once and shared by the seeding call and every render, so indices and lastIndex in
        // renderLanguages refer to this filtered list.
        LANGUAGES.filterNot { it.tag == "ar" }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only top padding changes, to the status bar inset; the other sides keep their padding.
        // The spacer takes the navigation bar height, e.g. a 48 px bar gives a 48 px spacer.
        // Insets are returned unconsumed so children still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val statusInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            binding.root.setPadding(
                binding.root.paddingLeft,
                statusInsets.top,
                binding.root.paddingRight,
                binding.root.paddingBottom
            )
            binding.spacer.updateLayoutParams<ViewGroup.LayoutParams> {
                height = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            }
            insets
        }
        // Makes the listener run even if insets were dispatched before it was attached.
        ViewCompat.requestApplyInsets(binding.root)

        binding.icon.setOnClickListener { finish() }
        viewModel.setSelectedTag(
            AppLocaleManager.resolveSupportedTag(visibleLanguages.map { it.tag })
        )
        observeState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The activity is not recreated when this runs, so the title is re-read to match the new
        // configuration.
        binding.text.setText(ResourceIds.pickLanguageTitle)
    }

    private fun observeState() {
        lifecycleScope.launch {
            // Collection stops when the activity leaves STARTED and restarts on return; each flow
            // gets its own child coroutine because a collect call suspends and would block the
            // other.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.uiState.collect { renderLanguages(it) }
                }
                launch {
                    viewModel.eventFlow.collect(::handleEvent)
                }
            }
        }
    }

    private fun handleEvent(event: LanguageViewModel.LanguageResult) {
        when (event) {
            is LanguageViewModel.LanguageResult.Failed -> {
                // A null or blank server message falls back to the generic failure string.
                this.showTextToast(event.message?.takeIf { it.isNotBlank() } ?: getString(ResourceIds.languageChangeFailed))
            }
        }
    }

    private fun renderLanguages(state: LanguageViewModel.UiState) {
        // Any pending change locks every row, so a second change cannot start until loadingTag is
        // cleared.
        val targetsUnlocked = state.loadingTag == null

        // Rows are rebuilt from scratch on each state, so old views must go first or the list
        // would repeat.
        binding.content.removeAllViews()

        visibleLanguages.forEachIndexed { index, language ->
            val itemView = LanguageItemView(this)
            itemView.bindLanguage(
                nativeName = language.nativeName,
                englishName = language.englishName,
                isSelected = state.selectedTag == language.tag,
                isLoading = state.loadingTag == language.tag,
                isLast = index == visibleLanguages.lastIndex,
                isEnabled = targetsUnlocked
            ) {
                // The tap is tracked before the change is requested, using trackName rather than
                // the displayed name.
                LanguageTracker.trackSelect(language.trackName)
                viewModel.changeLanguage(language.tag, language.serverCode)
            }
            binding.content.addView(itemView)
        }
    }

    companion object {
        /**
         * List order is display order; the "ar" entry stays here but is filtered out of
         * visibleLanguages.
         */
        private val LANGUAGES = listOf(
            Language(
                tag = "en",
                serverCode = "en",
                nativeName = "English",
                englishName = "English"
            ),
            Language(
                tag = "es",
                serverCode = "es",
                nativeName = "Español",
                englishName = "Spanish"
            ),
            Language(
                tag = "ja",
                serverCode = "ja",
                nativeName = "日本語",
                englishName = "Japanese"
            ),
            Language(
                tag = "zh-CN",
                serverCode = "zh",
                nativeName = "简体中文",
                englishName = "Chinese (Simplified)",
                trackName = "Chinese(Simplified)"
            ),
            Language(
                tag = "zh-TW",
                serverCode = "zh-hant",
                nativeName = "繁體中文",
                englishName = "Traditional Chinese"
            ),
            Language(
                tag = "ko",
                serverCode = "ko",
                nativeName = "한국어",
                englishName = "Korean"
            ),
            Language(
                tag = "nl",
                serverCode = "nl",
                nativeName = "Nederlands",
                englishName = "Dutch"
            ),
            Language(
                tag = "pl",
                serverCode = "pl",
                nativeName = "Polski",
                englishName = "Polish"
            ),
            Language(
                tag = "it",
                serverCode = "it",
                nativeName = "Italiano",
                englishName = "Italian"
            ),
            Language(
                tag = "pt",
                serverCode = "pt",
                nativeName = "Português",
                englishName = "Portuguese"
            ),
            Language(
                tag = "fr",
                serverCode = "fr",
                nativeName = "Français",
                englishName = "French"
            ),
            Language(
                tag = "de",
                serverCode = "de",
                nativeName = "Deutsch",
                englishName = "German"
            ),
            Language(
                tag = "ar",
                serverCode = "ar",
                nativeName = "العربية",
                englishName = "Arabic"
            ),
        )
    }
}
