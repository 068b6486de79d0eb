/*
 * Ties each agent kind to a string skill id, with General on "100" and the others between "101"
 * and "121".
 */
package com.cybetor.core.models.chat

import kotlinx.serialization.Serializable

@Serializable
enum class AgentType(val skillId: String) {
    Document("101"),
    Ppt("102"),
    Sheet("103"),
    Podcast("104"),
    WebPage("105"),
    GeneralVideo("109"),
    Music("110"),
    Image("112"),
    Voice("114"),
    Poster("116"),
    Video("117"),
    Design("119"),
    ChatAgent("121"),
    General("100")

}
