/*
 * Maps numeric ad-format codes to enum constants and back, with OTHER (code 0) as the fallback for
 * any code that matches no constant.
 */
package torlelia;

public enum AdType {
    /**
     * 激励视频
     */
    RewardVideo(1),
    /**
     * 开屏广告
     */
    Splash(2),
    /**
     * 插屏广告
     */
    Interstitial(3),
    /**
     * 插屏视频广告
     */
    InterstitialVideo(4),
    /**
     * 横幅广告
     */
    Banner(5),
    /**
     * 原生广告
     */
    Native(6),
    /**
     * 原生视频广告
     */
    NativeVideo(7),
    /**
     * 大横幅广告
     */
    LargeBanner(8),
    /**
     * 视频贴片广告
     */
    VideoOverlay(9),
    /**
     * 中等尺寸横幅广告
     */
    MediumBanner(10),
    /**
     * 其他
     */
    OTHER(0);

    /**
     * Public and final, so reading the field directly and calling getValue() always give the same
     * code.
     */
    public final int value;

    AdType(int value) {
        this.value = value;
    }

    /**
     * Scans values() in declaration order; an unmatched code such as 42 returns OTHER, and so does
     * 0.
     */
    public static AdType fromValue(int value) {
        for (AdType type : AdType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return OTHER;
    }

    public int getValue() {
        return value;
    }
}
