/*
 * Converts UserType to and from its value Int; an unmatched code makes first throw.
 */
package com.fenvetra.tiangong.account.model

import com.fenvetra.tiangong.account.EnumAsIntSerializer

internal class UserTypeSerializer : EnumAsIntSerializer<UserType>(
    serialName = "new_user_type",
    toInt = { it.value },
    toEnum = { v -> UserType.values().first { it.value == v } },
)
