/*
 * Captures the eight inputs of a message action popup. When invoked with a binding and a window,
 * it forwards the captured values plus those two arguments to MessageActionMenu.bindPopup. Because
 * it implements the two-argument p_2, it can be passed wherever a p_2 is expected.
 */
package app.projectdetail2;

import android.widget.PopupWindow;

import app.timeline.ProjectDetailMessageTextAction;

import app.ui.binding8.ProjectDetailPanelBinding;

import com.altavik.feature.project_detail.chatv2.MessageActionMenu;

import java.util.List;

import mx.l_2;
import mx.p_2;

public final class PopupActionInvoker implements p_2 {

    public final ProjectDetailMessageTextAction state;
    public final boolean enabled;
    public final MessageActionMenu listener;
    public final p_2 callback;
    public final List items;
    public final l_2 onDismiss;
    public final l_2 onShow;
    public final l_2 onSelect;

    public PopupActionInvoker(ProjectDetailMessageTextAction state, boolean enabled, MessageActionMenu listener,
                              p_2 callback, List items, l_2 onDismiss, l_2 onShow, l_2 onSelect) {
        this.state = state;
        this.enabled = enabled;
        this.listener = listener;
        this.callback = callback;
        this.items = items;
        this.onDismiss = onDismiss;
        this.onShow = onShow;
        this.onSelect = onSelect;
    }

    /**
     * Both arguments are cast before the call, so a non-null argument of the wrong type throws
     * ClassCastException. The captured values come before them in bindPopup's argument list.
     */
    @Override
    public final java.lang.Object invoke(java.lang.Object binding, java.lang.Object window) {
        return MessageActionMenu.bindPopup(state, enabled, listener, callback, items, onDismiss, onShow, onSelect, (ProjectDetailPanelBinding) binding, (PopupWindow) window);
    }
}
