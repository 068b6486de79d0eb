package analytics3

/**
 * What a tracked event records. The tracker writes the lowercase name as the event info's "event";
 * with NA it takes the type from the event name's last '_' suffix.
 */
enum class EventType {
    NA,
    SHOW,
    CLICK,
    STATE,
    STATUS,
    RESULT,
    START,
}
