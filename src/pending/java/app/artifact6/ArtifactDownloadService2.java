package app.artifact6;

import com.cybetor.core.models.artifact.ArtifactDownloadRequest;
import com.altavik.shared.artifact.internal.data.ArtifactExportFileType;

public interface ArtifactDownloadService2 {
    /**
     * The String comes after the file type. Both methods suspend through a continuation and return
     * Object.
     */
    Object downloadArtifact(ArtifactDownloadRequest artifactDownloadRequest, ArtifactExportFileType artifactExportFileType, String str, cx.e_2 continuation);

    Object downloadThumbnail(ArtifactDownloadRequest artifactDownloadRequest, cx.e_2 continuation);
}
