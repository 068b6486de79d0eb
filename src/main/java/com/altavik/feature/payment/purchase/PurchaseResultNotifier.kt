/*
 * Sends a purchase event to the result sheet and drops Pending events before they reach it. The
 * object passes its arguments unchanged to the top-level function, so both entry points behave the
 * same.
 */
package com.altavik.feature.payment.purchase

import android.content.Context
import androidx.fragment.app.FragmentManager

/** 统一购买结果展示入口，隐藏底层 [PurchaseResultSheet] 的显示细节。 */
fun showResult(
    context: Context,
    fragmentManager: FragmentManager,
    event: PurchaseEvent,
    onPrimaryAction: (() -> Unit)?,
    onDismissed: (() -> Unit)?,
) {
    // PurchaseResultSheet.show also returns early on Pending, so this check only skips that call.
    if (event is PurchaseEvent.Pending) {
        return
    }
    PurchaseResultSheet.show(
        fragmentManager = fragmentManager,
        event = event,
        onPrimaryAction = onPrimaryAction,
        onDismissed = onDismissed,
    )
}

/**
 * The payment screens reach the result sheet through this object.
 */
object PurchaseResultNotifier {
    fun showResult(
        context: Context,
        fragmentManager: FragmentManager,
        event: PurchaseEvent,
        onPrimaryAction: (() -> Unit)?,
        onDismissed: (() -> Unit)?,
    ) = com.altavik.feature.payment.purchase.showResult(context, fragmentManager, event, onPrimaryAction, onDismissed)
}
