/*
 * Turns an image annotation edit request into the Fragment that carries out that edit.
 */
package app.artifact.edit;

import androidx.fragment.app.Fragment;

import com.cybetor.core.models.artifact.ImageAnnotationEditRequest;

public interface EditFragmentFactory {
    Fragment createEditFragment(ImageAnnotationEditRequest request);
}
