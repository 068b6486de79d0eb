/*
 * Maps resource type strings to enum entries through the serialization names, and groups entries
 * into category sets for media, code, spreadsheet and generated types. The serializer reads and
 * writes the @SerialName text, while parse looks up a raw string through serialValue, which gives
 * the same text from a separate table. Both must stay in step when an entry is added. The is*
 * helpers parse the string first and then test set membership, so any string parse cannot place
 * becomes UNKNOWN and fails every check.
 */
package com.cybetor.core.models.resource

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding through kotlinx.serialization accepts only the listed serial names and throws on any
 * other string. Code that may meet new or odd values should use parse, which falls back to UNKNOWN
 * instead.
 */
@Serializable
enum class ResourceFileType {
    @SerialName("pdf")
    PDF,

    @SerialName("doc")
    DOC,

    @SerialName("docx")
    DOCX,

    @SerialName("xls")
    XLS,

    @SerialName("xlsx")
    XLSX,

    @SerialName("csv")
    CSV,

    @SerialName("ppt")
    PPT,

    @SerialName("pptx")
    PPTX,

    @SerialName("gen_doc")
    GEN_DOC,

    @SerialName("gen_doc_convert")
    GEN_DOC_CONVERT,

    @SerialName("gen_excel")
    GEN_EXCEL,

    @SerialName("gen_ppt")
    GEN_PPT,

    @SerialName("gen_podcast")
    GEN_PODCAST,

    @SerialName("gen_poster")
    GEN_POSTER,

    @SerialName("gen_podcast_script")
    GEN_PODCAST_SCRIPT,

    @SerialName("gen_skill")
    GEN_SKILL,

    @SerialName("link")
    LINK,

    @SerialName("html")
    HTML,

    @SerialName("website")
    WEBSITE,

    @SerialName("website_search")
    WEBSITE_SEARCH,

    @SerialName("website_url")
    WEBSITE_URL,

    @SerialName("youtube_url")
    YOUTUBE_URL,

    @SerialName("bilibili_url")
    BILIBILI_URL,

    @SerialName("wav")
    WAV,

    @SerialName("mp3")
    MP3,

    @SerialName("m4a")
    M4A,

    @SerialName("raw")
    RAW,

    @SerialName("flac")
    FLAC,

    @SerialName("amr")
    AMR,

    @SerialName("awb")
    AWB,

    @SerialName("ogg")
    OGG,

    @SerialName("webm")
    WEBM,

    @SerialName("opus")
    OPUS,

    @SerialName("asr")
    ASR,

    @SerialName("mp4")
    MP4,

    @SerialName("mov")
    MOV,

    @SerialName("jpg")
    JPG,

    @SerialName("jpeg")
    JPEG,

    @SerialName("apng")
    APNG,

    @SerialName("gif")
    GIF,

    @SerialName("webp")
    WEBP,

    @SerialName("bmp")
    BMP,

    @SerialName("png")
    PNG,

    @SerialName("svg")
    SVG,

    @SerialName("c")
    C,

    @SerialName("cpp")
    CPP,

    @SerialName("java")
    JAVA,

    @SerialName("rb")
    RB,

    @SerialName("swift")
    SWIFT,

    @SerialName("php")
    PHP,

    @SerialName("py")
    PY,

    @SerialName("js")
    JS,

    @SerialName("css")
    CSS,

    @SerialName("json")
    JSON,

    @SerialName("ts")
    TS,

    @SerialName("jsx")
    JSX,

    @SerialName("tsx")
    TSX,

    @SerialName("xml")
    XML,

    @SerialName("yaml")
    YAML,

    @SerialName("yml")
    YML,

    @SerialName("sh")
    SH,

    @SerialName("dart")
    DART,

    @SerialName("kotlin")
    KOTLIN,

    @SerialName("go")
    GO,

    @SerialName("rs")
    RS,

    @SerialName("ipynb")
    IPYNB,

    @SerialName("txt")
    TXT,

    @SerialName("md")
    MD,

    @SerialName("gen_doc_md")
    GEN_DOC_MD,

    @SerialName("mark")
    MARK,

    @SerialName("markdown")
    MARKDOWN,

    @SerialName("mermaid")
    MERMAID,

    @SerialName("mmd")
    MMD,

    /**
     * The only camelCase serial name. Because parse ignores case, "mindmap" and "MINDMAP" both
     * resolve here too.
     */
    @SerialName("mindMap")
    MIND_MAP,

    @SerialName("zip")
    ZIP,

    @SerialName("rar")
    RAR,

    @SerialName("tar")
    TAR,

