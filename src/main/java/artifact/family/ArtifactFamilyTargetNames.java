/*
 * Holds the same fragment class name string as ArtifactFamilyClassNames.
 */
package artifact.family;

public abstract class ArtifactFamilyTargetNames {
    public static String fragmentClassName = "com.altavik.shared.artifact.family.b";
}
