/*
 * Rewrites image request URLs before loading. resolveUrl reads the load options and appends query
 * parameters (original, support=webp, facecenter), then rewrites a "tools/im/<width>x<height>"
 * path segment through applySize. closestSize rounds a requested width up to an entry in SIZES,
 * and parseWidth reads the width currently in the matched segment. Every member is static, and the
 * only shared state is the constant patterns and the size table.
 */
package imageloading;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import imageoptions.ImageLoadOptions;
import kotlin.ranges.RangesKt;

/**
 * 工具类，用于将URL改写为可缩小的图片URL
 */
public abstract class ImageUrlHelper {
    public static final String TAG = "b";

    /**
     * Matches "tools/im/" followed by digits, an optional "x" and optional further digits, e.g.
     * "tools/im/120x" or "tools/im/300x200"; applySize rewrites only the first match.
     */
    public static final Pattern TOOLS_IMAGE_PATTERN = Pattern.compile("tools/im/\\d+x?\\d*");
    public static final Pattern NUMBER_PATTERN = Pattern.compile("\\d+");

    /**
     * Kept in ascending order, because closestSize stops at the first entry that is not smaller
     * than the request.
     */
    public static final int[] SIZES = {50, 80, 100, 150, 200, 300, 400, 500, 600, 720, 800, 1000};


