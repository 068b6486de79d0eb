/*
 * Has a fixed Int code per constant, serialized as that code through UserAcceptStatusSerializer.
 */
package com.fenvetra.tiangong.account.model

import kotlinx.serialization.Serializable

@Serializable(with = UserAcceptStatusSerializer::class)
enum class UserAcceptStatus(val value: Int) {
    NONE(0),
    SUBMIT(1),
    ACCEPT(2),
}
