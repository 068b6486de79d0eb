/*
 * Runtime-retained annotation that carries one discriminator string, which reflection can read.
 */
package app.markdown.ast;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface JsonClassDiscriminator {
   String discriminator();
}
