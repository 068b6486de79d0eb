package app.payload;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;

/**
 * Finds the signing block that sits just before the zip central directory of an apk and splits it
 * into its id-value entries (the payloads PayloadReader reads).
 */
public final class PayloadDecoder {

    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private PayloadDecoder() {
    }

    /**
     * Returns the whole block (leading size, entries, trailing size and magic) and its offset in the
     * file.
     */
    public static Pair<ByteBuffer, Long> findBlock(FileChannel channel) throws IOException, PayloadException {
        long centralDirOffset = findCentralDirOffset(channel);
        if (centralDirOffset < 32) {
            throw new PayloadException("central directory offset too small: " + centralDirOffset);
        }
        ByteBuffer footer = read(channel, centralDirOffset - 24, 24);
        long size = footer.getLong(0);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            throw new PayloadException("no signing block before the central directory");
        }
        long total = size + 8;
        long start = centralDirOffset - total;
        if (size < 24 || start < 0 || total > Integer.MAX_VALUE) {
            throw new PayloadException("signing block size out of range: " + size);
        }
        ByteBuffer block = read(channel, start, (int) total);
        if (block.getLong(0) != size) {
            throw new PayloadException("signing block sizes differ");
        }
        return new Pair<>(block, start);
    }

    /**
     * Reads the id-value entries of a block from findBlock; each entry is a length (8 bytes), an id
     * (4 bytes) and length - 4 bytes of value, handed out as a slice of the block.
     */
    public static Map<Integer, ByteBuffer> parseValues(ByteBuffer block) throws PayloadException {
        ByteBuffer entries = block.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        entries.position(8);
        entries.limit(block.capacity() - 24);
        Map<Integer, ByteBuffer> values = new LinkedHashMap<>();
        while (entries.hasRemaining()) {
            if (entries.remaining() < 8) {
                throw new PayloadException("truncated entry length");
            }
            long length = entries.getLong();
            if (length < 4 || length > entries.remaining()) {
                throw new PayloadException("entry length out of range: " + length);
            }
            int next = entries.position() + (int) length;
            int id = entries.getInt();
            ByteBuffer value = entries.slice();
            value.limit((int) length - 4);
            values.put(id, value);
            entries.position(next);
        }
        return values;
    }

    private static long findCentralDirOffset(FileChannel channel) throws IOException, PayloadException {
        long fileSize = channel.size();
        if (fileSize < EOCD_MIN_SIZE) {
            throw new PayloadException("file too small for a zip");
        }
        int tail = (int) Math.min(fileSize, EOCD_MIN_SIZE + 0xffff);
        ByteBuffer buffer = read(channel, fileSize - tail, tail);
        // The end record is followed by a comment of up to 65535 bytes whose length it records.
        for (int i = tail - EOCD_MIN_SIZE; i >= 0; i--) {
            if (buffer.getInt(i) == EOCD_SIGNATURE
                    && (buffer.getShort(i + 20) & 0xffff) == tail - EOCD_MIN_SIZE - i) {
                return buffer.getInt(i + 16) & 0xffffffffL;
            }
        }
        throw new PayloadException("no zip end of central directory record");
    }

    private static ByteBuffer read(FileChannel channel, long position, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (channel.read(buffer, position + buffer.position()) < 0) {
                throw new IOException("unexpected end of file");
            }
        }
        buffer.flip();
        return buffer;
    }
}
