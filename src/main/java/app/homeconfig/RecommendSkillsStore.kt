package app.homeconfig

import app.home.input2.HomeInputReference

/** Keeps the recommended skills of the home config between launches. */
interface RecommendSkillsStore {
    /** An empty list clears the store. */
    fun save(skills: List<HomeInputReference>)

    /** Empty when nothing (readable) is stored. */
    fun load(): List<HomeInputReference>
}
