/*
 * Declares one method that injects dependencies into a QuameVikBottomSheetFragment; the
 * implementing component supplies the values.
 */
package app.quamevik;

import com.altavik.feature.project_detail.common.myworks.legacy.QuameVikBottomSheetFragment;

/**
 * Hilt injector for {@link QuameVikBottomSheetFragment}.
 */
public interface MyWorksSheetInjector {
    void injectQuameVik(QuameVikBottomSheetFragment fragment);
}
