/*
 * Holds a fragment class name in a mutable static String.
 */
package artifact.family;

public abstract class ArtifactFamilyClassNames {
    public static String fragmentClassName = "com.altavik.shared.artifact.family.b";
}
