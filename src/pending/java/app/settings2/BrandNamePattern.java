package app.settings2;

import vx.r_2;

public abstract class BrandNamePattern {
    // Matches the brand name unless it is part of a path, a handle or a domain.
    public static final vx.p_2 pattern = new vx.p_2(
            "(?<![/@.])acmeapp(?!\\.(ai|com|cn))",
            r_2.IGNORE_CASE
    );

    public static final vx.p_2 getPattern() {
        return pattern;
    }
}
