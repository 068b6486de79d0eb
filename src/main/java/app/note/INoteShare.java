package app.note;

/**
 * The note-sharing service that TheRouter serves; looked up by app.chat.source's service locator,
 * which calls no member of it.
 */
public interface INoteShare {
}
