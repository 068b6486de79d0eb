package app.project2;

import java.util.List;

import app.collections.p_2;
import app.collections.q_2;

public abstract class ArtifactFilterTypes {
    public static final List getFilterKeywords(ArtifactType2 type) {
        return buildFilterKeywords(type);
    }

    /**
     * A switch expression must cover every ArtifactType2 constant, so adding one stops compilation
     * until a case exists. A null type throws NullPointerException.
     */
    public static final List buildFilterKeywords(ArtifactType2 type) {
        return switch (type) {
            case Document -> q_2.m("gen_doc", "gen_doc_convert", "gen_doc_md");
            // Mixes file extensions with MIME types.
            case Image -> q_2.m("gen_poster", "png", "image/png", "image/jpeg", "jpg", "svg");
            case Video -> p_2.e("mp4");
            case Slide -> p_2.e("gen_ppt");
            case Sheet -> p_2.e("gen_excel");
            case Audio -> q_2.m("gen_podcast", "mp3");
            case Website -> q_2.m("website", "html");
            case Other -> q_2.j();
        };
    }
}
