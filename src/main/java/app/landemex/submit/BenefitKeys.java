/*
 * Builds three SubmitGateEffect.Resource objects once, each from a ResourceIds entry, and exposes
 * them both as public static fields and through getters on the INSTANCE singleton. The getters
 * read the shared static fields, so every caller gets the same objects, never new ones.
 */
package app.landemex.submit;

import app.common.ids.ResourceIds;

/**
 * BenefitKeys
 *
 */
public final class BenefitKeys {

    // instance 单例
    public final static BenefitKeys INSTANCE = new BenefitKeys();

    // key 1
    public final static SubmitGateEffect.Resource firstKey = new SubmitGateEffect.Resource(ResourceIds.firstKey);
    // key 2
    public final static SubmitGateEffect.Resource secondKey = new SubmitGateEffect.Resource(ResourceIds.secondKey);
    // key 3
    public final static SubmitGateEffect.Resource thirdKey = new SubmitGateEffect.Resource(ResourceIds.thirdKey);

    /**
     * getFirstKey
     *
     * @return key
     */
    public final SubmitGateEffect.Resource getFirstKey() {
        return secondKey;
    }

    /**
     * getSecondKey
     *
     * @return key
     */
    public final SubmitGateEffect.Resource getSecondKey() {
        return thirdKey;
    }

    /**
     * getThirdKey
     *
     * @return key
     */
    public final SubmitGateEffect.Resource getThirdKey() {
        return firstKey;
    }

}
