/*
 * Maps UserAcceptStatus to and from its value; first throws when no constant has the incoming
 * code.
 */
package com.fenvetra.tiangong.account.model

import com.fenvetra.tiangong.account.EnumAsIntSerializer

internal class UserAcceptStatusSerializer : EnumAsIntSerializer<UserAcceptStatus>(
    serialName = "chat_accept_status",
    toInt = { it.value },
    toEnum = { v -> UserAcceptStatus.values().first { it.value == v } },
)
