package partner.torlelia;

/**
 * Constant names must match the strategy strings exactly.
 */
public enum ReportingStrategy {
    // 上报到所有平台
    ALL,
    // 只上报到 TorleLia
    ONLY_SOLAR,
    //根据归因结果上报
    Attributed
}
