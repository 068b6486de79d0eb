/*
 * Reads numbered payload entries from a block inside an APK file. readPayloadMap opens the file
 * read-only, has PayloadDecoder find the block and parse it into id-to-ByteBuffer entries, then
 * closes the channel and the file. readPayload picks one id and copies its bytes out through
 * toByteArray, and readPayloadString decodes those bytes as UTF-8. IOException and
 * PayloadException are logged and lead to a null result instead of being thrown.
 */
package app.payload;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import engine.util.Logger;

/**
 * PayloadReader : 读取文件内的 payload 数据
 *
 */
public abstract class PayloadReader {

    // tag
    private static final String TAG = "PayloadReader";

    /**
     * 读取文件内的 payload 数据
     *
     * @param apk     apk file
     * @param payload payload
     * @return bytes
     */
    public static byte[] readPayload(File apk, int payload) {
        // A null map means the file could not be opened, read or parsed. That case and an id
        // absent from the map both return null, so callers cannot tell them apart.
        final Map<Integer, ByteBuffer> map = readPayloadMap(apk);
        if (null == map) {
            return null;
        }
        final ByteBuffer buffer = map.get(payload);
        return (null != buffer) ? toByteArray(buffer) : null;
    }

    /**
     * 读取文件内的所有 payload 数据
     *
     * @param apk apk file
     * @return map
     */
    public static Map<Integer, ByteBuffer> readPayloadMap(File apk) {
        Map<Integer, ByteBuffer> map = null;
        try {
            RandomAccessFile apkRaf = null;
            FileChannel channel = null;
            try {
                apkRaf = new RandomAccessFile(apk, "r");
                channel = apkRaf.getChannel();
                // findBlock returns a pair whose first element goes to parseValues. map is
                // assigned only after both succeed, so any exception here leaves it null.
                map = PayloadDecoder.parseValues(PayloadDecoder.findBlock(channel).getFirst());
            } catch (IOException e) {
                Logger.log(TAG + " 异常1", e.getMessage());
            } finally {
                // The channel and the file are closed in separate try blocks, so a failure while
                // closing one is logged and the other still gets closed.
                try {
                    if (channel != null) {
                        channel.close();
                    }
                } catch (IOException e) {
                    Logger.log(TAG + " 异常2", e.getMessage());
                }
                try {
                    if (apkRaf != null) {
                        apkRaf.close();
                    }
                } catch (IOException e) {
                    Logger.log(TAG + " 异常3", e.getMessage());
                }
            }
        } catch (PayloadException e) {
            // 解析失败时, 在关闭文件之后记录
            Logger.log(TAG + " 异常4", e.getMessage());
        }
        return map;
    }

    /**
     * 将 ByteBuffer 输出为 byte[]
     *
     * @param buffer buffer
     * @return bytes
     */
    public static byte[] toByteArray(ByteBuffer buffer) {
        // buffer-byte
        final byte[] src = buffer.array();
        // 偏移量
        final int arrayOffset = buffer.arrayOffset();
        // 起始位置
        final int start = arrayOffset + buffer.position();
        // 终点位置
        final int end = arrayOffset + buffer.limit();
        // 生成数组, 左闭右开
        return Arrays.copyOfRange(src, start, end);
    }

    /**
     * 将 byte[] 输出为 String
     *
     * @param apk     apk
     * @param payload payload
     * @return string
     */
    public static String readPayloadString(File apk, int payload) {
        // A null from readPayload stays null here rather than becoming an empty string.
        final byte[] bytes = readPayload(apk, payload);
        return (null != bytes) ? new String(bytes, StandardCharsets.UTF_8) : null;
    }

}
