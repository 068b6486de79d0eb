/*
 * Builds small zips in memory and checks that PayloadReader reads ID-value pairs from a block
 * placed just before the central directory. apkWith writes a one-entry zip with a comment, splices
 * in a block in the APK signing block layout, and moves the end record's central directory offset
 * to match. One test reads back string, byte and missing payloads and the key order. The other
 * expects null for a zip without a block, an entry that overruns the block, and a tiny file.
 */
package app.payload

import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

/** Payloads are read from the signing block that sits before a zip's central directory. */
class PayloadReaderTest {

    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun readsEachPayloadOfTheSigningBlockOfACommentedZip() {
        // Two entries: a 9-byte string and three raw bytes.
        val apk = apkWith(mapOf(0x71777777 to "channel-a".toByteArray(), 7 to byteArrayOf(1, 2, 3)))

        assertEquals("channel-a", PayloadReader.readPayloadString(apk, 0x71777777))
        assertArrayEquals(byteArrayOf(1, 2, 3), PayloadReader.readPayload(apk, 7))
        assertNull(PayloadReader.readPayload(apk, 8))
        // Map keys keep the order in which the entries were written.
        assertEquals(listOf(0x71777777, 7), PayloadReader.readPayloadMap(apk)!!.keys.toList())
    }

    @Test
    fun aZipWithNoBlockOrABadEntryLengthGivesNoPayloads() {
        // A zip with no block gives null, not an empty map.
        assertNull(PayloadReader.readPayloadMap(apkWith(null)))
        // An entry that claims more bytes than the block holds.
        assertNull(PayloadReader.readPayloadMap(apkWith(mapOf(1 to byteArrayOf(9)), entryLengthDelta = 100)))
        // Ten bytes cannot hold the 22-byte end-of-central-directory record.
        assertNull(PayloadReader.readPayloadMap(tmp.newFile().apply { writeBytes(ByteArray(10)) }))
    }

    /** A one-entry zip with a comment; a signing block of [values] is put before its central directory. */
    private fun apkWith(values: Map<Int, ByteArray>?, entryLengthDelta: Long = 0): File {
        val zip = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { z ->
                z.putNextEntry(ZipEntry("classes.dex"))
                z.write("dex".toByteArray())
                z.closeEntry()
                z.setComment("note")
            }
        }.toByteArray()
        val file = tmp.newFile()
        if (values == null) return file.apply { writeBytes(zip) }
        // The end record is 22 bytes plus its comment, and "note" is 4 bytes, so the record starts
        // 26 bytes before the end.
        val eocd = zip.size - 22 - 4
        // In the end record, the central directory's start offset sits at byte 16, little-endian.
        val cdOffset = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN).getInt(eocd + 16)
        // Each entry is an 8-byte length, a 4-byte id and its value: (12 + 9) + (12 + 3) = 36.
        val entries = values.entries.sumOf { 12 + it.value.size }
        // Leading 8-byte size, entries, trailing 8-byte size and 16-byte magic: 8 + 36 + 24 = 68
        // bytes.
        val block = ByteBuffer.allocate(8 + entries + 24).order(ByteOrder.LITTLE_ENDIAN)
        // Both size fields count everything after the leading one: 36 + 24 = 60.
        block.putLong((entries + 24).toLong())
        // The entry length covers id and value; with entryLengthDelta 100, a one-byte value claims
        // 105 bytes.
        values.forEach { (id, value) -> block.putLong(4L + value.size + entryLengthDelta).putInt(id).put(value) }
        block.putLong((entries + 24).toLong()).put("APK Sig Block 42".toByteArray())
        val out = zip.copyOfRange(0, cdOffset) + block.array() + zip.copyOfRange(cdOffset, zip.size)
        // The end record moved by the block's size, so its offset field is rewritten to cdOffset +
        // capacity.
        ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN).putInt(eocd + block.capacity() + 16, cdOffset + block.capacity())
        return file.apply { writeBytes(out) }
    }
}
