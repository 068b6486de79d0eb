package input

/**
 * The screen that holds the input panel: how many files one input may carry.
 */
interface InputHost {
    val maxInputFileCount: Int
}