    /**
     * An identifier cannot start with a digit, so the entry is spelled out while the wire text
     * stays "7z".
     */
    @SerialName("7z")
    SEVEN_Z,

    @SerialName("voc")
    VOC,

    @SerialName("root")
    ROOT,

    /**
     * Besides the explicit "folder" text, parse also returns this entry for an empty string.
     */
    @SerialName("folder")
    FOLDER,

    @SerialName("google_slider")
    GOOGLE_SLIDER,

    @SerialName("slider")
    SLIDER,

    @SerialName("professional")
    PROFESSIONAL,

    @SerialName("recording")
    RECORDING,

    /**
     * This is the fallback result of parse. It belongs to no category set, so every is* check
     * returns false for it.
     */
    @SerialName("unknown")
    UNKNOWN;

    companion object {
        /**
         * Scans entries in declaration order and returns the first whose serial text equals the
         * input when case is ignored. For example, "PNG" gives PNG, "heic" gives UNKNOWN, and ""
         * gives FOLDER. Serial texts are distinct, so the order does not change the result.
         */
        fun parse(fileType: String): ResourceFileType {
            // An empty type denotes a folder
            if (fileType.isEmpty()) {
                return FOLDER
            }
            // The lookup goes through serialValue rather than the @SerialName annotation. A text
            // that differs between the two would decode by the serializer but fall to UNKNOWN
            // here.
            return entries.firstOrNull { it.serialValue().equals(fileType, ignoreCase = true) }
                ?: UNKNOWN
        }

        /**
         * Both "jpg" and "jpeg" count as images, as does the vector format SVG.
         */
        val IMAGE_FILES: Set<ResourceFileType> = setOf(
            JPG, JPEG, APNG, GIF, WEBP, BMP, PNG, SVG
        )

        val CODE_FILES: Set<ResourceFileType> = setOf(
            C, CPP, JAVA, RB, SWIFT, PHP, PY, JS, CSS, JSON, TS, JSX, TSX, XML, YAML, YML, SH,
            DART, KOTLIN, GO, RS, IPYNB
        )

        /**
         * CSV counts as a spreadsheet here, so isExcel("csv") is true.
         */
        val EXCEL_FILES: Set<ResourceFileType> = setOf(
            XLS, XLSX, CSV
        )

        /**
         * GEN_PODCAST is also in AUDIO_FILES, so one type can fall into more than one category.
         * GEN_POSTER, GEN_PODCAST_SCRIPT, GEN_SKILL and GEN_DOC_MD are not in this set.
         */
        val GEN_FILES: Set<ResourceFileType> = setOf(
            GEN_DOC, GEN_DOC_CONVERT, GEN_EXCEL, GEN_PPT, GEN_PODCAST
        )

        /**
         * With GEN_PODCAST included, isAudio("gen_podcast") returns true even though that type is
         * also generated content.
         */
        val AUDIO_FILES: Set<ResourceFileType> = setOf(
            OPUS, ASR, WAV, MP3, M4A, RAW, FLAC, AMR, AWB, OGG, WEBM, GEN_PODCAST
        )

        val VIDEO_FILES: Set<ResourceFileType> = setOf(
            MP4, MOV
        )

        /**
         * Each is* helper parses on every call, so the input must be a bare type text such as
         * "mp3", not a file name like "a.mp3", which would parse to UNKNOWN and return false.
         */
        fun isAudio(fileType: String): Boolean {
            return AUDIO_FILES.contains(parse(fileType))
        }

        fun isCode(fileType: String): Boolean {
            return CODE_FILES.contains(parse(fileType))
        }

        /**
         * Returns true for "xls", "xlsx" and "csv" in any letter case.
         */
        fun isExcel(fileType: String): Boolean {
            return EXCEL_FILES.contains(parse(fileType))
        }

        fun isPic(fileType: String): Boolean {
            return IMAGE_FILES.contains(parse(fileType))
        }

        /**
         * Only MP4 and MOV count as video. WEBM is treated as audio, so isVideo("webm") is false.
         */
        fun isVideo(fileType: String): Boolean {
            return VIDEO_FILES.contains(parse(fileType))
        }
    }
}

