/*
 * Holds a fixed set of captured arguments. When invoked as a one-argument function, it forwards
 * them, together with the received sheet config, to
 * KnowledgeFolderPicker.showPickerSheetWithCallbacks and returns that call's result. This lets a
 * sheet builder that passes only its config reach a call that needs many captured values.
 */
package app.dialog

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.r_2
import app.bottomsheet.SkyBottomSheetConfig
import kotlin.jvm.internal.Ref

/**
 * 底部弹窗的配置回调
 *
 * 保存捕获的参数，被调用时把弹窗配置连同这些参数
 * 交给 [KnowledgeFolderPicker.showPickerSheetWithCallbacks]。
 */
class DeferredDialogLauncher(
  val title: String,
  val options: Map<*, *>,
  val r: kotlin.jvm.internal.g0_2,
  val onResult: Function1<*, *>,
  val ref: Ref.ObjectRef<*>,
  val onDismiss: Function0<*>,
  val hint: String,
  val defaultText: Function3<*, *, *, *>,
  val fragmentManager: FragmentManager,
  val lifecycleOwner: r_2,
  val callback: Function2<*, *, *>,
  val dialogInstance: Ref.ObjectRef<*>,
  val zone: Function2<*, *, *>,

  ) : (Any?) -> Any? {
  /**
   * p1 is cast to SkyBottomSheetConfig without a check, so null or any other type throws here.
   */
  override fun invoke(p1: Any?): Any {
    return KnowledgeFolderPicker.showPickerSheetWithCallbacks(
      title = title,
      options = options,
      r = r,
      onResult = onResult,
      ref = ref,
      onDismiss = onDismiss,
      hint = hint,
      defaultText = defaultText,
      fragmentManager = fragmentManager,
      lifecycleOwner = lifecycleOwner,
      callback = callback,
      dialogInstance = dialogInstance,
      zone = zone,
      p1 = p1 as SkyBottomSheetConfig,
    )
  }
}
