/*
 * Checks how the scheduled-task request types turn into JSON and how a creation item works out its
 * search sources. Each test builds the expected JsonObject and compares it with toJson() by
 * equality, so key order is ignored but array order is not. Patches are expected to carry only the
 * fields that were set. Upserts always carry every_seconds. The source set comes from the list
 * when there is one, and otherwise from the older scope string.
 */
package com.altavik.feature.scheduled_tasks.data

import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import org.junit.Assert.assertEquals
import org.junit.Test

class ScheduleTaskJsonTest {
    @Test
    fun patchSendsOnlyWhatChangedWithIntervalDefaultAndExplicitClears() {
        // everySeconds 0 is expected to go out as 3600. clearBindingKey true wins over bindingKey
        // "b" and sends "".
        val patch = ScheduleTaskPatchRequest(
            scheduleKind = "Every", everySeconds = 0, bindingKey = "b", clearBindingKey = true,
            searchSources = SearchSourceChoice.Selected(setOf(SearchSource.VOICE_MINUTES, SearchSource.WEB)),
        )
        val expected = buildJsonObject {
            put("schedule_kind", "Every")
            put("every_seconds", 3600)
            put("binding_key", "")
            // The array lists web before voice_minutes even though the set was built the other way
            // round, so the output order does not follow the set's insertion order.
            putJsonArray("search_sources") { add("web"); add("voice_minutes") }
        }
        assertEquals(expected, patch.toJson())
        // A cron kind is expected to send every_seconds as an explicit JsonNull, and Disabled
        // sources become null rather than being dropped.
        val cron = ScheduleTaskPatchRequest(scheduleKind = "cron", searchSources = SearchSourceChoice.Disabled)
        assertEquals(
            buildJsonObject { put("schedule_kind", "cron"); put("every_seconds", JsonNull); put("search_sources", JsonNull) },
            cron.toJson(),
        )
        // Only name is set, so name is the only key.
        assertEquals(buildJsonObject { put("name", "n") }, ScheduleTaskPatchRequest(name = "n").toJson())
    }

    @Test
    fun patchSendsTheRunSettingsItSets() {
        val patch = ScheduleTaskPatchRequest(mode = 2, channelType = "wechat", timeoutSeconds = 600, deleteAfterRun = true, misfireGraceSeconds = 60)
        val expected = buildJsonObject {
            put("mode", 2); put("channel_type", "wechat"); put("timeout_seconds", 600); put("delete_after_run", true); put("misfire_grace_seconds", 60)
        }
        assertEquals(expected, patch.toJson())
    }

    @Test
    fun upsertAlwaysSendsEverySecondsAndDropsAnEmptySourceList() {
        val json = ScheduleTaskUpsertRequest(name = "n", prompt = "p", scheduleKind = "at", model = "m", searchSources = emptyList()).toJson()
        // The "at" kind still sends every_seconds, as JsonNull. An empty source list leaves the
        // key out entirely, so the lookup returns Kotlin null rather than JsonNull.
        assertEquals(JsonNull, json["every_seconds"])
        assertEquals(null, json["search_sources"])
    }

    @Test
    fun searchSourcesFromTheListElseFromTheLegacyScope() {
        // Entries are trimmed and matched without regard to case. The duplicate web collapses and
        // "bogus" is dropped. The scope is ignored because a list is present.
        val listed = CreationScheduleTaskItem(searchSources = listOf("voice_minutes", " WEB ", "web", "bogus"), searchScope = "web_only")
        assertEquals(setOf(SearchSource.WEB, SearchSource.VOICE_MINUTES), listed.creationSearchSources())
        // An empty list, not a missing one, still beats the scope and gives no sources.
        assertEquals(emptySet<SearchSource>(), CreationScheduleTaskItem(searchSources = emptyList(), searchScope = "web_only").creationSearchSources())
        assertEquals(setOf(SearchSource.WEB, SearchSource.VOICE_MINUTES), CreationScheduleTaskItem(searchScope = " voice_minutes_and_web ").creationSearchSources())
        // A scope string with no match gives the empty set.
        assertEquals(emptySet<SearchSource>(), CreationScheduleTaskItem(searchScope = "all").creationSearchSources())
    }
}
