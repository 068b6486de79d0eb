/*
 * Runs an edit screen for a profile with a name, an identity text and an avatar that is either one
 * of a fixed set or an image picked from the device and uploaded. The activity only renders state
 * and forwards input. Text changes, avatar taps, save taps and edit-gate taps go to
 * EvvaRenConfigViewModel. Its state flow comes back through renderState, and its one-shot events
 * drive toasts, a finish with RESULT_OK, or the membership wall. Several last-seen fields cache
 * what was drawn, so a repeated state doesn't reset the inputs or reload images. Picked images are
 * copied to the cache, shrunk if over the size cap, and handed to the view model on the main
 * thread.
 */
package com.altavik.feature.evvaren

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.therouter.TheRouter
import insets.enableEdgeToEdgeCompat
import app.image2.ImageCompressor
import app.imageload.loadImage
import app.membership.MemberRole
import app.membership.Navigator2
import app.membership.MembershipTier
import databinding.ActivityEvvaRenConfigBinding
import databinding.ItemEvvaRenAvatarBinding
import app.evvaren.ConfigActivityBase
import app.evvaren.EvvaRenConfigEvents
import app.evvaren.avatar.EvvaRenAvatarOption
import app.evvaren.avatar.EvvaRenConfigViewModel
import app.ui.view.showTextToast
import app.ui.view.showToast
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EvvaRenConfigActivity : ConfigActivityBase() {

    private val viewModel by viewModels<EvvaRenConfigViewModel>()
    /**
     * Lazy, so the intent is read on first use rather than during construction. The raw "from"
     * extra, possibly null, goes to resolveSource once, and the result is reused by every tracking
     * call.
     */
    private val source by lazy { EvvaRenConfigEvents.resolveSource(intent.getStringExtra("from")) }
    /**
     * Only createContentView assigns this. Every use in onCreate after super.onCreate therefore
     * relies on that method having already run, since reading an unassigned lateinit throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityEvvaRenConfigBinding

    /**
     * Indexed in step with avatarViews, both when attaching listeners and when rendering, so this
     * list must hold at most four options or avatarViews[index] throws.
     */
    private val items = EvvaRenAvatarOption.getAvatarOptions()

    // Set while the inputs are filled from the state, so the watchers don't send it back
    private var updatingText = false
    /**
     * The confVersion last copied into the text fields. Text is rewritten only when the state's
     * version differs, so states produced by typing don't reset the fields or the cursor. A state
     * still at version 0 leaves the fields untouched.
     */
    private var lastVersion = 0
    /**
     * Null before the first render, so the first content state always binds the avatars.
     */
    private var lastRenderKey: String? = null
    /**
     * Null at first, so the first renderEditableState call always applies, whether canEdit is true
     * or false.
     */
    private var lastEditable: Boolean? = null

    /**
     * Lazy because binding exists only after createContentView. The order matches the indices of
     * items.
     */
    private val avatarViews by lazy {
        listOf(binding.evvarenAvatar1, binding.evvarenAvatar2, binding.evvarenAvatar3, binding.evvarenAvatar4)
    }

    companion object {
        /**
         * 3 × 1024 × 1024 = 3,145,728 bytes. Larger files are compressed, and rejected if they are
         * still larger afterwards.
         */
        private const val MAX_AVATAR_FILE_BYTES = 3L * 1024 * 1024
    }

    /**
     * Registered as a field initializer, because the Activity Result API requires registration
     * before the activity is started. A null uri means nothing was picked, and nothing happens.
     */
    private val pickImage = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia(),
    ) { uri ->
        if (uri != null) uploadImage(uri)
    }

    /**
     * The outcome of preparing a picked image off the main thread. uploadImage maps each case
     * either to an upload or to a toast.
     */
    sealed interface LoadResult {
        data class Ok(val file: File) : LoadResult
        data object TooLarge : LoadResult
        data object UnsupportedType : LoadResult
        data object Failed : LoadResult
    }

    /**
     * From here on, binding is in use. All listeners and both collectors are set up before the
     * first loadInitialConfig call, and the retry button simply repeats that same call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdgeCompat(binding.root)
        bindBackButton()
        bindTextWatchers()
        bindAvatarListeners()
        bindSwitchListeners()
        bindClickListeners()
        setupInsets()
        binding.evvarenErrorRetry.setOnClickListener {
            viewModel.loadInitialConfig()
        }
        observeState()
        observeEffects()
        viewModel.loadInitialConfig()
        EvvaRenConfigEvents.trackPageShow(source)
    }

    private fun setupInsets() {
        val baseBottom = resources.getDimensionPixelSize(R.dimen.evvaren_bottom_bar_padding)
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(binding.evvarenBottomBar) { view, insets ->
            val navBottom = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.navigationBars()).bottom
            val imeBottom = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.ime()).bottom
            // Pads the bar by the taller of the navigation bar and the keyboard, plus the fixed
            // padding, rather than their sum. For example, nav 48px, keyboard 0 and base 16 gives
            // 64; with an 800px keyboard open it gives 816.
            val bottom = maxOf(navBottom, imeBottom) + baseBottom
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottom)
            // Insets are returned unconsumed, so other views still receive them.
            insets
        }
        // Asks for a fresh dispatch so the padding is applied now, not only on the next inset
        // change.
        androidx.core.view.ViewCompat.requestApplyInsets(binding.evvarenBottomBar)
    }

    override fun statusBarColor(isNightMode: Boolean): Int? = null

    /**
     * Inflates and stores the binding. The returned root is what the base class gets as the
     * content view.
     */
    override fun createContentView(): View {
        binding = ActivityEvvaRenConfigBinding.inflate(layoutInflater)
        return binding.root
    }

    private fun bindBackButton() {
        binding.evvarenBtnBack.setOnClickListener {
            finish()
        }
    }

    private fun observeState() {
        lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED and restarts each time
            // it returns. renderState then sees the state again, and the last* caches keep that
            // repeat cheap.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    renderState(state)
                }
            }
        }
    }

    private fun observeEffects() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.events.collect { event ->
                    when (event) {
                        is EvvaRenConfigViewModel.Event.Toast -> showToast(event.resId)
                        is EvvaRenConfigViewModel.Event.ToastText -> showTextToast(event.text)
                        // Saving ends the screen with RESULT_OK, while back and cancel finish
                        // without setting a result, so a caller can tell them apart.
                        EvvaRenConfigViewModel.Event.SaveSuccess -> {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                        EvvaRenConfigViewModel.Event.OpenMemberWall -> showUpgradeDialog()
                    }
                }
            }
        }
    }

    /**
     * Content and the bottom bar show only when neither loading nor error is set. Both panels can
     * be visible together if both flags are true.
     */
    private fun renderState(state: EvvaRenConfigViewModel.UiState) {
        val showLoading = state.initialLoading
        val showError = state.initialError
        binding.evvarenLoading.visibility = if (showLoading) View.VISIBLE else View.GONE
        binding.evvarenError.visibility = if (showError) View.VISIBLE else View.GONE

        val showContent = !showLoading && !showError
        binding.evvarenContent.visibility = if (showContent) View.VISIBLE else View.GONE
        binding.evvarenBottomBar.visibility = if (showContent) View.VISIBLE else View.GONE

        // While content is hidden, nothing else is rendered, and the caches keep their old values
        // until content shows again.
        if (!showContent) return

        if (state.confVersion != lastVersion) {
            updatingText = true
            binding.evvarenNicknameInput.setText(state.name)
            // Puts the cursor after the last character, falling back to 0 if the text is null.
            binding.evvarenNicknameInput.setSelection(binding.evvarenNicknameInput.text?.length ?: 0)
            binding.evvarenIdentityInput.setText(state.identity)
            updatingText = false
            lastVersion = state.confVersion
        }

        renderEditableState(state)
        renderNicknameError(state)
        renderIdentityError(state)
        renderItems(state)
        renderSaveButton(state)
    }

    private fun renderEditableState(state: EvvaRenConfigViewModel.UiState) {
        // Compared with the last applied value, so setEditable, which also replaces the click
        // listeners, runs only when canEdit actually changes.
        if (state.canEdit == lastEditable) return
        lastEditable = state.canEdit
        setEditable(binding.evvarenNicknameInput, state.canEdit)
        setEditable(binding.evvarenIdentityInput, state.canEdit)
        // When editable, the dedicated-only view shows. Otherwise the read-only group takes its
        // place.
        binding.evvarenComputerDedicatedOnly.visibility = if (state.canEdit) View.VISIBLE else View.GONE
        binding.evvarenComputerReadonlyGroup.visibility = if (state.canEdit) View.GONE else View.VISIBLE
    }

    private fun renderNicknameError(state: EvvaRenConfigViewModel.UiState) {
        val invalid = state.isNameTooLong
        binding.evvarenNicknameInput.setBackgroundResource(
            if (invalid) R.drawable.evvaren_input_bg_error else R.drawable.evvaren_input_bg,
        )
        binding.evvarenNicknameErrorRow.visibility = if (invalid) View.VISIBLE else View.GONE
        if (invalid) {
            binding.evvarenNicknameErrorText.setText(R.string.sc_nickname_too_long)
            // The limit shown, 20, is a literal here and is not read from the state, so it stays
            // 20 even if the check behind isNameTooLong changes.
            binding.evvarenNicknameErrorCount.text = getString(R.string.sc_char_limit, state.nameLength, 20)
        }
    }

    private fun renderIdentityError(state: EvvaRenConfigViewModel.UiState) {
        val invalid = state.isIdentityTooLong
        binding.evvarenIdentityInput.setBackgroundResource(
            if (invalid) R.drawable.evvaren_input_bg_error else R.drawable.evvaren_input_bg,
        )
        binding.evvarenIdentityErrorRow.visibility = if (invalid) View.VISIBLE else View.GONE
        if (invalid) {
            binding.evvarenIdentityErrorText.setText(R.string.sc_identity_too_long)
            // Same pattern as the name error, with 20000 written in as a literal.
            binding.evvarenIdentityErrorCount.text = getString(R.string.sc_char_limit, state.identityLength, 20000)
        }
    }

    private fun renderItems(state: EvvaRenConfigViewModel.UiState) {
        // Skip rebinding the avatars when nothing they show has changed
        val currentKey = "${state.selectedAvatar}|${state.uploadedAvatar}|${state.isUploading}|${state.canEdit}"
        if (currentKey == lastRenderKey) return

        lastRenderKey = currentKey
        items.forEachIndexed { index, item ->
            bindAvatarItem(
                item = avatarViews[index],
                url = item.url,
                selected = state.selectedAvatar == item.url,
                canEdit = state.canEdit,
            )
        }
        // The upload slot is rebound under the same key, since its look depends on the same four
        // fields.
        bindAvatarUpload(state)
    }

    private fun renderSaveButton(state: EvvaRenConfigViewModel.UiState) {
        // Only canSubmit decides whether save is enabled. isSaving just swaps the label for a
        // spinner and blocks cancel.
        val enabled = state.canSubmit
        binding.evvarenBtnSave.isEnabled = enabled
        binding.evvarenBtnSave.setBackgroundResource(if (enabled) R.drawable.evvaren_btn_save_bg else R.drawable.evvaren_btn_save_bg_disabled)
        val saveTextColor = if (enabled) R.color.ai_bg_message_item_noreplaceable else R.color.ai_bg_message_item_preset
        binding.evvarenBtnSaveText.setTextColor(getColor(saveTextColor))
        binding.evvarenBtnSaveText.visibility = if (state.isSaving) View.GONE else View.VISIBLE
        binding.evvarenBtnSaveProgress.visibility = if (state.isSaving) View.VISIBLE else View.GONE
        binding.evvarenBtnCancel.isEnabled = !state.isSaving
    }

    private fun bindTextWatchers() {
        binding.evvarenNicknameInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // A null Editable becomes an empty string, so the view model always gets a non-null
            // value.
            override fun afterTextChanged(s: Editable?) {
                if (!updatingText) {
                    viewModel.setName(s?.toString().orEmpty())
                }
            }
        })

        binding.evvarenIdentityInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                if (!updatingText) {
                    viewModel.setIdentity(s?.toString().orEmpty())
                }
            }
        })
    }

    private fun bindClickListeners() {
        binding.evvarenBtnCancel.setOnClickListener {
            EvvaRenConfigEvents.trackCancelClick()
            finish()
        }
        binding.evvarenBtnSave.setOnClickListener {
            EvvaRenConfigEvents.trackSaveClick(source)
            viewModel.saveProfile()
        }
    }

    private fun bindSwitchListeners() {
        // The upgrade link and the whole card run the same tracking and edit check. The Boolean
        // that checkEditable returns is ignored in both.
        binding.evvarenComputerUpgrade.setOnClickListener {
            EvvaRenConfigEvents.trackEditClick(source)
            viewModel.checkEditable()
        }
        binding.evvarenComputerCard.setOnClickListener {
            EvvaRenConfigEvents.trackEditClick(source)
            viewModel.checkEditable()
        }
    }

    private fun bindAvatarUpload(state: EvvaRenConfigViewModel.UiState) {
        val row = binding.evvarenAvatarUpload
        val hasUploaded = !state.uploadedAvatar.isNullOrEmpty()
        // The slot counts as selected only when an upload exists and is also the selected URL. A
        // null selection never matches, because hasUploaded is false then.
        val selected = hasUploaded && state.selectedAvatar == state.uploadedAvatar

        // Dimmed to 0.2 only when editing is off and this slot isn't chosen, so the current choice
        // stays fully visible in read-only mode.
        row.evvarenAvatarBox.alpha = if (state.canEdit || selected) 1f else 0.2f
        row.evvarenAvatarProgress.visibility = if (state.isUploading) View.VISIBLE else View.GONE
        // The clear button needs a finished upload and edit rights.
        row.evvarenAvatarClear.visibility = if (hasUploaded && !state.isUploading && state.canEdit) View.VISIBLE else View.GONE
        row.evvarenAvatarDashed.visibility = if (hasUploaded || state.isUploading) View.GONE else View.VISIBLE

        // Cases are checked in order. Uploading hides the image behind the spinner. No upload
        // shows the add icon. Otherwise the uploaded URL loads; it is non-null here because
        // hasUploaded was checked.
        when {
            state.isUploading -> row.evvarenAvatarImage.visibility = View.GONE
            !hasUploaded -> {
                row.evvarenAvatarImage.visibility = View.VISIBLE
                row.evvarenAvatarImage.setImageResource(R.drawable.evvaren_avatar_upload)
            }
            else -> {
                row.evvarenAvatarImage.visibility = View.VISIBLE
                row.evvarenAvatarImage.loadImage(state.uploadedAvatar!!, R.drawable.evvaren_avatar_placeholder)
            }
        }

        // The radio appears only for a finished upload, matching the clear button apart from the
        // canEdit check.
        if (hasUploaded && !state.isUploading) {
            row.evvarenAvatarRadio.visibility = View.VISIBLE
            row.evvarenAvatarRadio.setImageResource(if (selected) R.drawable.evvaren_radio_checked else R.drawable.evvaren_radio_unchecked)
        } else {
            row.evvarenAvatarRadio.visibility = View.GONE
        }
    }

    /**
     * The fixed options share the upload slot's layout, so progress, clear and dashed are reset to
     * hidden on each bind.
     */
    private fun bindAvatarItem(item: ItemEvvaRenAvatarBinding, url: String, selected: Boolean, canEdit: Boolean) {
        item.evvarenAvatarBox.alpha = if (canEdit || selected) 1f else 0.2f
        item.evvarenAvatarDashed.visibility = View.GONE
        item.evvarenAvatarImage.loadImage(url, R.drawable.evvaren_avatar_placeholder)
        item.evvarenAvatarImage.visibility = View.VISIBLE
        item.evvarenAvatarProgress.visibility = View.GONE
        item.evvarenAvatarClear.visibility = View.GONE
        item.evvarenAvatarRadio.visibility = View.VISIBLE
        item.evvarenAvatarRadio.setImageResource(if (selected) R.drawable.evvaren_radio_checked else R.drawable.evvaren_radio_unchecked)
    }

    private fun bindAvatarListeners() {
        items.forEachIndexed { index, item ->
            avatarViews[index].root.setOnClickListener {
                EvvaRenConfigEvents.trackEditClick(source)
                viewModel.selectAvatar(item.url)
            }
        }

        binding.evvarenAvatarUpload.root.setOnClickListener {
            EvvaRenConfigEvents.trackEditClick(source)
            // Unlike the other callers, this one uses the result of checkEditable: when it is
            // false, the tap stops after tracking.
            if (!viewModel.checkEditable()) return@setOnClickListener
            // Selects the uploaded avatar if there is one, otherwise picks a new image
            val currentUploaded = viewModel.state.value.uploadedAvatar
            if (!currentUploaded.isNullOrEmpty()) {
                viewModel.selectUploadedAvatar()
            } else {
                launchImagePicker()
            }
        }
        // The clear button has its own listener, so a tap on it doesn't also run the slot's
        // select-or-pick handler.
        binding.evvarenAvatarUpload.evvarenAvatarClear.setOnClickListener {
            EvvaRenConfigEvents.trackEditClick(source)
            viewModel.resetAvatarToDefault()
        }
    }

    /**
     * Toggles focus, cursor and long press instead of isEnabled, so a read-only field still
     * receives clicks, which then run checkEditable.
     */
    private fun setEditable(view: EditText, enabled: Boolean) {
        view.isFocusableInTouchMode = enabled
        view.isFocusable = enabled
        view.isCursorVisible = enabled
        view.isLongClickable = enabled
        view.setTextColor(getColor(if (enabled) R.color.evvaren_input_text else R.color.evvaren_input_text_disabled))
        // enabled is captured when the listener is set, which is why renderEditableState must
        // rerun this on every canEdit change.
        view.setOnClickListener {
            if (enabled) {
                EvvaRenConfigEvents.trackEditClick(source)
            } else {
                EvvaRenConfigEvents.trackEditClick(source)
                viewModel.checkEditable()
            }
        }
    }

    private fun launchImagePicker() {
        // Limits the system picker to images. The chosen uri arrives in the pickImage callback.
        pickImage.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

    private suspend fun prepareAvatarFile(uri: Uri): LoadResult {
        // The type comes from the content resolver, not from the file name. A null type, or
        // anything other than PNG, WebP or JPEG, is unsupported.
        val ext = when (contentResolver.getType(uri)) {
            "image/png" -> "png"
            "image/webp" -> "webp"
            "image/jpeg" -> "jpg"
            else -> null
        }
        // The mapped extension must also be in the view model's SUPPORTED_EXTENSIONS, so removing
        // one there rejects that type here.
        if (ext == null || ext !in EvvaRenConfigViewModel.SUPPORTED_EXTENSIONS) return LoadResult.UnsupportedType
        return try {
            val dir = File(cacheDir, "evvaren_avatar").apply { mkdirs() }
            // One timestamp names both files, for example avatar_123.png and avatar_123_c.jpg.
            val timestamp = System.currentTimeMillis()
            var file = File(dir, "avatar_$timestamp.$ext")
            // A null stream returns Failed before the copy writes anything.
            val input = contentResolver.openInputStream(uri) ?: return LoadResult.Failed
            input.use {
                FileOutputStream(file).use { output -> input.copyTo(output) }
            }
            // Example: a 5,000,000-byte PNG exceeds 3,145,728 and is compressed. A 1,200,000-byte
            // result replaces it. A 4,000,000-byte result is also kept, since it is smaller, but
            // then fails the next check and yields TooLarge.
            if (file.length() > MAX_AVATAR_FILE_BYTES) {
                // Keep the compressed copy only if it is non-empty and smaller than the original
                val compressedFile = File(dir, "avatar_${timestamp}_c.jpg")
                val compressed = ImageCompressor.compressImageTo(file, compressedFile).getOrNull()
                if (compressed != null && compressed.exists() && compressed.length() >= 1 && compressed.length() < file.length()) {
                    // The original is deleted only after the compressed copy is accepted.
                    file.delete()
                    file = compressed
                } else {
                    // A rejected or failed compression keeps the original and removes any output
                    // the compressor left.
                    compressedFile.takeIf { it.exists() }?.delete()
                }
            }
            // Whichever file survived is checked against the cap once more and deleted if it is
            // still over.
            if (file.length() > MAX_AVATAR_FILE_BYTES) {
                file.delete()
                return LoadResult.TooLarge
            }
            LoadResult.Ok(file)
        } catch (e: Throwable) {
            LoadResult.Failed
        }
    }

    private fun uploadImage(uri: Uri) {
        lifecycleScope.launch {
            // Copying and compression run on the IO dispatcher. The launch is in lifecycleScope,
            // so the result is handled on the main thread and dropped if the activity is destroyed
            // first.
            val result = withContext(Dispatchers.IO) { prepareAvatarFile(uri) }
            when (result) {
                is LoadResult.Ok -> viewModel.uploadAvatar(result.file)
                LoadResult.TooLarge -> showToast(R.string.avatar_image_too_large)
                LoadResult.UnsupportedType -> showToast(R.string.image_format_unsupported)
                LoadResult.Failed -> showToast(R.string.copy_file_failed)
            }
        }
    }

    private fun showUpgradeDialog() {
        // If no Navigator2 is registered, nothing is shown.
        TheRouter.get(Navigator2::class.java)?.openWall(
            this.supportFragmentManager, MemberRole.MEMBER, "evvaren configure", "", null, null,
            MembershipTier.PLUS, "evvaren", false,
        )
    }
}
