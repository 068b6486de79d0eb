package dynamictext

/**
 * The dynamic texts service registered through TheRouter; DynamicTextInitTask asks it to load the
 * texts ahead of use and skips when none is registered.
 */
interface DynamicTextLoader {
    fun preload()
}
