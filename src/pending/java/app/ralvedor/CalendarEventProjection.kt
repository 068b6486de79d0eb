package app.ralvedor

import app.markdown.ast.JsonObject

data class CalendarEventProjection(
    val facts: CalendarEventFacts,
    val json: JsonObject,
)
