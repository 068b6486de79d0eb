/*
 * Maps a render model to an ArtifactKind. Poster follows strategyType alone, while Outline and
 * Skill also need fileType, outlineSections or serverKind to confirm them; anything else becomes
 * Unknown.
 */
package app.chat.artifact

/**
 * Artifact 类型分类（纯函数）。
 *
 * 仅按顶层 [ArtifactKind]、`serverKind` / `fileType` / `outlineSections` 判定，不扫描 urls。
 *
 *  - [classify]：主分派入口
 *  - [isPoster] / [isOutline] / [isSkill]：单类型谓词
 */
internal object ArtifactClassifier {

    private fun isPoster(m: ChatV2ArtifactRenderModel): Boolean =
        m.strategyType == ArtifactKind.Poster

    /**
     * [isOutline]：判定是否为大纲。
     *
     * 联合判定 `strategyType == Outline` + (`fileType == ppt_outline` OR
     * `outlineSections` 非空)。
     */
    private fun isOutline(m: ChatV2ArtifactRenderModel): Boolean =
        m.strategyType == ArtifactKind.Outline &&
            (m.fileType.equals("ppt_outline", ignoreCase = true) || m.outlineSections.isNotEmpty())

    /**
     * [isSkill]：判定是否为技能。
     */
    private fun isSkill(m: ChatV2ArtifactRenderModel): Boolean =
        m.strategyType == ArtifactKind.Skill &&
            (m.serverKind.equals("skill", ignoreCase = true) || m.fileType.equals("gen_skill", ignoreCase = true))

    /**
     * Each check needs its own strategyType, so at most one passes. For example, strategyType
     * Outline with fileType pdf and no sections gives Unknown.
     */
    fun classify(model: ChatV2ArtifactRenderModel): ArtifactKind {
        if (isPoster(model)) return ArtifactKind.Poster
        if (isOutline(model)) return ArtifactKind.Outline
        if (isSkill(model)) return ArtifactKind.Skill
        return ArtifactKind.Unknown
    }
}
