/*
 * Bundles optional runtime state updates into one immutable value, and every field has a default,
 * so a caller names only the fields it supplies.
 */
package app.ralvedor

/**
 * Three nullable IDs each pair with a Boolean flag that defaults to false, which keeps a null
 * value distinct from whether its flag is set.
 */
internal data class LandeMexRuntimePatch(
    val sessionContext: LandeMexSessionContext? = null,
    val threadTitle: LandeMexThreadTitleState? = null,
    val activeTurnId: String? = null,
    val activeTurnIdSet: Boolean = false,
    val activeTurnIdExpected: String? = null,
    val pendingServerRequestCount: Int? = null,
    val sessionServerRequests: List<LandeMexServerRequest>? = null,
    val incrementalIncomplete: Boolean? = null,
    val lastDomainEvent: LandeMexDomainEventSummary? = null,
    val tokenUsage: LandeMexTokenUsageState? = null,
    val billingLimit: LandeMexBillingLimitState? = null,
    val runtimeError: LandeMexRuntimeError? = null,
    val goalChange: GoalEvent? = null,
    val postRunProjections: List<SuggestionCard>? = null,
    val postRunSurfaceTurnId: String? = null,
    val postRunSurfaceTurnIdSet: Boolean = false,
    val latestEditableSkillSuggestionId: String? = null,
    val latestEditableSkillSuggestionIdSet: Boolean = false,
    val legacyMigration: LandeMexLegacyMigrationState? = null,
)
