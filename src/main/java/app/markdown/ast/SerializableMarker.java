/*
 * Runtime-retained marker annotation with no members, so only its presence can be checked.
 */
package app.markdown.ast;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SerializableMarker {
}
