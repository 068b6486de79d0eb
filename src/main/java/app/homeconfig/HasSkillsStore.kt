/*
 * Declares a skillsStore property, typed as HomeConfigServiceImpl, for implementers to expose.
 */
package app.homeconfig

internal interface HasSkillsStore {
    val skillsStore: HomeConfigServiceImpl
}
