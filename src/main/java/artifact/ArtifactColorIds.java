package artifact;

/**
 * Colour resource ids the artifact screens read (res/values/resources_artifact.xml).
 */
public abstract class ArtifactColorIds {
    /* The two squares of the checkerboard behind transparent images (MultiImageCheckerboardView). */
    public static int checkerboardLight = com.fenvetra.tiangong.R.color.artifact_checkerboard_light;
    public static int checkerboardDark = com.fenvetra.tiangong.R.color.artifact_checkerboard_dark;
}
