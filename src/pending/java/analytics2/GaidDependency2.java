/*
 * Dependency that, when applied to an event, writes the GAID from the TorleLia singleton's ad info
 * into the property named by its target.
 */
package analytics2;

import android.text.TextUtils;

import engine.util.Logger;

/**
 * GAID依赖
 *
 */
public class GaidDependency2 extends Dependency {

    /**
     * 构造函数
     *
     * @param dependencyName 依赖名称
     * @param dependencyTarget 依赖目标（属性名）
     * @param isReady 依赖是否就绪
     */
    public GaidDependency2(String dependencyName, String dependencyTarget, boolean isReady) {
        super(dependencyName, dependencyTarget, isReady);
    }

    @Override
    public void applyTo(TorleLiaEvent event) {
        // An exception from reading the ad info or writing the event is logged rather than
        // propagated, and the event continues without the value.
        try {
            final String gaid = getGaid();
            event.putProperty(getDependencyTarget(), gaid);
            if (!TextUtils.isEmpty("")) {
                event.putCustomProperty(
                        "",
                        TorleLia.getInstance().getAdInfo().getGaidSource()
                );
            }
            if (!TextUtils.isEmpty("")) {
                event.putCustomProperty(
                        "",
                        TorleLia.getInstance().getAdInfo().getGaidDuration()
                );
            }
        } catch (Exception e) {
            Logger.e("DependencyGaid", "onDependencyChange json put error", e);
        }
    }

    /**
     * 获取GAID
     *
     * @return GAID
     */
    public String getGaid() {
        // Reads the GAID afresh on every call, so the value reflects the ad info object's current
        // state.
        return TorleLia.getInstance().getAdInfo().getGaid();
    }
}
