/*
 * Receives image annotation edit events: start and finish carry the edit state, while a text edit
 * carries the new string.
 */
package app.artifact.edit;

import com.cybetor.core.models.artifact.ImageAnnotationEditState;

public interface ImageAnnotationEditListener {
    void onEditFinished(ImageAnnotationEditState state);

    void onEditStarted(ImageAnnotationEditState state);

    void onTextEdited(String text);
}
