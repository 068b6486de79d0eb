package app.chat.input

import java.util.Locale

/** Maps a mode value/label to [StyleMode]. */
object ModeResolver {

    /**
     * Entries must already be trimmed and lowercase; candidates are lowercased before lookup, so
     * an uppercase entry would never match.
     */
    private val AUTO_VALUES = setOf(
        "auto",           // en / fr / de / nl / pl
        "automatic",      // en
        "automático",     // pt
        "automatique",    // fr
        "automatisch",    // de
        "automatico",     // it
        "automatyczny",   // pl adj. m.
        "automatycznie",  // pl adv.
        "تلقائي",            // ar
        "自动",             // zh
        "自動",             // ja
        "자동",             // ko
    )
    private val PROFESSIONAL_VALUES = setOf(
        "html",
        "professional",   // en
        "professionell",  // de
        "profesional",    // es (and compatible forms in additional languages)
        "professionnel",  // fr
        "professionale",  // it
        "professioneel",  // nl
        "profissional",   // pt
        "profesjonalny",  // pl
        "احترافي",           // ar
        "专业",             // zh
        "專業",             // zh alternate
        "専門",             // ja
        "전문",             // ko
    )
    private val CREATIVE_VALUES = setOf(
        "nano",
        "creative",       // en
        "creativo",       // es / it
        "criativo",       // pt
        "créatif",        // fr
        "kreativ",        // de
        "creatief",       // nl
        "kreatywny",      // pl
        "إبداعي",           // ar
        "创意",             // zh
        "創意",             // zh alternate
        "クリエ",            // ja
        "아이디어",          // ko
    )

    /**
     * Value and label are trimmed and lowercased, and blank ones are dropped.
     * AUTO is checked first, then PROFESSIONAL, then CREATIVE.
     */
    fun resolveMode(value: String, label: String): StyleMode? {
        // Locale.US keeps lowercasing the same on every device locale; lowercasing leaves the
        // non-Latin entries unchanged.
        val candidates = listOf(value, label)
            .map { it.trim().lowercase(Locale.US) }
            .filter { it.isNotBlank() }

        // Value and label are checked together per mode, so value "auto" with label "creative"
        // gives AUTO.
        if (candidates.any { it in AUTO_VALUES }) return StyleMode.AUTO
        if (candidates.any { it in PROFESSIONAL_VALUES }) return StyleMode.PROFESSIONAL
        if (candidates.any { it in CREATIVE_VALUES }) return StyleMode.CREATIVE
        // Null when neither string matches, including when both are blank.
        return null
    }
}
