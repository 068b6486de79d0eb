/*
 * Shows a draggable bottom sheet that lists knowledge folders and lets the user pick one, in two
 * modes that share one sheet builder. showFolderPicker drives the sheet from the activity-scoped
 * KnowledgeViewModel and hands the pick to selectFolder. saveToFolder keeps its own PickerState
 * flow fed by MaterialApi, saves a material into the picked folder and polls until the save ends.
 * In both modes, showPickerInternal inflates the layout, owns a per-sheet MutableStateFlow of the
 * picked folder, and passes it to a renderView callback. That callback starts lifecycle-bound
 * collectors that call renderState, renderFolderHeader and updateSaveButton, and they are
 * cancelled when the sheet's root view detaches.
 */
package app.dialog

import android.view.LayoutInflater
import android.view.View
import androidx.core.view.doOnAttach
import androidx.core.view.doOnDetach
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.cybetor.core.models.resource.FolderInfo
import com.cybetor.core.models.resource.SaveMaterialParams
import com.cybetor.core.models.resource.toSaveMaterialRequest
import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment
import com.altavik.feature.knowledge.ui.KnowledgeViewModel
import app.common.ids.ResourceIds
import app.tracking3.DimenResources
import app.tracking3.DrawableResources
import app.tracking3.KnowledgeTracker
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.resource.api.MaterialApi
import app.ui.binding7.ItemKnowledgeFolderPickerBinding
import app.ui.binding7.KnowledgeFolderPickerBinding
import app.bottomsheet.SkyBottomSheet
import app.binding.BindingAdapter
import app.binding.BindingItem
import ui.decor.SpacingItemDecoration
import app.ui.view.showToast
import app.ui.loading.LoadingDialogManager

/**
 * 知识库文件夹选择器：选择目标文件夹，以及把素材保存到选中的文件夹。
 */
object KnowledgeFolderPicker {

  // ─────────────────────────── Collect & Render ───────────────────────────

