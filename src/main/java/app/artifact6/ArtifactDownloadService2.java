package app.artifact6;

import com.cybetor.core.models.artifact.ArtifactDownloadRequest;
import com.altavik.shared.artifact.internal.data.ArtifactExportFileType;

public interface ArtifactDownloadService2 {
    /**
     * The String comes after the file type. Both methods suspend through a continuation and return
     * Object.
     */
    Object downloadArtifact(ArtifactDownloadRequest artifactDownloadRequest, ArtifactExportFileType artifactExportFileType, String str, kotlin.coroutines.Continuation continuation);

    Object downloadThumbnail(ArtifactDownloadRequest artifactDownloadRequest, kotlin.coroutines.Continuation continuation);
}
