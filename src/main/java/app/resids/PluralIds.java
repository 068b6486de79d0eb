package app.resids;

/**
 * These fields are not final, so values are read at runtime rather than inlined.
 */
public abstract class PluralIds {
    public static int pluralId1 = 2131957491;
    public static int pluralId2 = 2131957492;
    public static int pluralId3 = 2131957493;
    public static int pluralId4 = 2131957494;
}
