package pt

import app.chat.api.ChatV2Api

/** Lost name: provider 245's [g_2], built over the chat v2 API. */
class h_2(private val api: ChatV2Api) : g_2
