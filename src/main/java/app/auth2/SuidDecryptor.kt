/*
 * Decrypts a Base64 string by splitting off a 12-byte IV and running AES/GCM with a 128-bit tag.
 * Blank input, a too-short payload or any exception yields an empty string, and exceptions are
 * also logged as warnings.
 */
package app.auth2

import app.landemex.LogRegistry
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

internal object SuidDecryptor {
    /**
     * 解密 SUID。
     * 返回空串表示解密失败。
     */
    fun decrypt(suidBase64: String?): String {
        if (suidBase64.isNullOrBlank()) return ""
        return runCatching {
            val full = Base64.getDecoder().decode(suidBase64)
            // Needs more than 12 IV bytes plus 16 tag bytes. For example, 40 bytes leaves 28 of
            // ciphertext and tag, which gives 12 plaintext bytes. This return exits decrypt
            // itself.
            if (full.size <= 28) return ""
            val iv = full.copyOfRange(0, 12)
            val ct = full.copyOfRange(12, full.size)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            val spec = GCMParameterSpec(128, iv)
            val keyBytes = "SUID_AES_KEY_PLACEHOLDER".toByteArray(Charsets.UTF_8)
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(keyBytes, "AES"), spec)
            val plain = cipher.doFinal(ct)
            String(plain, Charsets.UTF_8)
        }.onFailure { e ->
            if ((LogRegistry.isEnabled || LogRegistry.debugEnabled) && LogRegistry.loggers.isNotEmpty()) {
                for (l in LogRegistry.loggers) l.w("SuidDecryptor", "decrypt SUID failed", e)
            }
        }.getOrElse { "" }
    }
}
