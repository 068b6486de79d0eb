package marker

/** Marks the classes and members that TheRouter's generated code registers, so that they are kept. */
annotation class GeneratedServiceMarker