    /**
     * Rewrites run in a fixed order: original or webp first, then facecenter, then size. A
     * positive width option overrides Glide's target width and keeps the model's headers. The
     * other two return paths build the GlideUrl from the string alone.
     */
    public static GlideUrl resolveUrl(GlideUrl model, int width, Options options) {
        String url = model.toStringUrl();
        // A model with no string form is returned untouched.
        if (url == null) {
            return model;
        }

        Boolean loadOriginal = options.get(ImageLoadOptions.INSTANCE.getOriginalOption());
        // When original loading is requested, the webp parameter is never added.
        if (loadOriginal != null && loadOriginal) {
            url = appendParam(url, "original", true);
        } else {
            // Any exception while parsing is swallowed, and url keeps whatever was appended before
            // it.
            try {
                Uri uri = Uri.parse(url);
                if (isWebpSupported() && uri != null) {
                    String path = uri.getPath();
                    String filename = uri.getLastPathSegment();
                    // "/tools/im/200x/a.png" qualifies, but "/tools/im/200x/a.9.png" does not,
                    // even though it also ends in ".png".
                    if (path != null && filename != null && path.startsWith("/tools/im")
                            && (filename.endsWith(".png") || filename.endsWith(".jpg") || filename.endsWith(".jpeg"))
                            && !filename.endsWith(".9.png")) {
                        url = appendParam(url, "support", "webp");
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }

        Boolean facecenter = options.get(ImageLoadOptions.INSTANCE.getFaceCenterOption());
        if (facecenter != null && facecenter) {
            url = appendParam(url, "facecenter", true);
        }

        Integer imageWidth = options.get(ImageLoadOptions.INSTANCE.getWidthOption());
        boolean resized = false;
        if (imageWidth != null && imageWidth > 0) {
            resized = true;
        }
        Integer imageHeight = options.get(ImageLoadOptions.INSTANCE.getHeightOption());
        // A height applies only together with a positive width option; otherwise -1 disables the
        // height branch in applySize.
        int maxHeight = resized && imageHeight != null ? imageHeight : -1;

        if (resized) {
            url = applySize(url, imageWidth, maxHeight);
            return new GlideUrl(url, model::getHeaders);
        }

        // Glide's target width; when it is not positive, only the appended parameters change.
        if (width > 0) {
            url = resizeUrl(url, width);
            return new GlideUrl(url);
        }

        return new GlideUrl(url);
    }

    /**
     * Picks "?" or "&" depending on whether the URL already contains "?". If the exact text
     * "name=value" already appears, the URL is returned as is, so repeated calls add nothing.
     * Example: appendParam("a.jpg?x=1", "original", true) gives "a.jpg?x=1&original=true".
     */
    public static String appendParam(String url, String name, Object value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            return url;
        }

        if (url.contains(name + "=" + value)) {
            return url;
        }

        StringBuilder newParam = new StringBuilder(url);
        if (url.contains("?")) {
            newParam.append("&");
        } else {
            newParam.append("?");
        }
        newParam.append(name).append("=").append(value);
        url = newParam.toString();
        return url;
    }

    /**
     * Returns a constant true, so the webp branch in resolveUrl depends only on the path and the
     * file name.
     */
    public static boolean isWebpSupported() {
        return true;
    }

    /**
     * 将URL转换为固定大小
     *
     * @param url      原URL
     * @param maxWidth 限定的宽度
     * @return 指定缩略大小的URL
     */
    public static String resizeUrl(String url, int maxWidth) {
        // A height of 0 skips the height calculation in applySize.
        return applySize(url, maxWidth, 0);
    }

    /**
     * Example: maxWidth 250 rounds to 300, so "tools/im/1000x" becomes "tools/im/300x".
     * "tools/im/200x" keeps 200 and stays unchanged when no height is given. With maxHeight 100,
     * 200 becomes "tools/im/200x80", since 200*100/250 = 80.
     */
    public static String applySize(String url, int maxWidth, int maxHeight) {
        Matcher matcher = TOOLS_IMAGE_PATTERN.matcher(url);
        // 只处理 tools/im 路径的图片
        if (matcher.find()) {
            try {
                String toResize = matcher.group();
                int originWidth = parseWidth(toResize);
                int width = closestSize(SIZES, maxWidth);
                String newSize;
                boolean shouldReplace = false;
                // An origin width of 0 counts as unknown and is replaced by the rounded width.
                if (originWidth == 0 || originWidth > width) {
                    newSize = width + "x";
                    shouldReplace = true;
                } else {
                    width = originWidth;
                    newSize = width + "x";
                }
                // 处理固定高度，按宽高比计算高度
                if (maxHeight > 0 && width > 0) {
                    // The ratio uses the requested maxWidth, not the rounded width, and the result
                    // is truncated by the int cast.
                    newSize = width + "x" + (int) (width * ((float) maxHeight / (float) maxWidth));
                    shouldReplace = true;
                }
                if (shouldReplace) {
                    // Replaces only the first match, the segment found above; the rest of the URL
                    // is kept.
                    url = matcher.replaceFirst("tools/im/" + newSize);
                }
            } catch (Exception e) {
                // If parsing fails, for example on a digit run too long for int, the error is
                // logged and the URL is returned unchanged.
                Log.e(TAG, "getWidth error:", e);
            }
        }
        return url;
    }

    /**
     * Returns the smallest entry not less than size, or the last entry when size is larger than
     * all of them. Example: 250 gives 300, 5000 gives 1000 and 0 gives 50. A null or empty table
     * returns size itself.
     */
    public static int closestSize(int[] sizes, int size) {
        if (sizes == null || sizes.length == 0) {
            return size;
        }
        int index = 0;
        for (int i = 0; i < sizes.length; i++) {
            if (size > sizes[i]) {
                index++;
            } else {
                break;
            }
        }
        // Only the upper bound can take effect: index reaches sizes.length when size exceeds every
        // entry.
        index = RangesKt.coerceIn(index, 0, sizes.length - 1);
        return sizes[index];
    }

    /**
     * 从URL中解析尺寸
     *
     * @param sizeSegment e.g. tools/im/120x
     * @return 找到的第一个数字，即宽度；找不到时抛出 IllegalArgumentException
     */
    public static int parseWidth(String sizeSegment) {
        Matcher matcher = NUMBER_PATTERN.matcher(sizeSegment);
        if (!matcher.find()) {
            throw new IllegalArgumentException("not find number");
        }
        // For "tools/im/300x200" this parses 300.
        return Integer.parseInt(matcher.group());
    }
}
