/*
 * Exposes the bound ProjectChatViewModel's onMoreFavoriteClick as a no-argument function value,
 * for a callback slot that supplies no data.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl


class MoreFavoriteClickAdapter(receiver: Any?) :
    FunctionReferenceImpl(
        0,
        receiver,
        ProjectChatViewModel::class.java,
        "onMoreFavoriteClick",
        "onMoreFavoriteClick()V",
        0,
    ),
    Function0<Any?> {
    /**
     * The receiver cast throws if the adapter was built with anything other than a
     * ProjectChatViewModel.
     */
    fun onMoreFavoriteClick2() {
        (receiver as ProjectChatViewModel).onMoreFavoriteClick()
    }

    override fun invoke() {
        onMoreFavoriteClick2()
    }
}
