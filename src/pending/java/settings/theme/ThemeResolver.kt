package settings.theme

/**
 * Stateless: these functions only compute a mode and never write the preference.
 */
object ThemeResolver {
    /**
     * [isLightTheme] 为 true 时返回 LIGHT，否则返回 FOLLOW_SYSTEM（不写持久化）。
     */
    fun modeFor(isLightTheme: Boolean): ArtifactFamily.ChangePayload =
        if (isLightTheme) ArtifactFamily.ChangePayload.LIGHT else ArtifactFamily.ChangePayload.FOLLOW_SYSTEM

    /**
     * 将持久化选项解析为 [ArtifactFamily.ChangePayload]，以 [modeFor] 的结果作为默认值。
     */
    fun themeFromPref(pref: String?, isLightTheme: Boolean): ArtifactFamily.ChangePayload =
        ArtifactFamily.ChangePayload.parse(
            pref,
            default = modeFor(isLightTheme),
        )

    /**
     * 直接返回请求的模式；[isLightTheme] 不参与计算。
     */
    fun resolveRequested(requested: ArtifactFamily.ChangePayload, isLightTheme: Boolean): ArtifactFamily.ChangePayload {
        return requested
    }
}
