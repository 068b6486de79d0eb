/*
 * Turns a skill reference picked in the chat input into a fully configured reference, and decides
 * where it goes in the current selection. resolve looks up a home configuration through the
 * injected provider. It merges that remote input frame config, the reference's own config and
 * config derived from SkillTypeResolver, then fills a missing key, icons, legacy id and name.
 * resolveWithCurrent classifies the result as Duplicate, Primary or Inline against a snapshot, and
 * only a Primary result gets state. That state starts from each option group's default and is
 * overridden by values that saveSelectedOptions persisted in PrimarySkillConfigStore, under the
 * same id, key, legacy id and user key.
 */
package app.primaryskill

import app.chat.input.InputFrameConfig
import chatinput.InputOption
import chatinput.InputOptionGroup
import app.chat.input.InputReference
import app.chat.input.LlmModelInput
import chatinput.ModelSelector
import com.cybetor.core.models.chat.AgentType
import com.cybetor.core.models.model_selector.AgentModeSwitchConfig
import com.cybetor.core.models.skill.LlmModel
import com.cybetor.core.models.skill.SkillDetail
import app.home.input2.HomeInputFrameConfig
import app.home.input2.HomeInputLlmModel
import app.home.input2.HomeInputModelSelector
import app.home.input2.HomeInputOption
import app.home.input2.HomeInputOptionGroup
import app.home.input2.HomeInputReference
import app.skill.capability.MediaKind
import app.skill.capability.PrimarySkillConfigStore
import app.skill.capability.SkillCapabilityFrameConfig
import app.skill.capability.SkillCapabilityOption
import app.skill.capability.SkillCapabilityOptionGroup
import app.skill.capability.SkillTypeResolver

/**
 * Every collaborator has a default. With the defaults no home config is found and no mode config
 * yields models, so resolution relies only on the reference itself and SkillTypeResolver. When
 * eventSink is set, it receives one-line key=value diagnostic strings.
 */
