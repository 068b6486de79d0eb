/*
 * Extends the kotlinx Decoder and my.c_2 with json() and readTree() accessors.
 */
package app.markdown.ast;

import kotlinx.serialization.encoding.Decoder;
import app.markdown.ast.b_2;
import app.markdown.ast.j_2;

public interface TreeDecoder extends Decoder, my.c_2 {
   b_2 json();

   j_2 readTree();
}
