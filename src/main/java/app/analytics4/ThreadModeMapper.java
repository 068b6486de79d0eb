/*
 * Maps the gateway's thread-mode enum onto the app's own enum: START becomes Start and RESUME
 * becomes Resume.
 */
package app.analytics4;

import com.cybetor.core.models.chat.ProjectDetailLandeMexThreadMode;

import kotlin.NoWhenBranchMatchedException;

import app.ralvedor.LandeMexThreadMode;

/**
 * 线程模式类型转换
 */
public abstract class ThreadModeMapper {
    
    /**
     * 转换线程模式
     */
    public static final LandeMexThreadMode convertThreadMode(ProjectDetailLandeMexThreadMode gatewayMode) {
        return convertThreadModeStrict(gatewayMode);
    }
    
    /**
     * 严格转换线程模式（枚举值不匹配时抛出异常）
     */
    public static final LandeMexThreadMode convertThreadModeStrict(ProjectDetailLandeMexThreadMode gatewayMode) {
        // Switching on a null argument throws NullPointerException, and any constant other than
        // START or RESUME throws NoWhenBranchMatchedException, so the method never returns null.
        switch (gatewayMode) {
            case START:
                return LandeMexThreadMode.Start;
            case RESUME:
                return LandeMexThreadMode.Resume;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
