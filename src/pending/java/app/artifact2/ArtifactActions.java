package app.artifact2;

import com.cybetor.core.models.artifact.ArtifactRef;

import cy.o0_2;

public interface ArtifactActions {

    o0_2 getArtifactFlow();

    String getArtifactKey(ArtifactProjectLabeler artifactProjectLabeler);

    String getArtifactLabel(String id, ArtifactRef artifactRef);

    InputHost getArtifactAction(ArtifactProjectLabeler artifactProjectLabeler);

    InputHost resolveArtifactResult(String id, ArtifactRef artifactRef);

    void bindArtifact(String id, ArtifactRef artifactRef);

    void removeArtifact(ArtifactProjectLabeler artifactProjectLabeler);

    /**
     * The default body in DefaultImpls returns the negation of its argument.
     */
    boolean shouldShow(boolean value);

    abstract class DefaultImpls {
        /**
         * For example, shouldShow(false) is true and shouldShow(true) is false.
         */
        public static boolean shouldShow(ArtifactActions artifactActions, boolean value) {
            return !value;
        }
    }
}
