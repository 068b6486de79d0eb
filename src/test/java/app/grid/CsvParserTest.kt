/*
 * Checks that CsvParser keeps commas, newlines and doubled quotes inside quoted cells, and ends
 * rows at \r\n, a lone \r or \n.
 */
package app.grid

import org.junit.Assert.assertEquals
import org.junit.Test

class CsvParserTest {
    @Test
    fun quotedCellsKeepCommasNewlinesAndDoubledQuotes() {
        assertEquals(
            listOf(listOf("name", "note"), listOf("a, b", "say \"hi\"\nbye"), listOf("", "x")),
            CsvParser.parse("name,note\r\n\"a, b\",\"say \"\"hi\"\"\nbye\"\r,x\n"),
        )
        // Empty input gives no rows, while a lone newline gives one row with a single empty cell.
        assertEquals(emptyList<List<String>>(), CsvParser.parse(""))
        assertEquals(listOf(listOf("")), CsvParser.parse("\n"))
    }
}