internal class PrimarySkillResolver(
    private val skillReferenceMapper: ChatSkillMapper = ChatSkillMapper(),
    private val homeConfigSkillProvider: (HomeInputReference) -> HomeInputReference? = { null },
    private val modeConfigProvider: (String) -> AgentModeSwitchConfig? = { null },
    private val primarySkillMemoryUserKeyProvider: () -> String = { defaultUserKey() },
    private val eventSink: ((String) -> Unit)? = null,
) {

    companion object {
        /**
         * Fallback user key for reading and writing saved option selections when no provider is
         * given; it is the same for every call.
         */
        private fun defaultUserKey(): String = "anonymous"
    }

    // When no home config matches and the merge changes nothing, the very same instance comes
    // back.
    fun resolve(reference: InputReference): InputReference {
        return resolveHomeConfig(reference)
    }

    fun resolveFromDetail(
        skill: SkillDetail,
        current: ProjectDetailSkillSelectionSnapshot,
    ): ProjectDetailResolvedSkillSelection {
        return resolveWithCurrent(skillReferenceMapper.fromDetail(skill), current)
    }

    fun resolveWithCurrent(
        reference: InputReference,
        current: ProjectDetailSkillSelectionSnapshot,
    ): ProjectDetailResolvedSkillSelection {
        // Resolution must come before classification because classify reads the merged key, skill
        // name and input frame config. For example, a reference with a blank key can gain its key
        // from the home config and only then match an existing primary as a duplicate.
        val resolved = resolve(reference)
        val placement = classify(resolved, current)
        // Only a Primary placement carries built state; Duplicate and Inline results get null.
        return ProjectDetailResolvedSkillSelection(
            placement,
            resolved,
            if (placement == ProjectDetailSkillPlacement.Primary) buildPrimaryState(resolved) else null,
        )
    }

    private fun classify(
        reference: InputReference,
        current: ProjectDetailSkillSelectionSnapshot,
    ): ProjectDetailSkillPlacement {
        // The duplicate check goes first. A duplicate implies an existing primary, so canBePrimary
        // would be false and the reference would otherwise fall through to Inline.
        return when {
            isDuplicate(current, reference) -> ProjectDetailSkillPlacement.Duplicate
            canBePrimary(current, reference) -> ProjectDetailSkillPlacement.Primary
            else -> ProjectDetailSkillPlacement.Inline
        }
    }

    // Option state is the per-group defaults overridden by persisted selections. Model selector
    // and placeholder come straight from the resolved config, and the fifth argument is always
    // null here.
    fun buildPrimaryState(reference: InputReference): ProjectDetailPrimarySkillState {
        val optionGroups = reference.inputFrameConfig?.optionGroups.orEmpty()
        val optionState = overrideOptionSelections(
            current = collectDefaultOptions(optionGroups),
            reference = reference,
            optionGroups = optionGroups,
        )
        return ProjectDetailPrimarySkillState(
            reference,
            optionGroups,
            optionState,
            reference.inputFrameConfig?.modelSelector,
            null,
            reference.inputFrameConfig?.placeholder.orEmpty(),
        )
    }

    // Does nothing when there is no reference or no option group. Only entries whose key names one
    // of the given groups are stored, and only the option's value string is kept. For example,
    // groups [ratio] with selections {ratio, style} save just ratio's value.
    fun saveSelectedOptions(
        reference: InputReference?,
        optionGroups: List<InputOptionGroup>,
        selectedOptions: Map<String, InputOption>,
    ) {
        if (reference == null || optionGroups.isEmpty()) return
        val allowedKeys = optionGroups.map { it.key }.toSet()
        PrimarySkillConfigStore.saveConfig(
            referenceId = reference.id,
            referenceKey = reference.key,
            legacySubOfficeId = reference.legacySubOfficeId,
            userKey = primarySkillMemoryUserKeyProvider(),
            selections = selectedOptions
                .filterKeys { it in allowedKeys }
                .mapValues { (_, option) -> option.value },
        )
    }

    // A saved value replaces the default only if the group still offers an option with that exact
    // value. For example, default ratio=square and saved ratio=wide gives wide; if wide is no
    // longer among the options, square stays. Groups with no saved value keep their default.
    private fun overrideOptionSelections(
        current: Map<String, InputOption>,
        reference: InputReference,
        optionGroups: List<InputOptionGroup>,
    ): Map<String, InputOption> {
        // The store is not read at all when there are no groups.
        if (optionGroups.isEmpty()) return current
        val savedSelections = PrimarySkillConfigStore.getConfig(
            referenceId = reference.id,
            referenceKey = reference.key,
            legacySubOfficeId = reference.legacySubOfficeId,
            userKey = primarySkillMemoryUserKeyProvider(),
        ).selections
        if (savedSelections.isEmpty()) return current

        val merged = current.toMutableMap()
        optionGroups.forEach { group ->
            val persistedValue = savedSelections[group.key] ?: return@forEach
            val persistedOption = group.options.firstOrNull { option ->
                option.value == persistedValue
            } ?: return@forEach
            merged[group.key] = persistedOption
        }
        return merged
    }

    // Merge precedence is the reference's own fields first, then capability-derived config, then
    // the home config. The model selector is chosen separately, and a usable remote selector beats
    // a derived one.
    private fun resolveHomeConfig(reference: InputReference): InputReference {
        // The request fills gaps from the label and defaults refType to "skill", so the provider
        // always sees a populated request.
        val lookupRequest = reference.toLookupRequest()
        val fetchedConfig = homeConfigSkillProvider(lookupRequest)
        eventSink?.invoke(
            "event=primary_skill_home_config_lookup " +
                "request=${lookupRequest.describeLookup()} " +
                "matched=${fetchedConfig.describeLookup()}",
        )
        // Capability-derived config is computed only when a home config matched.
        val derivedSegmentConfig = fetchedConfig?.let { matched ->
            resolveSelectorFromHome(reference, matched)
        }
        // Remote fields win here, and derived config fills only what the remote config leaves
        // empty.
        val remoteConfig = fetchedConfig?.inputFrameConfig?.toDomain()
        val mergedRemote = mergeSelectors(remoteConfig, derivedSegmentConfig)
        // Without a home match, the lookup request itself supplies the identity fields. It holds
        // only the reference's own data, so derivation then depends on the reference alone.
        val fallbackDerivedSelector = fetchedConfig?.let { derivedConfig ->
            deriveModelSelector(reference, derivedConfig)
        } ?: deriveModelSelector(reference, lookupRequest)
        // A remote selector whose default model is resolvable wins over the derived one.
        val selectorForRemote = mergedRemote
            ?.modelSelector
            ?.takeIf { hasDefaultModel(it) }
            ?: fallbackDerivedSelector
        // The local config, enriched with derived config, gets the chosen selector only if the
        // skill is visual; see applyDefaultSelector.
        val mergedConfig = applyDefaultSelector(
            current = mergeSelectors(reference.inputFrameConfig, derivedSegmentConfig),
            reference = reference,
            selector = selectorForRemote,
        )

        // With no home match, the result is the original instance when the merged config equals
        // the existing one, otherwise a copy with the new config.
        if (fetchedConfig == null) {
            return if (mergedConfig == reference.inputFrameConfig) {
                reference
            } else {
                reference.copy(inputFrameConfig = mergedConfig)
            }
        }

        // The remote config first receives the visual default selector. If it still lacks enabled
        // models, selectorForRemote is filled in.
        val adjustedRemote = mergeSelector(
            current = applyDefaultSelector(
                current = mergedRemote,
                reference = reference,
                selector = selectorForRemote,
            ),
            derived = selectorForRemote,
        )

        // Existing reference values win and home values fill only blanks or nulls.
        // forceGenericSkillIcon clears both icons even when the home config has them. The config
        // merge puts local first, so local placeholder, non-blank groups and an enabled selector
        // beat remote ones.
        return reference.copy(
            key = reference.key.ifBlank { fetchedConfig.key.orEmpty() },
            iconUrl = if (reference.forceGenericSkillIcon) null else reference.iconUrl ?: fetchedConfig.iconUrl,
            darkIconUrl = if (reference.forceGenericSkillIcon) null else reference.darkIconUrl ?: fetchedConfig.darkIconUrl,
            legacySubOfficeId = reference.legacySubOfficeId ?: fetchedConfig.legacySubOfficeId,
            inputFrameConfig = mergeSelectors(
                current = mergedConfig,
                other = adjustedRemote,
            ),
            skillName = reference.skillName ?: fetchedConfig.skillName ?: fetchedConfig.label,
        ).also { merged ->
            eventSink?.invoke(
                "event=primary_skill_home_config_merged " +
                    "before=${reference.describeReference()} " +
                    "merged=${merged.describeReference()}",
            )
        }
    }

    // Only skill-like items count, matched by id or by key; a blank id or key never matches. A
    // reference whose id and key are both blank is therefore never a duplicate.
    private fun isDuplicate(
        current: ProjectDetailSkillSelectionSnapshot,
        reference: InputReference,
    ): Boolean {
        val referenceId = reference.id.takeIf { it.isNotBlank() }
        val referenceKey = reference.key.takeIf { it.isNotBlank() }
        return buildList {
            current.primarySkill?.let(::add)
            current.segments.forEach { segment -> segment.reference?.let(::add) }
        }.any { item ->
            isPrimaryReference(item) && (
                (referenceId != null && item.id == referenceId) ||
                    (referenceKey != null && item.key == referenceKey)
                )
        }
    }

    // At most one primary is allowed: an existing primary or any skill-like segment blocks it. The
    // reference must then have something to show in the input frame.
    private fun canBePrimary(
        current: ProjectDetailSkillSelectionSnapshot,
        reference: InputReference,
    ): Boolean {
        if (current.primarySkill != null) return false
        if (current.segments.any { it.reference?.let(::isPrimaryReference) == true }) return false
        return hasSelectorContent(reference)
    }

    // Any one of the four markers is enough to treat a reference as a skill.
    private fun isPrimaryReference(reference: InputReference): Boolean {
        return reference.refType == "skill" || reference.fileType == "skill" || reference.fromSkillBar != null ||
            reference.skillName.isNullOrBlank().not()
    }

    // An enabled config with a placeholder, options or models qualifies. A legacy id that
    // SkillTypeResolver accepts also qualifies, even with no config or a disabled one.
    private fun hasSelectorContent(reference: InputReference): Boolean {
        val config = reference.inputFrameConfig
        if (config != null && config.enabled) {
            if (config.placeholder.isNotBlank()) return true
            if (config.optionGroups.isNotEmpty()) return true
            if (config.modelSelector?.models?.isNotEmpty() == true) return true
        }
        if (SkillTypeResolver.supportsInputFrame(reference.legacySubOfficeId)) {
            return true
        }
        return false
    }

    // A group with no options counts as blank when its text fields are blank, because all over an
    // empty list is true.
    private fun InputOptionGroup.isBlankGroup(): Boolean {
        return this.title.isBlank() &&
            this.sheetTitle.isBlank() &&
            this.type.isBlank() &&
            this.options.all { it.label.isBlank() }
    }

    // Per group, the preference is the option matching defaultValue, then the first flagged
    // isDefault, then the first option. For example, options [a, b*] with defaultValue "c" gives
    // b. Groups with a blank key or no options are left out of the map.
    private fun collectDefaultOptions(groups: List<InputOptionGroup>): Map<String, InputOption> {
        return groups.mapNotNull { group ->
            val option = group.options.firstOrNull { it.value == group.defaultValue }
                ?: group.options.firstOrNull { it.isDefault }
                ?: group.options.firstOrNull()
            if (group.key.isNotBlank() && option != null) group.key to option else null
        }.toMap()
    }

    // When one side is empty the other is returned whole. Otherwise the result has exactly the
    // local groups, so remote groups with new keys are dropped. With duplicate remote keys,
    // associateBy keeps the last.
    private fun mergeOptionGroups(
        current: List<InputOptionGroup>,
        other: List<InputOptionGroup>,
    ): List<InputOptionGroup> {
        if (current.isEmpty()) return other
        if (other.isEmpty()) return current
        val remoteByKey = other.associateBy { it.key }
        // A local group without any displayable text is replaced by its remote counterpart.
        return current.map { local ->
            val remote = remoteByKey[local.key]
            if (remote != null && local.isBlankGroup()) {
                remote
            } else {
                local
            }
        }
    }

    // Field by field, current wins. Placeholder falls back only when empty, not merely blank. The
    // other selector is taken only if it is enabled with models, else null. When current is null,
    // though, other is returned as is, including a disabled selector.
    private fun mergeSelectors(
        current: InputFrameConfig?,
        other: InputFrameConfig?,
    ): InputFrameConfig? {
        if (other == null) return current
        val normalizedOtherSelector = other.modelSelector?.takeIf { hasEnabledModels(it) }
        if (current == null) return other
        return current.copy(
            placeholder = current.placeholder.ifEmpty { other.placeholder },
            optionGroups = mergeOptionGroups(current.optionGroups, other.optionGroups),
            modelSelector = if (hasEnabledModels(current.modelSelector)) {
                current.modelSelector
            } else {
                normalizedOtherSelector
            },
        )
    }

    // Fills in the derived selector only when current lacks enabled models. When current is null,
    // a config is built with the constructor's other defaults.
    private fun mergeSelector(
        current: InputFrameConfig?,
        derived: ModelSelector?,
    ): InputFrameConfig? {
        if (hasEnabledModels(current?.modelSelector) || derived == null) return current
        return if (current == null) {
            InputFrameConfig(modelSelector = derived)
        } else {
            current.copy(modelSelector = derived)
        }
    }

    // Non-visual skills pass through untouched. For visual skills, a given selector replaces the
    // current one outright, even an enabled one. Without a selector, image and video agents keep
    // theirs and every other visual skill has its selector removed.
    private fun applyDefaultSelector(
        current: InputFrameConfig?,
        reference: InputReference,
        selector: ModelSelector?,
    ): InputFrameConfig? {
        val isVisualAgent = SkillTypeResolver.isVisual(mediaKindOf(reference))
        if (isVisualAgent) {
            if (selector != null) {
                return if (current != null) {
                    current.copy(modelSelector = selector)
                } else {
                    InputFrameConfig(modelSelector = selector)
                }
            }
            if (!isImageOrVideoAgent(reference)) {
                return current?.copy(modelSelector = null)
            }
        }
        return current
    }

    // A blank default key counts as resolvable. Otherwise the trimmed default must equal some
    // model's trimmed key, so " pro " matches "pro".
    private fun hasDefaultModel(modelSelector: ModelSelector?): Boolean {
        if (!hasEnabledModels(modelSelector)) return false

        val defaultKey = modelSelector?.defaultModelKey?.trim().orEmpty()
        if (defaultKey.isBlank()) return true

        return (modelSelector?.models.orEmpty()).any { it.modelKey.trim() == defaultKey }
    }

    private fun isImageOrVideoAgent(reference: InputReference): Boolean {
        return reference.id == AgentType.Image.skillId || reference.id == AgentType.Video.skillId
    }

    private fun hasEnabledModels(modelSelector: ModelSelector?): Boolean {
        // A null selector, a disabled one or an empty model list all give false.
        return modelSelector?.enabled == true && modelSelector.models.isNotEmpty()
    }

    // When skillName is null, the label stands in for the name.
    private fun mediaKindOf(reference: InputReference): MediaKind {
        return SkillTypeResolver.resolveMediaKind(
            reference.id,
            reference.key,
            reference.legacySubOfficeId,
            reference.skillName ?: reference.label,
        )
    }

    // A blank key becomes null in the request. refType defaults to "skill", and displayText and
    // skillName fall back to the label.
    private fun InputReference.toLookupRequest(): HomeInputReference {
        return HomeInputReference(
            id = id,
            key = key.ifBlank { null },
            label = label,
            iconUrl = iconUrl,
            darkIconUrl = darkIconUrl,
            legacySubOfficeId = legacySubOfficeId,
            inputFrameConfig = inputFrameConfig?.toDto(),
            refType = refType ?: "skill",
            displayText = displayText ?: label,
            skillName = skillName ?: label,
            fileType = fileType,
            fileName = fileName,
            fromSkillBar = fromSkillBar,
        )
    }

    // Each identity field comes from the reference first, then the home config. The resulting
    // config never carries a model selector, because toInputFrameConfig maps none.
    private fun resolveSelectorFromHome(
        reference: InputReference,
        referenceConfig: HomeInputReference,
    ): InputFrameConfig? {
        val resolver = SkillTypeResolver
        return resolver.getCapabilities(
            resolver.resolveCapabilityKey(
                id = reference.id.ifBlank { referenceConfig.id },
                key = reference.key.ifBlank { referenceConfig.key.orEmpty() },
                legacySubOfficeId = reference.legacySubOfficeId ?: referenceConfig.legacySubOfficeId,
                skillName = reference.skillName
                    ?: reference.label
                    ?: referenceConfig.skillName
                    ?: referenceConfig.label,
            ),
        )?.toInputFrameConfig()
    }

    // Titles, type and labels are not copied, so they take the domain constructors' defaults. That
    // makes these groups blank whenever those defaults are blank.
    private fun SkillCapabilityFrameConfig.toInputFrameConfig(): InputFrameConfig {
        return InputFrameConfig(
            enabled = enabled,
            placeholder = placeholder,
            optionGroups = optionGroups.map { group -> group.toDomain() },
        )
    }

    private fun SkillCapabilityOptionGroup.toDomain(): InputOptionGroup {
        return InputOptionGroup(
            key = key,
            defaultValue = defaultValue,
            options = options.map { option -> option.toDomain() },
        )
    }

    private fun SkillCapabilityOption.toDomain(): InputOption {
        return InputOption(
            key = key,
            value = value,
            isDefault = isDefault,
        )
    }

    // Walks the recommended agent ids in order, and the first agent whose mode config lists any
    // models wins. Design or video agents preselect their first model; others get a blank default
    // key, which hasDefaultModel accepts. Returns null when no agent yields models.
    private fun deriveModelSelector(
        reference: InputReference,
        embeddedSkillConfig: HomeInputReference,
    ): ModelSelector? {
        val resolver = SkillTypeResolver
        val agentIds = resolver.getRecommendedSkills(
            id = reference.id.ifBlank { embeddedSkillConfig.id },
            key = reference.key.ifBlank { embeddedSkillConfig.key.orEmpty() },
            legacySubOfficeId = reference.legacySubOfficeId ?: embeddedSkillConfig.legacySubOfficeId,
            skillName = reference.skillName ?: reference.label ?: embeddedSkillConfig.skillName ?: embeddedSkillConfig.label,
        )
        for (agentId in agentIds) {
            val models = modeConfigProvider(agentId)?.llmModels
                .orEmpty()
                .map { model -> model.toDomain() }
            if (models.isEmpty()) continue

            val defaultModelKey = if (resolver.isDesignOrVideo(agentId)) {
                models.first().modelKey
            } else {
                ""
            }

            return ModelSelector(
                defaultModelKey = defaultModelKey,
                models = models,
            ).also { derived ->
                eventSink?.invoke(
                    "event=primary_skill_model_selector_derived " +
                        "agentId=$agentId selector=${derived.describeSelector()}",
                )
            }
        }
        return null
    }

    private fun LlmModel.toDomain(): LlmModelInput {
        return LlmModelInput(
            modelName = modelName,
            modelKey = modelKey,
            modelIcon = modelIcon,
            modelDarkIcon = modelDarkIcon,
            description = description,
            limitOffer = limitOffer,
            limitOfferText = limitOfferText,
        )
    }

    // For diagnostics only: labels are cut to 20 characters and at most 4 option keys are listed.
    private fun HomeInputReference?.describeLookup(): String {
        if (this == null) return "null"
        return "id=$id key=$key legacy=$legacySubOfficeId label=${label?.take(20)} " +
            "selector=${inputFrameConfig?.modelSelector?.describeDefaultSelector()} " +
            "options=${inputFrameConfig?.optionGroups?.map { it.key }.orEmpty().take(4)}"
    }

    private fun InputReference.describeReference(): String {
        return "id=$id key=$key legacy=$legacySubOfficeId label=${label?.take(20)} " +
            "selector=${inputFrameConfig?.modelSelector?.describeSelector()} " +
            "options=${inputFrameConfig?.optionGroups?.map { it.key }.orEmpty().take(4)}"
    }

    private fun HomeInputModelSelector.describeDefaultSelector(): String {
        return "enabled=$enabled default=$defaultModelKey count=${models.size} keys=${models.map { it.modelKey }.take(4)}"
    }

    private fun ModelSelector.describeSelector(): String {
        return "enabled=$enabled default=$defaultModelKey count=${models.size} keys=${models.map { it.modelKey }.take(4)}"
    }

    // The domain-to-home conversions below copy every shown field one to one, so the lookup
    // request mirrors the reference's config.
    private fun InputFrameConfig.toDto(): HomeInputFrameConfig {
        return HomeInputFrameConfig(
            enabled = enabled,
            placeholder = placeholder,
            optionGroups = optionGroups.map { it.toDto() },
            modelSelector = modelSelector?.toDto(),
        )
    }

    private fun InputOptionGroup.toDto(): HomeInputOptionGroup {
        return HomeInputOptionGroup(
            key = key,
            title = title,
            sheetTitle = sheetTitle,
            type = type,
            defaultValue = defaultValue,
            options = options.map { it.toDto() },
        )
    }

    private fun InputOption.toDto(): HomeInputOption {
        return HomeInputOption(
            key = key,
            value = value,
            label = label,
            isDefault = isDefault,
        )
    }

    private fun ModelSelector.toDto(): HomeInputModelSelector {
        return HomeInputModelSelector(
            enabled = enabled,
            sheetTitle = sheetTitle,
            defaultModelKey = defaultModelKey,
            models = models.map { it.toDto() },
        )
    }

    private fun LlmModelInput.toDto(): HomeInputLlmModel {
        return HomeInputLlmModel(
            modelName = modelName,
            modelKey = modelKey,
            modelIcon = modelIcon,
            modelDarkIcon = modelDarkIcon,
            description = description,
            limitOffer = limitOffer,
            limitOfferText = limitOfferText,
        )
    }

    // The inverse mappings turn a home config into domain types field by field, which lets
    // mergeSelectors compare and combine it with local config.
    private fun HomeInputFrameConfig.toDomain(): InputFrameConfig {
        return InputFrameConfig(
            enabled = enabled,
            placeholder = placeholder,
            optionGroups = optionGroups.map { it.toDomain() },
            modelSelector = modelSelector?.toDomain(),
        )
    }

    private fun HomeInputOptionGroup.toDomain(): InputOptionGroup {
        return InputOptionGroup(
            key = key,
            title = title,
            sheetTitle = sheetTitle,
            type = type,
            defaultValue = defaultValue,
            options = options.map { it.toDomain() },
        )
    }

    private fun HomeInputOption.toDomain(): InputOption {
        return InputOption(
            key = key,
            value = value,
            label = label,
            isDefault = isDefault,
        )
    }

    private fun HomeInputModelSelector.toDomain(): ModelSelector {
        return ModelSelector(
            enabled = enabled,
            sheetTitle = sheetTitle,
            defaultModelKey = defaultModelKey,
            models = models.map { it.toDomain() },
        )
    }

    private fun HomeInputLlmModel.toDomain(): LlmModelInput {
        return LlmModelInput(
            modelName = modelName,
            modelKey = modelKey,
            modelIcon = modelIcon,
            modelDarkIcon = modelDarkIcon,
            description = description,
            limitOffer = limitOffer,
            limitOfferText = limitOfferText,
        )
    }
}
