package com.altavik.shared.chatv2.landemex.domain

import kotlinx.serialization.Serializable

/** Asks thread/resume and the other session methods for the server's default first page of turns; sent as an empty object. */
@Serializable
class LandeMexInitialTurnsPage
