package app.multiimage

/** Steps of the multi-image detail first-use guide: quick edit tools, then mark edit. */
enum class GuideStep {
    Hidden,
    Step1,
    Step2,
}
