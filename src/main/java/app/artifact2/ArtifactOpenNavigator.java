/*
 * Declares a second navigator contract. It opens artifacts from a sheet request, a snapshot
 * request, a plain request or inside a fragment, and it also cancels an open and marks an id as
 * selected. The sheet and fragment variants report an ArtifactOpenOption through a Kotlin
 * callback, and openArtifactRequest takes such an option as an argument.
 */
package app.artifact2;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.cybetor.core.models.artifact.ArtifactOpenRequest;

public interface ArtifactOpenNavigator {
    void cancelOpen(String id);

    boolean isSupportedArtifact(String id);

    boolean openArtifactFromSheet(FragmentManager fragmentManager, ArtifactFamilyCreateWithFileSheetRequest createWithFileSheetRequest, kotlin.jvm.functions.Function1<? super ArtifactOpenOption, kotlin.Unit> callback);

    boolean openArtifactFromSnapshot(Context context, ArtifactFamilyCreateWithFileRequest createWithFileRequest);

    boolean openArtifactInFragment(FragmentManager fragmentManager, String id, String name, SourceType sourceType, String source, boolean enabled, kotlin.jvm.functions.Function1<? super ArtifactOpenOption, kotlin.Unit> callback);

    boolean openArtifactRequest(Context context, ArtifactOpenRequest artifactOpenRequest, ArtifactOpenOption artifactOpenOption);

    boolean openArtifactWithContext(Context context, ArtifactFamilyQuoteRequest artifactFamilyQuoteRequest);

    void setArtifactSelected(String id, boolean selected);
}
