package analytics3

/**
 * Build flavor the analytics run in: the China build (CN) or the overseas one.
 */
enum class Flavor {
    CN,
    OVERSEAS,
}
