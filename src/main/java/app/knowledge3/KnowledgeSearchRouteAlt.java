package app.knowledge3;

/**
 * Fully qualified class name used as a lookup key.
 */
public abstract class KnowledgeSearchRouteAlt {

  /**
   * Identical to KnowledgeSearchRoute's value. The two fields are independent, and neither is
   * final.
   */
  public static String FRAGMENT_CLASS_NAME = "com.altavik.feature.knowledge.ui.b";
}
