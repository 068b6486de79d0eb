package app.knowledge3;

/**
 * Fully qualified class name used as a lookup key.
 */
public abstract class KnowledgeSearchRoute {

  /**
   * Same string as KnowledgeSearchRouteAlt. It is non-final, so it can be reassigned.
   */
  public static String FRAGMENT_CLASS_NAME = "com.altavik.feature.knowledge.ui.b";
}
