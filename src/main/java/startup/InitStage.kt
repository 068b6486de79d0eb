package startup

/**
 * Startup stages in the order AltavikApp dispatches them; the order of declaration is the order of
 * the stages (DumpStartupTimingsTask sorts by ordinal).
 */
enum class InitStage {
    APP_ATTACH,
    APP_ON_CREATE,
    BEFORE_FIRST_DRAW,
    AFTER_FIRST_DRAW,
    IDLE,
}
