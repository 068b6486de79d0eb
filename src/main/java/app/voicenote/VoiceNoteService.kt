package app.voicenote

/**
 * Router key of the voice note service. The add-resource sheet only looks it up; no module of
 * this build registers it, so the lookup gives null and voice notes go to the caller's fallback.
 */
interface VoiceNoteService
