/*
 * Turns zip bytes into in-memory skill file entries and stores them on disk. readZip wraps
 * readEntries, which walks each non-directory entry, decodes its raw name with decodeText, drops
 * names that isExtractable rejects and reads the rest fully into memory. writeEntry then saves an
 * entry under skill_files_<skillId>, naming the file by the MD5 of its in-zip path plus its
 * extension, and deleteSkillFiles removes that folder.
 */
package app.skills

import app.skill4.SkillFileEntry
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.Locale

object SkillFiles {

    private val allowedDotFiles = setOf(".gitignore", ".gitattributes", ".env")
    private val ignoredSystemFiles = setOf(".DS_Store", "Thumbs.db")

    /** Delete `skill_files_<skillId>/` and its contents. */
    fun deleteSkillFiles(baseDir: File, skillId: String) {
        // Any failure while deleting is swallowed, so the caller gets no signal that files remain.
        val dir = skillDirectory(baseDir, skillId)
        if (dir.exists()) {
            runCatching { dir.deleteRecursively() }
        }
    }

    /**
     * Checks the CJK Unified Ideographs, Extension A, Hiragana and Katakana, Hangul syllables and
     * compatibility ideograph blocks; decodeText treats a hit as the sign that a GBK decode
     * produced real text.
     */
    fun containsCjk(text: String): Boolean {
        for (ch in text) {
            val code = ch.code
            if (
                code in 0x4E00..0x9FFF ||
                code in 0x3400..0x4DBF ||
                code in 0x3040..0x30FF ||
                code in 0xAC00..0xD7AF ||
                code in 0xF900..0xFAFF
            ) {
                return true
            }
        }
        return false
    }

    /** Decodes a raw zip entry name, trying GBK for non-UTF-8 names that contain non-ASCII bytes. */
    fun decodeText(rawBytes: ByteArray, utf8Flag: Boolean): String {
        // Without the zip UTF-8 flag, a GBK result is kept only if it contains CJK characters;
        // otherwise the bytes are read as ISO-8859-1, which maps each byte to one character.
        if (!utf8Flag && hasNonAsciiByte(rawBytes)) {
            val gbk = runCatching { Charset.forName("GBK") }.getOrNull()
            if (gbk != null) {
                val candidate = runCatching { String(rawBytes, gbk) }.getOrNull()
                if (candidate != null && containsCjk(candidate)) {
                    return candidate
                }
            }
            return String(rawBytes, Charsets.ISO_8859_1)
        }
        return runCatching { String(rawBytes, Charsets.UTF_8) }
            .getOrElse { String(rawBytes, Charsets.ISO_8859_1) }
    }

    fun hasNonAsciiByte(bytes: ByteArray): Boolean =
        bytes.any { (it.toInt() and 0xFF) > 0x7F }

    fun md5Hex(input: String): String {
        val digest = MessageDigest.getInstance("MD5")
        val bytes = digest.digest(input.toByteArray(Charsets.UTF_8))
        val bigInt = java.math.BigInteger(1, bytes)
        // BigInteger drops leading zero digits, so padding keeps the hex string at 32 characters.
        return bigInt.toString(16).padStart(32, '0')
    }

    fun readZip(bytes: ByteArray): Result<List<SkillFileEntry>> = runCatching {
        ByteArrayInputStream(bytes).use { input ->
            readEntries(input)
        }
    }

    fun readEntries(input: InputStream): List<SkillFileEntry> {
        val entries = mutableListOf<SkillFileEntry>()
        ZipArchiveInputStream(input, "UTF-8").use { zip ->
            var entry = zip.nextZipEntry
            while (entry != null) {
                if (!entry.isDirectory()) {
                    val rawBytes = entry.rawName
                    // A missing general purpose bit counts the same as an unset UTF-8 flag.
                    val utf8Flag = entry.generalPurposeBit?.usesUTF8ForNames() == true
                    val rawName = decodeText(rawBytes, utf8Flag)
                    if (isExtractable(rawName)) {
                        // readBytes reads the current entry's data to its end, so each kept file
                        // is held in memory in full.
                        val content = zip.readBytes()
                        // The name shown is the last path segment; the path inside the zip places
                        // the entry in its folder and tells "a/SKILL.md" from "b/SKILL.md".
                        val relativePath = rawName.substringAfterLast('/')
                        // The text after the last dot of the file name, lowercased; a name with no
                        // dot gives an empty type.
                        val fileType = relativePath.substringAfterLast('.', "").lowercase(Locale.ROOT)
                        entries += SkillFileEntry(
                            name = relativePath,
                            relativePath = rawName,
                            content = content,
                            size = content.size.toLong(),
                            fileType = fileType,
                        )
                    }
                }
                entry = zip.nextZipEntry
            }
        }
        return entries
    }

    /**
     * Rejects blank paths, anything inside a __MACOSX folder, paths ending in '/', .DS_Store and
     * Thumbs.db, and dot files other than .gitignore, .gitattributes and .env; so "a/.env" is kept
     * and "a/.hidden" is not.
     */
    fun isExtractable(path: String): Boolean {
        if (path.isBlank()) return false
        if (path.startsWith("__MACOSX/") || path.contains("/__MACOSX/")) return false
        val fileName = path.substringAfterLast('/')
        if (fileName.isBlank()) return false
        if (fileName in ignoredSystemFiles) return false
        if (fileName.startsWith(".") && fileName !in allowedDotFiles) return false
        return true
    }

    fun skillDirectory(baseDir: File, skillId: String): File =
        File(baseDir, "skill_files_$skillId")

    fun writeEntry(baseDir: File, skillId: String, entry: SkillFileEntry): File {
        val root = skillDirectory(baseDir, skillId)
        if (!root.exists()) root.mkdirs()

        // Hashing the whole in-zip path gives "a/SKILL.md" and "b/SKILL.md" different files, while
        // writing the same path twice overwrites one file.
        val hash = md5Hex(entry.relativePath)
        val fileName = if (entry.fileType.isNotEmpty()) "$hash.${entry.fileType}" else hash
        val destination = File(root, fileName)
        destination.writeBytes(entry.content)
        return destination
    }
}
