/*
 * Checks that AcceptLanguage.fromTag trims the tag, keeps only its language, and repeats it with
 * q=0.9. zh-HK and Hant-script tags become zh-hant, and und falls back to en.
 */
package app.net.interceptor

import org.junit.Assert.assertEquals
import org.junit.Test

class AcceptLanguageTest {
    @Test
    fun headerNamesTheLanguageWithTraditionalChineseApart() {
        assertEquals("fr,fr;q=0.9", AcceptLanguage.fromTag(" fr-FR "))
        assertEquals("zh-hant,zh-hant;q=0.9", AcceptLanguage.fromTag("zh-HK"))
        assertEquals("zh-hant,zh-hant;q=0.9", AcceptLanguage.fromTag("zh-Hant-CN"))
        assertEquals("zh,zh;q=0.9", AcceptLanguage.fromTag("zh-CN"))
        assertEquals("en,en;q=0.9", AcceptLanguage.fromTag("und"))
    }
}
