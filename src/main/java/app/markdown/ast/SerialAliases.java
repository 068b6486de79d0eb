/*
 * Runtime-retained annotation that holds an array of names, which reflection can read.
 */
package app.markdown.ast;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SerialAliases {
   String[] names();
}
