/*
 * Declares two StateFlow getters, primary and secondary, whose element type is left open.
 */
package app.membership;

import kotlinx.coroutines.flow.StateFlow;

/**
 * 两路内容状态。
 */
public interface ContentSources {
    StateFlow<?> getPrimaryContent();

    StateFlow<?> getSecondaryContent();
}
