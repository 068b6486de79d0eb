/*
 * Turns artifact and multi-image models into single-line strings of space-separated key=value
 * pairs, in the order the getters are read. Each public format method only forwards to its build
 * counterpart. buildMultiImageArgsString formats every image through buildMultiImageItemString and
 * prints the resulting list. String concatenation prints null values as the word null.
 */
package app.project2;

import com.cybetor.core.models.artifact.ArtifactEntryMode;
import com.cybetor.core.models.artifact.ArtifactOpenRequest;
import com.cybetor.core.models.artifact.ArtifactOrigin;
import com.cybetor.core.models.artifact.ArtifactRef;
import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs;
import com.cybetor.core.models.chat.ChatV2MultiImageItem;

import java.util.ArrayList;
import java.util.List;

public abstract class ArtifactDebugFormatter {
    public static final String formatArtifactDetail(ProjectProductFileUiModel item) {
        return buildArtifactDetailString(item);
    }

    public static final String formatOpenRequest(ArtifactOpenRequest request) {
        return buildOpenRequestString(request);
    }

    /**
     * Gives the same text as buildMultiImageArgsString, nested image strings included.
     */
    public static final String formatMultiImageArgs(ChatV2MultiImageDetailArgs args) {
        return buildMultiImageArgsString(args);
    }

    public static final String buildOpenRequestString(ArtifactOpenRequest value) {
        // Non-string values such as mode, origin and ref print through their toString; a null
        // request throws NullPointerException at the first getter.
        ArtifactEntryMode mode = value.getMode();
        ArtifactOrigin origin = value.getOrigin();
        boolean isStreaming = value.isStreaming();
        boolean isFileTaskFinish = value.isFileTaskFinish();
        String artifactGroupKey = value.getArtifactGroupKey();
        boolean disableQuote = value.getDisableQuote();
        String downloadStatusKey = value.getDownloadStatusKey();
        ArtifactRef ref = value.getRef();
        // Eight pairs, with ref printed last.
        return "mode=" + mode + " origin=" + origin + " isStreaming=" + isStreaming + " isFileTaskFinish=" + isFileTaskFinish + " artifactGroupKey=" + artifactGroupKey + " disableQuote=" + disableQuote + " downloadStatusKey=" + downloadStatusKey + " ref=" + ref;
    }

    public static final String buildMultiImageArgsString(ChatV2MultiImageDetailArgs value) {
        String source = value.getSource();
        String behavior = value.getBehavior();
        boolean previewOnly = value.getPreviewOnly();
        String sessionId = value.getSessionId();
        String projectId = value.getProjectId();
        String questionId = value.getQuestionId();
        String requestId = value.getRequestId();
        String artifactId = value.getArtifactId();
        String title = value.getTitle();
        // Printed as given, for example initialIndex=2; it isn't checked against the image count.
        int initialIndex = value.getInitialIndex();
        // A null images list throws NullPointerException at size(); an empty one prints images=[].
        List images = value.getImages();
        // Presized to the image count, since exactly one string is added per image.
        List list = new ArrayList(images.size());
        for (Object item : (Iterable<?>) images) {
            // Each element must be a ChatV2MultiImageItem, or the cast throws ClassCastException.
            ChatV2MultiImageItem multiImageItem = (ChatV2MultiImageItem) item;
            list.add(buildMultiImageItemString(multiImageItem));
        }
        // Ten pairs come before images. The list prints through ArrayList.toString, so two images
        // appear as images=[id=a url=..., id=b url=...], joined by a comma and a space.
        return "source=" + source + " behavior=" + behavior + " previewOnly=" + previewOnly + " sessionId=" + sessionId + " projectId=" + projectId + " questionId=" + questionId + " requestId=" + requestId + " artifactId=" + artifactId + " title=" + title + " initialIndex=" + initialIndex + " images=" + list;
    }

    public static final String buildMultiImageItemString(ChatV2MultiImageItem item) {
        // Twelve pairs per image, ending with sourceMetaJson; artifactId appears both here and in
        // the enclosing args string.
        return "id=" + item.getId() + " url=" + item.getUrl() + " previewUrl=" + item.getPreviewUrl() + " thumbnailUrl=" + item.getThumbnailUrl() + " downloadUrl=" + item.getDownloadUrl() + " fileName=" + item.getFileName() + " fileType=" + item.getFileType() + " mimeType=" + item.getMimeType() + " fileId=" + item.getFileId() + " artifactId=" + item.getArtifactId() + " versionId=" + item.getVersionId() + " sourceMetaJson=" + item.getSourceMetaJson();
    }

    public static final String buildArtifactDetailString(ProjectProductFileUiModel value) {
        // itemId is printed under the key id, not itemId.
        String itemId = value.getItemId();
        String title = value.getTitle();
        ProductSource source = value.getSource();
        ArtifactFilterType filterType = value.getFilterType();
        boolean isFavorite = value.isFavorite();
        String artifactId = value.getArtifactId();
        String versionId = value.getVersionId();
        String fileId = value.getFileId();
        String outputId = value.getOutputId();
        String outputType = value.getOutputType();
        String artifactVersion = value.getArtifactVersion();
        String fileName = value.getFileName();
        String fileType = value.getFileType();
        String mimeType = value.getMimeType();
        String fileUrl = value.getFileUrl();
        String previewUrl = value.getPreviewUrl();
        String pdfUrl = value.getPdfUrl();
        String downloadUrl = value.getDownloadUrl();
        String zipUrl = value.getZipUrl();
        String projectId = value.getProjectId();
        String projectTitle = value.getProjectTitle();
        // Printed as a plain decimal long, such as updatedAt=42; no formatting is applied.
        long updatedAt = value.getUpdatedAt();
        boolean softInterceptHit = value.getSoftInterceptHit();

        // Twenty-three pairs in getter order; a field added above needs its own key here to
        // appear.
        return "id=" + itemId + " title=" + title + " source=" + source + " filterType=" + filterType + " isFavorite=" + isFavorite + " artifactId=" + artifactId + " versionId=" + versionId + " fileId=" + fileId + " outputId=" + outputId + " outputType=" + outputType + " artifactVersion=" + artifactVersion + " fileName=" + fileName + " fileType=" + fileType + " mimeType=" + mimeType + " fileUrl=" + fileUrl + " previewUrl=" + previewUrl + " pdfUrl=" + pdfUrl + " downloadUrl=" + downloadUrl + " zipUrl=" + zipUrl + " projectId=" + projectId + " projectTitle=" + projectTitle + " updatedAt=" + updatedAt + " softInterceptHit=" + softInterceptHit;
    }
}