  private fun Fragment.collectPickerState(
    viewModel: KnowledgeViewModel,
    folderId: String,
    binding: KnowledgeFolderPickerBinding,
    pickerFolder: MutableStateFlow<FolderInfo?>,
    adapter: FolderAdapter,
  ) {
    // The collectors run on the fragment's view lifecycle and restart each time it reaches
    // STARTED. The job is also cancelled through cancelOnDetach, so it does not outlive the sheet
    // content it renders into.
    val job = viewLifecycleOwner.lifecycleScope.launch {
      viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // Reads pickerFolder.value at each emission, so a list update never overrides the tips
        // view shown while a folder is picked.
        launch { viewModel.pickerState.collectLatest { renderState(binding, it, adapter, pickerFolder.value) } }
        launch {
          // Each pick, or the back button's reset to null, redraws the header and list. The create
          // button is shown only while no folder is picked.
          pickerFolder.collectLatest { folder ->
            renderFolderHeader(binding, folder)
            renderState(binding, viewModel.pickerState.value, adapter, folder)
            binding.knowledgeFolderPickerCreateBtn.isVisible = folder == null
            updateSaveButton(binding, folderId, folder)
          }
        }
        launch {
          // A ShowLoading event from the view model triggers another folder fetch, so the list is
          // reloaded.
          viewModel.uiEvent.collect { event ->
            if (event is KnowledgeViewModel.UiEvent.ShowLoading) {
              viewModel.refreshFolders()
            }
          }
        }
      }
    }
    binding.root.cancelOnDetach(job)
  }

  private fun selectFolderAndDismiss(
    viewModel: KnowledgeViewModel,
    info: FolderInfo?,
    sheetHandle: SkyBottomSheetDialogFragment,
  ) {
    // A null pick, meaning the top level, is passed on as an empty id.
    viewModel.selectFolder(info?.id ?: "")
    sheetHandle.dismiss()
  }

  private fun trackSelectionCancel(selectedCount: Int, info: FolderInfo?) {
    // Reports a "cancel" move result with the number of items selected when the picker opened and
    // the folder picked at close time, or an empty id if none was picked.
    KnowledgeTracker.reportMoveResult("cancel", selectedCount, info?.id ?: "")
  }

  /**
   * 在 [host] 上弹出文件夹选择面板，当前所在的文件夹不可选。
   */
  fun showFolderPicker(host: Fragment) {
    val viewModel by host.activityViewModels<KnowledgeViewModel>()
    // Empty when the page is not a folder. The adapter then dims no folder with a real id, and at
    // the top level confirm stays enabled because the sentinel never equals "".
    val folderId = (viewModel.pageState.value as? KnowledgeViewModel.PageState.Folder)?.folderId ?: ""
    // Captured once at open, so later selection changes are not reflected in the cancel report.
    val selectedCount = viewModel.selection.value.size
    // Requests a fresh folder list. stateProvider reads whatever state exists when the content is
    // built, and collectPickerState renders later updates.
    viewModel.refreshFolders()
    val map = KnowledgeTracker.buildFromParams()
    KnowledgeTracker.reportSaveKnowledgeBasePageShow(map)
    val title = host.getString(ResourceIds.pickerTitle)
    host.showPicker(
      title = title,
      folderId = folderId,
      map = map,
      stateProvider = { viewModel.pickerState.value },
      renderView = { binding, pickerFolder, adapter ->
        host.collectPickerState(viewModel, folderId, binding, pickerFolder, adapter)
      },
      onCreate = { name -> viewModel.createFolder(name) },
      onConfirm = { info, sheetHandle -> selectFolderAndDismiss(viewModel, info, sheetHandle) },
      onSelected = { info -> trackSelectionCancel(selectedCount, info) },
    )
  }

  // ─────────────────────────── Unified Picker Sheet ───────────────────────────

  /**
   * 通用的知识库文件夹选择 BottomSheet。
   *
   * 场景差异通过以下回调参数注入，内部的 sheet 配置、布局渲染复用同一套逻辑。
   *
   * @param title            BottomSheet 标题文字
   * @param folderId         当前所在的文件夹 id，该文件夹不可选
   * @param map              埋点参数
   * @param stateProvider    提供当前 pickerState
   * @param renderView       自定义布局渲染回调，收到已 inflate 的 binding、pickerFolder flow 和 adapter
   * @param onCreate         创建子文件夹（输入名称后）的回调
   * @param onConfirm        确认（用户点击"确认"）的回调，接收选中的 folder 与 sheet 实例
   * @param onSelected       未确认就关闭时的回调，接收当时选中的 folder，可为 null
   */
  private fun Fragment.showPicker(
    title: String,
    folderId: String,
    map: Map<String, Any?>,
    stateProvider: () -> KnowledgeViewModel.PickerState,
    renderView: (binding: KnowledgeFolderPickerBinding, pickerFolder: MutableStateFlow<FolderInfo?>, adapter: FolderAdapter) -> Unit,
    onCreate: (String) -> Unit,
    onConfirm: (FolderInfo?, SkyBottomSheetDialogFragment) -> Unit,
    onSelected: ((FolderInfo?) -> Unit)?,
  ) {
    // Adapts the view-model flow to the shared builder. It uses the activity as host and the
    // parent fragment manager, and drops the picked-folder flow argument, which this path's
    // onCreate does not use.
    showPickerInternal(
      host = requireActivity(),
      title = title,
      folderId = folderId,
      map = map,
      manager = parentFragmentManager,
      stateProvider = stateProvider,
      renderView = renderView,
      onCreate = { name, _ -> onCreate(name) },
      onConfirm = onConfirm,
      onSelected = onSelected,
    )
  }

  private fun showPickerInternal(
    host: FragmentActivity,
    title: String,
    folderId: String?,
    map: Map<String, Any?>,
    manager: FragmentManager,
    stateProvider: () -> KnowledgeViewModel.PickerState,
    renderView: (binding: KnowledgeFolderPickerBinding, pickerFolder: MutableStateFlow<FolderInfo?>, adapter: FolderAdapter) -> Unit,
    onCreate: (String, MutableStateFlow<FolderInfo?>) -> Unit,
    onConfirm: (FolderInfo?, SkyBottomSheetDialogFragment) -> Unit,
    onSelected: ((FolderInfo?) -> Unit)? = null,
  ) {
    // These locals are shared by the sheet callbacks and the content lambda. sheet is only set
    // after show returns, so listeners read it at click time and skip the action while it is still
    // null.
    var sheet: SkyBottomSheetDialogFragment? = null
    var pickerFolder: MutableStateFlow<FolderInfo?>? = null
    var confirmed = false

    SkyBottomSheet.show(manager) {
      this.title = title
      draggable = true
      onPrimaryClick = {
        KnowledgeTracker.reportSaveKnowledgeBaseCloseClick(map)
        false
      }
      // The confirmed flag makes onSelected fire at most once, and never after confirm was
      // clicked.
      onTertiaryClick = {
        if (!confirmed) {
          confirmed = true
          onSelected?.invoke(pickerFolder?.value)
        }
      }
      setContent { ctx, _ ->
        val binding = KnowledgeFolderPickerBinding.inflate(LayoutInflater.from(ctx))
        // A new flow is created for each content build. null means no folder is picked, and the
        // header then shows the top level.
        val folderFlow = MutableStateFlow<FolderInfo?>(null)
        pickerFolder = folderFlow

        // folderId is read on each bind, so the folder the user is in is dimmed and unclickable in
        // the list.
        val adapter = FolderAdapter(
          sourceFolderIdProvider = { folderId },
          onPick = { info ->
            folderFlow.value = info
          },
        )

        binding.knowledgeFolderPickerRecyclerView.layoutManager = LinearLayoutManager(ctx)
        binding.knowledgeFolderPickerRecyclerView.adapter = adapter
        val spacingPx = ctx.resources.getDimensionPixelSize(DimenResources.spacing)
        binding.knowledgeFolderPickerRecyclerView.addItemDecoration(SpacingItemDecoration(spacingPx))

        binding.knowledgeFolderPickerCreateBtn.setOnClickListener {
          showCreateFolderDialog(manager, host, map, folderFlow, onCreate)
        }

        // Back only returns to the list view, and clearing an already null flow is skipped.
        binding.knowledgeFolderPickerBackBtn.setOnClickListener { clearSelection(folderFlow) }
        binding.knowledgeFolderPickerCloseBtn.setOnClickListener { dismissSheetClick(map, sheet) }

        // Guards against a click while the pick equals the current folder. Setting confirmed here
        // keeps onTertiaryClick from also calling onSelected.
        binding.knowledgeFolderPickerConfirmBtn.setOnClickListener {
          if (binding.knowledgeFolderPickerConfirmBtn.isEnabled) {
            KnowledgeTracker.reportSaveKnowledgeBaseSaveClick(map)
            confirmed = true
            sheet?.let { onConfirm(folderFlow.value, it) }
          }
        }

        // The initial render uses the state at build time with nothing picked. renderView then
        // installs collectors for later changes.
        renderFolderHeader(binding, null)
        renderState(binding, stateProvider(), adapter, null)

        binding.knowledgeFolderPickerCreateBtn.isVisible = true
        updateSaveButton(binding, folderId, null)
        renderView(binding, folderFlow, adapter)

        binding.root
      }
    }.also { sheet = it }
  }

  // ─────────────────────────── Picker Helpers ───────────────────────────
  private fun showCreateFolderDialog(
    manager: FragmentManager,
    host: FragmentActivity,
    map: Map<String, Any?>,
    pickerFolder: MutableStateFlow<FolderInfo?>,
    onCreate: (String, MutableStateFlow<FolderInfo?>) -> Unit,
  ) {
    KnowledgeTracker.reportSaveKnowledgeBaseNewClick(map)
    KnowledgeInputDialog.showInManager(
      fragmentManager = manager,
      title = host.getString(ResourceIds.createFolderTitle),
      hint = host.getString(ResourceIds.createFolderHint),
      onConfirm = {
        KnowledgeTracker.reportSaveKnowledgeBaseNewConfirmClick(map)
        onCreate(it, pickerFolder)
      },
    )
  }

  private fun clearSelection(pickerFolder: MutableStateFlow<FolderInfo?>) {
    if (pickerFolder.value != null) {
      pickerFolder.value = null
    }
  }

  private fun dismissSheetClick(map: Map<String, Any?>, sheet: SkyBottomSheetDialogFragment?) {
    KnowledgeTracker.reportSaveKnowledgeBaseCloseClick(map)
    sheet?.dismiss()
  }

  /**
   * Confirm is disabled and dimmed to 0.4 only when the picked folder's id equals folderId. For
   * example, with folderId "f1", a pick with id "f1" gives isSimilar true. A null pick compares
   * the sentinel and stays enabled. With folderId null, as in saveToFolder, no pick ever matches.
   */
  private fun updateSaveButton(binding: KnowledgeFolderPickerBinding, folderId: String?, folder: FolderInfo?) {
    // 未选中文件夹时用一个不会匹配的 id 参与比较
    val isSimilar = (folder?.id ?: "__ROOT_NEVER_MATCH__") == folderId
    binding.knowledgeFolderPickerConfirmBtn.isEnabled = !isSimilar
    binding.knowledgeFolderPickerConfirmBtn.alpha = if (isSimilar) 0.4f else 1.0f
  }

  /**
   * Queries the task up to 30 times, one second apart, so it waits about 30 seconds at most.
   * Status 2 returns true and status 4 returns false. Any other value keeps polling, and running
   * out of attempts returns false. Exceptions from getMaterial propagate to the caller.
   */
  private suspend fun pollSaveStatus(repository: MaterialApi, taskId: String): Boolean {
    val maxAttempts = 30
    repeat(maxAttempts) {
      val status = repository.getMaterial(taskId).status
      when (status) {
        2 -> return true
        4 -> return false
        else -> Unit
      }
      delay(1_000)
    }
    return false
  }

  private fun renderState(
    binding: KnowledgeFolderPickerBinding,
    state: KnowledgeViewModel.PickerState,
    adapter: FolderAdapter,
    pickerFolder: FolderInfo?,
  ) {
    // While a folder is picked, the tips view replaces the list whatever the load state is. List
    // updates that arrive then stay hidden until the pick is cleared.
    val hasSelected = pickerFolder != null
    if (hasSelected) {
      binding.knowledgeFolderPickerLoading.isVisible = false
      binding.knowledgeFolderPickerRecyclerView.isVisible = false
      binding.knowledgeFolderPickerTips.isVisible = true
      return
    }
    binding.knowledgeFolderPickerTips.isVisible = false
    when (state) {
      KnowledgeViewModel.PickerState.Loading -> {
        binding.knowledgeFolderPickerLoading.isVisible = true
        binding.knowledgeFolderPickerRecyclerView.isVisible = false
      }
      is KnowledgeViewModel.PickerState.Success -> {
        binding.knowledgeFolderPickerLoading.isVisible = false
        binding.knowledgeFolderPickerRecyclerView.isVisible = true
        val listItems = ArrayList<BindingItem>()
        // Each folder is wrapped so the adapter binds it with the item layout registered for
        // FolderPickerListItem.
        state.folders.forEach { listItems.add(FolderPickerListItem(it)) }
        adapter.submitList(listItems)
      }
      is KnowledgeViewModel.PickerState.Error -> {
        binding.knowledgeFolderPickerLoading.isVisible = false
        // An error shows the list area with an empty list rather than keeping the spinner.
        binding.knowledgeFolderPickerRecyclerView.isVisible = true
        adapter.submitList(emptyList())
      }
    }
  }

  /**
   * null draws the top-level header. A folder with an empty name falls back to the untitled label,
   * as in the list rows.
   */
  private fun renderFolderHeader(binding: KnowledgeFolderPickerBinding, info: FolderInfo?) {
    if (info == null) {
      binding.knowledgeFolderPickerIcon.setImageResource(DrawableResources.defaultFolderIcon)
      binding.knowledgeFolderPickerTitle.setText(ResourceIds.rootFolderName)
      return
    }
    binding.knowledgeFolderPickerIcon.setImageResource(DrawableResources.folderIcon)
    binding.knowledgeFolderPickerTitle.text = info.name.ifEmpty { binding.root.context.getString(ResourceIds.untitledFolderName) }
  }

  // ─────────────────────────── Save Action ───────────────────────────

  /**
   * 保存到文件夹时，监听列表状态与选中文件夹的变化并刷新布局。
   */
  private fun FragmentActivity.observeSaveState(
    state: MutableStateFlow<KnowledgeViewModel.PickerState>,
    binding: KnowledgeFolderPickerBinding,
    pickerFolder: MutableStateFlow<FolderInfo?>,
    adapter: FolderAdapter,
  ) {
    // Same shape as collectPickerState, but bound to the activity lifecycle and the local state
    // flow. It has no view-model events and no current folder for the confirm check.
    val job = lifecycleScope.launch {
      repeatOnLifecycle(Lifecycle.State.STARTED) {
        launch { state.collectLatest { renderState(binding, it, adapter, pickerFolder.value) } }
        launch {
          pickerFolder.collectLatest { info ->
            renderFolderHeader(binding, info)
            renderState(binding, state.value, adapter, info)
            binding.knowledgeFolderPickerCreateBtn.isVisible = info == null
            updateSaveButton(binding, null, info)
          }
        }
      }
    }
    binding.root.cancelOnDetach(job)
  }

  /** Cancels [job] once this sheet content view is detached from its window. */
  private fun View.cancelOnDetach(job: Job) {
    // Detach is only watched after the first attach, so the job is cancelled when the content
    // leaves the window.
    doOnAttach { doOnDetach { job.cancel() } }
  }

  // ─────────────────────────── Adapter ───────────────────────────

  /**
   * 文件夹列表适配器。
   *
   * @param sourceFolderIdProvider 返回当前所在文件夹 id，该文件夹在列表中置灰且不可点击。
   * @param onPick 文件夹被点击回调。
   */
  class FolderAdapter(
    private val sourceFolderIdProvider: () -> String?,
    private val onPick: (FolderInfo) -> Unit,
  ) : BindingAdapter() {

    init {
      register(FolderPickerListItem::class.java, ItemKnowledgeFolderPickerBinding::inflate) { item, _ ->
        bindFolderItem(this, item.folder)
      }
    }

    /**
     * Every branch sets alpha, clickability and the listener, so a recycled row reused for another
     * folder does not keep a dimmed or disabled look.
     */
    private fun bindFolderItem(binding: ItemKnowledgeFolderPickerBinding, info: FolderInfo) {
      val isCurrentFolder = info.id == sourceFolderIdProvider()
      binding.label.text = info.name.ifEmpty {
        binding.root.context.getString(ResourceIds.untitledFolderName)
      }
      binding.icon.setImageResource(DrawableResources.defaultFolderIcon)
      val alpha = if (isCurrentFolder) 0.4f else 1.0f
      binding.label.alpha = alpha
      binding.icon.alpha = alpha
      binding.root.isClickable = !isCurrentFolder
      binding.root.setOnClickListener(
        if (isCurrentFolder) null else android.view.View.OnClickListener {
          onPick(info)
        },
      )
    }
  }

  data class FolderPickerListItem(val folder: FolderInfo) : BindingItem {
    /**
     * The folder id identifies each row.
     */
    override val itemId: String = folder.id
  }

  /**
   * 弹出文件夹选择面板，把 [params] 对应的素材保存到选中的文件夹，结束后以是否成功回调 [onComplete]。
   */
  fun saveToFolder(
    host: FragmentActivity,
    params: SaveMaterialParams,
    repository: MaterialApi,
    onComplete: (Boolean) -> Unit,
  ) {
    // Tracking fields are copied from params, and the same map goes to every report from this
    // sheet.
    val map = mapOf(
      "project_id" to params.projectId,
      "file_id" to params.resourceId,
      "office_id" to params.resourceType,
      "artifact_id" to params.artifactId,
      "file_type" to params.fileType,
      "from" to params.from,
    )
    KnowledgeTracker.reportSaveKnowledgeBasePageShow(map)
    // This flow is the sheet's only folder source. loadFolders and createFolderInRepo write to it,
    // and observeSaveState renders it.
    val state = MutableStateFlow<KnowledgeViewModel.PickerState>(KnowledgeViewModel.PickerState.Loading)
    host.loadFolders(state, repository)

    val title = host.getString(ResourceIds.saveToFolderTitle)
    val manager = host.supportFragmentManager
    // A null folderId means no folder is dimmed and confirm is always enabled, so saving at the
    // top level sends an empty folder id. onSelected is left at its default null.
    showPickerInternal(
      host = host,
      title = title,
      folderId = null,
      map = map,
      manager = manager,
      stateProvider = { state.value },
      renderView = { binding, pickerFolder, adapter ->
        host.observeSaveState(state, binding, pickerFolder, adapter)
      },
      onCreate = { name, pickerFolder -> host.createFolderInRepo(repository, state, name, pickerFolder) },
      onConfirm = { info, sheetHandle -> host.saveMaterial(repository, params, info, sheetHandle, onComplete) },
    )
  }

  private fun FragmentActivity.createFolderInRepo(
    repository: MaterialApi,
    state: MutableStateFlow<KnowledgeViewModel.PickerState>,
    name: String,
    pickerFolder: MutableStateFlow<FolderInfo?>,
  ) {
    lifecycleScope.launch {
      LoadingDialogManager.show(this@createFolderInRepo)
      runCatching {
        // The repository's deleteMaterial posts the folder-create request (/creation/resource/save).
        repository.deleteMaterial(name)
        // After creating, the whole list is refetched and becomes the result. Any exception in
        // either call goes to onFailure.
        repository.getRecommendations()
      }.onSuccess { folders ->
        this@createFolderInRepo.showToast(ResourceIds.createFolderSuccess)
        // Replaces the list. The first folder whose name equals the entered name, if any, is then
        // picked, so with duplicate names the earliest one in the list wins.
        state.value = KnowledgeViewModel.PickerState.Success(folders)
        // 新建成功后自动选中同名文件夹
        folders.firstOrNull { it.name == name }?.let { pickerFolder.value = it }
      }.onFailure {
        this@createFolderInRepo.showToast(ResourceIds.operationFailed)
      }
      // Runs after both branches, so the loading dialog closes whether creation worked or not.
      LoadingDialogManager.dismiss()
    }
  }

  private fun FragmentActivity.saveMaterial(
    repository: MaterialApi,
    params: SaveMaterialParams,
    info: FolderInfo?,
    sheetHandle: SkyBottomSheetDialogFragment,
    onComplete: (Boolean) -> Unit,
  ) {
    lifecycleScope.launch {
      LoadingDialogManager.show(this@saveMaterial)
      val success = runCatching {
        // A null pick saves to an empty folder id.
        val request = params.toSaveMaterialRequest(info?.id ?: "")
        val taskId = repository.saveMaterial(request).taskId
        // A blank task id counts as failure without polling. Any thrown exception, including one
        // from polling, also yields false.
        if (taskId.isBlank()) false else pollSaveStatus(repository, taskId)
      }.getOrElse {
        false
      }
      LoadingDialogManager.dismiss()
      if (success) {
        this@saveMaterial.showToast(ResourceIds.saveSuccess)
      } else {
        this@saveMaterial.showToast(ResourceIds.operationFailed)
      }
      // The sheet is dismissed and onComplete is called on every outcome, after the toast.
      sheetHandle.dismiss()
      onComplete(success)
    }
  }

  private fun FragmentActivity.loadFolders(
    state: MutableStateFlow<KnowledgeViewModel.PickerState>,
    repository: MaterialApi,
  ) {
    // Set synchronously, so the sheet's first render, which runs after this call, shows the
    // spinner.
    state.value = KnowledgeViewModel.PickerState.Loading
    lifecycleScope.launch {
      runCatching {
        repository.getRecommendations()
      }.onSuccess { folders ->
        state.value = KnowledgeViewModel.PickerState.Success(folders)
      }.onFailure {
        // The error is kept in the state, and renderState shows an empty list for it.
        state.value = KnowledgeViewModel.PickerState.Error(it)
        this@loadFolders.showToast(ResourceIds.loadFailed)
      }
    }
  }

}
