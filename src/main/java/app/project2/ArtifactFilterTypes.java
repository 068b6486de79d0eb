package app.project2;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class ArtifactFilterTypes {
    public static final List<String> getFilterKeywords(ArtifactFilterType type) {
        return buildFilterKeywords(type);
    }

    /**
     * A switch expression must cover every ArtifactFilterType constant, so adding one stops compilation
     * until a case exists. A null type throws NullPointerException.
     */
    public static final List<String> buildFilterKeywords(ArtifactFilterType type) {
        return switch (type) {
            case Document -> CollectionsKt.listOf("gen_doc", "gen_doc_convert", "gen_doc_md");
            // Mixes file extensions with MIME types.
            case Image -> CollectionsKt.listOf("gen_poster", "png", "image/png", "image/jpeg", "jpg", "svg");
            case Video -> CollectionsKt.listOf("mp4");
            case Slide -> CollectionsKt.listOf("gen_ppt");
            case Sheet -> CollectionsKt.listOf("gen_excel");
            case Audio -> CollectionsKt.listOf("gen_podcast", "mp3");
            case Website -> CollectionsKt.listOf("website", "html");
            case Other -> CollectionsKt.emptyList();
        };
    }
}
