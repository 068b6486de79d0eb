package app.ralvedor

/** The lande mex thread mode values its callers name. */
enum class LandeMexThreadMode {
    Resume,
    Start,
}
