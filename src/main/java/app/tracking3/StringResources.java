/*
 * Exposes string values as mutable public static ints: three letter-named fixed literals and three
 * descriptive names read from the app's R.string at class initialization.
 */
package app.tracking3;

public abstract class StringResources {
  public static int stringA = 2131956127;
  public static int stringB = 2131957539;
  public static int stringC = 2131957565;

  /* Names the knowledge screens read; defined in res/values/strings_features_knowledge.xml. */
  public static int addContentDescription = com.fenvetra.tiangong.R.string.features_knowledge_add;
  public static int calculating = com.fenvetra.tiangong.R.string.features_knowledge_calculating;
  public static int previewUnavailable = com.fenvetra.tiangong.R.string.features_knowledge_preview_unavailable;
}
