/*
 * Compares the app's first-install time with the one saved in SharedPreferences to tell a first
 * install, a normal later start and a reinstall apart. A saved time more than 2000 ms away from
 * the current one counts as a reinstall: is_common_install becomes false, the new time is saved,
 * and the install, deep-link and id entries below are reset or removed. getInstallType reports
 * that flag as "1" for a common install and "2" otherwise.
 */
package analytics2;

import android.content.Context;

import engine.util.AppInstallInfo;
import engine.util.Logger;
import engine.util.SharedPreferenceManager;

public class InstallTimeChecker {
    // 公共方法用于获取安装类型
    public static String getInstallType() {
        // Gives "1" until checkInstallTime has marked a reinstall.
        return SharedPreferenceManager.getInstance().getBoolean2("is_common_install", true)
                ? "1"
                : "2";
    }

    public void checkInstallTime(Context context) {
        long firstInstallTime = AppInstallInfo.getFirstInstallTime(context);
        long cachedInstallTime = SharedPreferenceManager.getInstance().getLong2("apk_install_time", 0L);

        // 判断是否在时间容差范围内
        long timeDiff = Math.abs(firstInstallTime - cachedInstallTime);
        boolean isSameInstall = timeDiff <= 2000L;

        Logger.d("BackupManager", "firstInstallTime:  " + firstInstallTime);
        Logger.d("BackupManager", "cachedInstallTime: " + cachedInstallTime);
        Logger.d("BackupManager", "Time difference: " + timeDiff + "ms, Tolerance: 2000ms, Is same install: " + isSameInstall);

        // 获取不到安装时间，直接返回
        if (firstInstallTime == 0) {
            return;
        }

        // No saved time means the first run after the first install; only the time is saved, and
        // is_common_install keeps its default.
        if (cachedInstallTime == 0) {
            SharedPreferenceManager.getInstance().putLong2("apk_install_time", firstInstallTime);
            Logger.d("BackupManager", "First installed, First start");
        } else {
            // Same install: nothing is written, only logged.
            if (isSameInstall) {
                boolean isCommonInstall = SharedPreferenceManager.getInstance()
                        .getBoolean2("is_common_install", true);
                Logger.d("BackupManager", isCommonInstall ? "First installation, Not first start" : "Not first installation, Not first start");
            } else {
                // 非首次安装但首次运行：数据重置
                SharedPreferenceManager.getInstance().putBoolean2("is_common_install", false);
                // Saving the new time makes later starts of this install count as the same
                // install.
                SharedPreferenceManager.getInstance().putLong2("apk_install_time", firstInstallTime);
                Logger.d("BackupManager", "Not first installed, First start\uff0creset data");
                SharedPreferenceManager.getInstance().putBoolean2("install_send", false);
                SharedPreferenceManager.getInstance().putBoolean2("install_track", false);
                SharedPreferenceManager.getInstance().putBoolean2("delay_deep_link_send", false);
                SharedPreferenceManager.getInstance().putInt2("install_state", 0);
                SharedPreferenceManager.getInstance().putBoolean2("is_refresh_install", false);
                SharedPreferenceManager.getInstance().remove2("is_first_sdk_start");
                SharedPreferenceManager.getInstance().remove2("baidu_campaign_id");
                SharedPreferenceManager.getInstance().remove2("gdt_click_id");
                SharedPreferenceManager.getInstance().remove2("appset_id");
            }
        }
    }
}
