/*
 * Builds media entries from the files directly inside one directory and can wrap them into a
 * folder entry. scanMedia reads one selection config before its loop and drops files whose suffix
 * fails the per-type check or allow list. It also skips empty files, reads width, height and
 * duration, and applies duration limits and an optional filter before filling one LocalMedia per
 * kept file. loadFolder runs the scan, passes the list to o_2.d and describes the folder from the
 * list's first element.
 */
package media.scan;

import android.content.Context;
import android.text.TextUtils;

import cc.e_2;
import cc.f_2;
import cc.g_2;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;

import gc.b_2;

import java.io.File;
import java.io.FileFilter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import app.parse.j_2;
import app.parse.l_2;
import app.parse.o_2;
import app.parse.s_2;

public abstract class MediaScanner {

    public static ArrayList<com.luck.picture.lib.entity.LocalMedia> scanMedia(Context context, final String cameraPath) {
        // A null or empty path returns null, while a missing directory or a failed listing returns
        // an empty list; loadFolder treats both cases as no folder.
        if (TextUtils.isEmpty(cameraPath)) {
            return null;
        }
        ArrayList<com.luck.picture.lib.entity.LocalMedia> result = new ArrayList<>();
        File newFile = new File(cameraPath);
        if (newFile.exists()) {
            File[] files = newFile.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return !pathname.isDirectory();
                }
            });
            if (files != null) {
                f_2 config = g_2.c().d();
                MessageDigest messageDigest = null;
                try {
                    // If MD5 is unavailable the loop still runs, and each id falls back to the
                    // file's timestamp in seconds.
                    messageDigest = MessageDigest.getInstance("MD5");
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                for (File file : files) {
                    String suffix = j_2.i(file.getAbsolutePath());
                    // When config.a equals one of the three e_2 values, the file must pass the
                    // matching d_2 suffix check and, if that type's list (R, S or T) is non-null
                    // and non-empty, appear in it; a null or empty list allows every suffix. For
                    // any other config.a value, no suffix test runs here.
                    if (config.a == e_2.c()) {// 图片类型
                        if (!cc.d_2.i(suffix)) {
                            continue;
                        }
                        if (config.R != null && config.R.size() > 0 && !config.R.contains(suffix)) {
                            continue;
                        }
                    } else if (config.a == e_2.d()) {// 视频类型
                        if (!cc.d_2.j(suffix)) {
                            continue;
                        }
                        if (config.S != null && config.S.size() > 0 && !config.S.contains(suffix)) {
                            continue;
                        }
                    } else if (config.a == e_2.b()) {// 音频类型
                        if (!cc.d_2.d(suffix)) {
                            continue;
                        }
                        if (config.T != null && config.T.size() > 0 && !config.T.contains(suffix)) {
                            continue;
                        }
                    }
                    // Applies whatever config.a is: while config.E is false, suffixes that pass
                    // d_2.f are dropped.
                    if (!config.E && cc.d_2.f(suffix)) {
                        continue;
                    }

                    String path = file.getAbsolutePath();
                    long size = file.length();
                    // 只处理长度大于0的文件
                    if (size > 0) {
                        long id;
                        if (messageDigest != null) {
                            messageDigest.update(path.getBytes());
                            // digest() returns the 16-byte hash and resets the digest for the next
                            // file. BigInteger(1, ...) reads the hash as unsigned, and longValue
                            // keeps only its low 64 bits, so the id depends only on the path
                            // string.
                            id = new BigInteger(1, messageDigest.digest()).longValue();
                        } else {
                            id = file.lastModified() / 1000L;
                        }
                        long bucketId = s_2.e(newFile.getName().hashCode());
                        // Converts milliseconds to whole seconds with truncation: 5999 ms gives 5.
                        long dateAdd = file.lastModified() / 1000L;
                        long duration = 0;
                        int width = -1;
                        int height = -1;
                        if (cc.d_2.j(suffix)) {
                            b_2 metadata = j_2.l(context, path);
                            width = metadata.c();
                            height = metadata.b();
                            duration = metadata.a();
                        } else if (cc.d_2.d(suffix)) {
                            b_2 item = j_2.d(context, path);
                            width = item.c();
                            height = item.b();
                            duration = item.a();
                        } else {
                            b_2 item = j_2.f(context, path);
                            width = item.c();
                            height = item.b();
                        }

                        if (cc.d_2.j(suffix) || cc.d_2.d(suffix)) {
                            if (config.r > 0 && duration < config.r) {
                                continue;
                            }
                            // && binds tighter than ||, so a zero duration is always dropped
                            // whatever q is. With r = 1000 and q = 60000, a duration of 500 is
                            // dropped by r, 70000 and 0 are dropped by this line, and 30000 is
                            // kept.
                            if (config.q > 0 && duration > config.q || duration == 0) {
                                continue;
                            }
                        }
                        com.luck.picture.lib.entity.LocalMedia media = LocalMedia.a();
                        media.g0(id);
                        media.n0(path);
                        media.p0(path);
                        media.d0(file.getName());
                        media.m0(newFile.getName());
                        media.b0(duration);
                        media.R(config.a);
                        media.i0(suffix);
                        media.s0(width);
                        media.f0(height);
                        media.r0(size);
                        media.O(bucketId);
                        media.a0(dateAdd);
                        // A non-null U0 whose a(media) returns true excludes the file; q0 gets the
                        // path only when l_2.f() is true and null otherwise.
                        if (config.U0 == null || !config.U0.a(media)) {
                            media.q0(l_2.f() ? path : null);
                            result.add(media);
                        }
                    }
                }
            }
        }
        return result;
    }

    public static LocalMediaFolder loadFolder(Context context, String cameraPath) {
        ArrayList<com.luck.picture.lib.entity.LocalMedia> folderWindow = scanMedia(context, cameraPath);
        if (folderWindow != null) {
            if (folderWindow.size() > 0) {
                // o_2.d receives the list before index 0 is read, so the folder's p, n, o and k
                // values come from whichever element is first after that call.
                o_2.d(folderWindow);
                LocalMedia media = folderWindow.get(0);
                LocalMediaFolder folder = new LocalMediaFolder();
                folder.p(media.u());
                folder.n(media.v());
                folder.o(media.r());
                folder.k(media.e());
                folder.q(folderWindow.size());
                folder.m(folderWindow);
                return folder;
            }
        }
        return null;
    }

}
