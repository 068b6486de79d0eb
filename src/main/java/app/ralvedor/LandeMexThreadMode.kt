/*
 * Two ways a LandeMex thread can be opened: resumed or started.
 */
package app.ralvedor

enum class LandeMexThreadMode {
    Resume,
    Start,
}
