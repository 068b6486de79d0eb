/*
 * Checks that IpynbParser joins image data stored as a list of lines into one string.
 */
package app.notebook

import org.junit.Assert.assertEquals
import org.junit.Test

class IpynbParserTest {

    @Test
    fun imageDataStoredAsLinesIsKeptWhole() {
        val notebook = """
            {"cells": [{"cell_type": "code", "source": ["plot()"], "execution_count": 1, "outputs": [
              {"output_type": "display_data", "data": {"image/png": ["iVBORw0KGgo\n", "AAAANSUhEUg\n"]}}
            ]}]}
        """.trimIndent()

        // single() fails unless the notebook yields exactly one cell.
        val code = IpynbParser.parseCells(notebook).single() as Cell.Code

        // The lines are joined with nothing between them and keep their newlines; textFallback is
        // null because no text output is given.
        assertEquals(
            OutputItem.DisplayData(imageBase64 = "iVBORw0KGgo\nAAAANSUhEUg\n", textFallback = null),
            code.outputs.single(),
        )
    }
}
