package artifact.family

/** Why a runtime snapshot gave no renderable family source. */
enum class UnavailableReason {
    FamilyUnresolved,
    AggregateMissing,
}
