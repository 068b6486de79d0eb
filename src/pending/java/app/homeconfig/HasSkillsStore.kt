package app.homeconfig

/**
 * Implementers expose a HomeConfigServiceImpl through skillsStore.
 */
interface HasSkillsStore {
    val skillsStore: HomeConfigServiceImpl
}
