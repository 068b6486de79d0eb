package share

/** Share state of the open session; the screen holds one from its start. */
class ShareState
