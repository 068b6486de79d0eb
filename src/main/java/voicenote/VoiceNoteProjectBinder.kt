package voicenote

/**
 * Service key under which a voice note channel would be bound to the project started from it.
 */
interface VoiceNoteProjectBinder
