/*
 * Callback taking an f_2 and two b_2 values, named oldTier and newTier.
 */
package app.callbacks2;

import refresh.f_2;

import app.tier.b_2;

public interface PairCallback {
    void onPairChanged(f_2 view, b_2 oldTier, b_2 newTier);
}
