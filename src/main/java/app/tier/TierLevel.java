/*
 * Models twelve fixed levels ranked 0 to 10 that alternate non-terminal and terminal, with VALUES
 * holding them in array order. next moves forward by indexing VALUES at rank + 1, and dominates
 * compares ranks and breaks ties with the terminal flag.
 */
package app.tier;

/**
 * TierLevel
 *
 */
public class TierLevel {

    /**
     * level variables
     */
    public final static TierLevel LEVEL_0 = new TierLevel(0, false);
    public final static TierLevel LEVEL_1 = new TierLevel(1, true);

    public final static TierLevel LEVEL_2 = new TierLevel(2, false);
    public final static TierLevel LEVEL_3 = new TierLevel(3, true);

    public final static TierLevel LEVEL_4 = new TierLevel(4, false);
    public final static TierLevel LEVEL_5 = new TierLevel(5, true);

    public final static TierLevel LEVEL_6 = new TierLevel(6, false);
    public final static TierLevel LEVEL_7 = new TierLevel(7, true);

    public final static TierLevel LEVEL_8 = new TierLevel(8, false);
    public final static TierLevel LEVEl_9 = new TierLevel(9, true);

    public final static TierLevel LEVEL_10A = new TierLevel(10, false);
    /**
     * Two levels share rank 10, so a level's VALUES position equals its rank for every level
     * except LEVEL_10B, which sits at position 11.
     */
    public final static TierLevel LEVEL_10B = new TierLevel(10, true);

    /**
     * VALUES
     */
    public final static TierLevel VALUES[] = {
            LEVEL_0,
            LEVEL_1,
            LEVEL_2,
            LEVEL_3,
            LEVEL_4,
            LEVEL_5,
            LEVEL_6,
            LEVEL_7,
            LEVEL_8,
            LEVEl_9,
            LEVEL_10A,
            LEVEL_10B
    };

    /**
     * value
     */
    public final int rank;

    /**
     * terminal
     */
    public final boolean terminal;

    /**
     * rank is not unique: LEVEL_10A and LEVEL_10B both carry 10.
     */
    public TierLevel(int rank, boolean terminal) {
        this.rank = rank;
        this.terminal = terminal;
    }


    /**
     * rank 更小时为 true; rank 相等时, 非终端或为 LEVEl_9 则为 true
     *
     * @param other level
     * @return true false
     */
    public boolean dominates(TierLevel other) {
        // && binds tighter than ||, so equal ranks count only for non-terminal levels or LEVEl_9.
        // For example, LEVEL_2 dominates LEVEL_2 but LEVEL_3 does not dominate LEVEL_3, and
        // LEVEL_10A dominates LEVEL_10B but not the reverse.
        return this.rank < other.rank || (!terminal || LEVEl_9 == this) && this.rank == other.rank;
    }

    /**
     * next level, if terminal level, return current
     *
     * @return new level
     */
    public TierLevel next() {
        // Each non-terminal level's next array slot is its terminal partner, so LEVEL_4.next() is
        // LEVEL_5 and LEVEL_10A.next() is LEVEL_10B at slot 11. Terminal levels return themselves,
        // so the index never passes 11.
        return terminal ? this : VALUES[rank + 1];
    }


}
