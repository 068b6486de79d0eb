/*
 * Keeps a fully qualified class name in a public static String field that any code can reassign.
 */
package app.artifact6;

public abstract class ArtifactFactoryNameA {
    public static String factoryClassName = "com.altavik.shared.artifact.internal.f";
}
