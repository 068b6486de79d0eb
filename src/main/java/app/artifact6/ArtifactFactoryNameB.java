/*
 * Holds the same class-name string as ArtifactFactoryNameA, in a separate field that can also be
 * reassigned.
 */
package app.artifact6;

public abstract class ArtifactFactoryNameB {
    public static String factoryClassName = "com.altavik.shared.artifact.internal.f";
}
