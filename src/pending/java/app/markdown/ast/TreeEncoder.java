/*
 * Extends the kotlinx Encoder and my.d_2 with json() and a writeTree method that takes a j_2.
 */
package app.markdown.ast;

import kotlinx.serialization.encoding.Encoder;
import app.markdown.ast.b_2;
import app.markdown.ast.j_2;

public interface TreeEncoder extends Encoder, my.d_2 {
   b_2 json();

   void writeTree(j_2 element);
}
