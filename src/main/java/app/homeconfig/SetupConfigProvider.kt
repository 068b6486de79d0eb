package app.homeconfig

/**
 * 对外暴露的只读配置提供者。
 */
internal interface SetupConfigProvider {
    /**
     * 当前配置。
     */
    fun getConfig(): HomeConfigStore
}