// Same text as the entry's @SerialName
private fun ResourceFileType.serialValue(): String = when (this) {
    // The when has no else branch, so the compiler forces a branch for every entry. It cannot
    // check, though, that each string matches the entry's @SerialName.
    ResourceFileType.PDF -> "pdf"
    ResourceFileType.DOC -> "doc"
    ResourceFileType.DOCX -> "docx"
    ResourceFileType.XLS -> "xls"
    ResourceFileType.XLSX -> "xlsx"
    ResourceFileType.CSV -> "csv"
    ResourceFileType.PPT -> "ppt"
    ResourceFileType.PPTX -> "pptx"
    ResourceFileType.GEN_DOC -> "gen_doc"
    ResourceFileType.GEN_DOC_CONVERT -> "gen_doc_convert"
    ResourceFileType.GEN_EXCEL -> "gen_excel"
    ResourceFileType.GEN_PPT -> "gen_ppt"
    ResourceFileType.GEN_PODCAST -> "gen_podcast"
    ResourceFileType.GEN_POSTER -> "gen_poster"
    ResourceFileType.GEN_PODCAST_SCRIPT -> "gen_podcast_script"
    ResourceFileType.GEN_SKILL -> "gen_skill"
    ResourceFileType.LINK -> "link"
    ResourceFileType.HTML -> "html"
    ResourceFileType.WEBSITE -> "website"
    ResourceFileType.WEBSITE_SEARCH -> "website_search"
    ResourceFileType.WEBSITE_URL -> "website_url"
    ResourceFileType.YOUTUBE_URL -> "youtube_url"
    ResourceFileType.BILIBILI_URL -> "bilibili_url"
    ResourceFileType.WAV -> "wav"
    ResourceFileType.MP3 -> "mp3"
    ResourceFileType.M4A -> "m4a"
    ResourceFileType.RAW -> "raw"
    ResourceFileType.FLAC -> "flac"
    ResourceFileType.AMR -> "amr"
    ResourceFileType.AWB -> "awb"
    ResourceFileType.OGG -> "ogg"
    ResourceFileType.WEBM -> "webm"
    ResourceFileType.OPUS -> "opus"
    ResourceFileType.ASR -> "asr"
    ResourceFileType.MP4 -> "mp4"
    ResourceFileType.MOV -> "mov"
    ResourceFileType.JPG -> "jpg"
    ResourceFileType.JPEG -> "jpeg"
    ResourceFileType.APNG -> "apng"
    ResourceFileType.GIF -> "gif"
    ResourceFileType.WEBP -> "webp"
    ResourceFileType.BMP -> "bmp"
    ResourceFileType.PNG -> "png"
    ResourceFileType.SVG -> "svg"
    ResourceFileType.C -> "c"
    ResourceFileType.CPP -> "cpp"
    ResourceFileType.JAVA -> "java"
    ResourceFileType.RB -> "rb"
    ResourceFileType.SWIFT -> "swift"
    ResourceFileType.PHP -> "php"
    ResourceFileType.PY -> "py"
    ResourceFileType.JS -> "js"
    ResourceFileType.CSS -> "css"
    ResourceFileType.JSON -> "json"
    ResourceFileType.TS -> "ts"
    ResourceFileType.JSX -> "jsx"
    ResourceFileType.TSX -> "tsx"
    ResourceFileType.XML -> "xml"
    ResourceFileType.YAML -> "yaml"
    ResourceFileType.YML -> "yml"
    ResourceFileType.SH -> "sh"
    ResourceFileType.DART -> "dart"
    ResourceFileType.KOTLIN -> "kotlin"
    ResourceFileType.GO -> "go"
    ResourceFileType.RS -> "rs"
    ResourceFileType.IPYNB -> "ipynb"
    ResourceFileType.TXT -> "txt"
    ResourceFileType.MD -> "md"
    ResourceFileType.GEN_DOC_MD -> "gen_doc_md"
    ResourceFileType.MARK -> "mark"
    ResourceFileType.MARKDOWN -> "markdown"
    ResourceFileType.MERMAID -> "mermaid"
    ResourceFileType.MMD -> "mmd"
    ResourceFileType.MIND_MAP -> "mindMap"
    ResourceFileType.ZIP -> "zip"
    ResourceFileType.RAR -> "rar"
    ResourceFileType.TAR -> "tar"
    ResourceFileType.SEVEN_Z -> "7z"
    ResourceFileType.VOC -> "voc"
    ResourceFileType.ROOT -> "root"
    ResourceFileType.FOLDER -> "folder"
    ResourceFileType.GOOGLE_SLIDER -> "google_slider"
    ResourceFileType.SLIDER -> "slider"
    ResourceFileType.PROFESSIONAL -> "professional"
    ResourceFileType.RECORDING -> "recording"
    // Parsing "unknown" also returns UNKNOWN, so a parse result alone cannot tell that literal
    // apart from an unrecognized string.
    ResourceFileType.UNKNOWN -> "unknown"
}
