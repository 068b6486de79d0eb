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
    public final static BenefitKey.Resource firstKey = new BenefitKey.Resource(ResourceIds.firstKey);
    // key 2
    public final static BenefitKey.Resource secondKey = new BenefitKey.Resource(ResourceIds.secondKey);
    // key 3
    public final static BenefitKey.Resource thirdKey = new BenefitKey.Resource(ResourceIds.thirdKey);

    /**
     * getFirstKey
     *
     * @return key
     */
    public final BenefitKey.Resource getFirstKey() {
        return secondKey;
    }

    /**
     * getSecondKey
     *
     * @return key
     */
    public final BenefitKey.Resource getSecondKey() {
        return thirdKey;
    }

    /**
     * getThirdKey
     *
     * @return key
     */
    public final BenefitKey.Resource getThirdKey() {
        return firstKey;
    }

}
