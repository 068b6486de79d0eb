package app.landemex.submit;

/**
 * LandeMexBenefitSnapshot
 *
 */
public final class LandeMexBenefitSnapshot {

    // 是否加载
    private final boolean loaded;
    // credits
    private final long credits;


    /**
     * 创建实例
     *
     * @param loaded  是否加载
     * @param credits credits
     */
    public LandeMexBenefitSnapshot(boolean loaded, long credits) {
        // No validation; credits may be zero or negative.
        this.loaded = loaded;
        this.credits = credits;
    }

    /**
     * 获取 credits
     *
     * @return credits
     */
    public final long getCredits() {
        return credits;
    }

    /**
     * 获取 加载情况
     *
     * @return loaded
     */
    public final boolean isLoaded() {
        return loaded;
    }

    /**
     * 判断是否相等
     *
     * @param o other
     * @return true or false
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The class is final, so instanceof cannot admit a subclass with extra state.
        if (!(o instanceof LandeMexBenefitSnapshot)) return false;

        LandeMexBenefitSnapshot other = (LandeMexBenefitSnapshot) o;
        if (this.loaded != other.loaded) return false;
        return this.credits == other.credits;
    }

    /**
     * hashCode
     *
     * @return code
     */
    @Override
    public int hashCode() {
        int result = Boolean.hashCode(this.loaded);
        // Example: loaded=true and credits=5 give 1231 * 31 + 5 = 38166.
        result = result * 31 + Long.hashCode(this.credits);
        return result;
    }

    /**
     * toString
     *
     * @return string
     */
    @Override
    public String toString() {
        return "LandeMexBenefitSnapshot(loaded=" + this.loaded + ", credits=" + this.credits + ")";
    }

}
