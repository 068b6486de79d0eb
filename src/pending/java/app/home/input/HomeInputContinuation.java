/*
 * Bundles the state needed to handle one input attachment, including views, a presenter, callbacks
 * and a follow-on l_2, so it can be passed around as a one-argument function. On invoke it casts
 * the argument to InputAttachment and hands it, together with every captured value, to
 * AttachmentListRenderer.forwardTargetAction, returning that call's result.
 */
package app.home.input;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.chat.input.InputAttachment;
import mx.a_2;
import mx.l_2;
import mx.p_2;

public final class HomeInputContinuation implements l_2 {
    public final Context context;
    public final LinearLayout container;
    public final View rootView;
    public final boolean expanded;
    public final TextView titleView;
    public final View divider;
    public final ScrollView scrollView;
    public final l_2 continuation;
    public final int scrollOffset;
    public final a_2 callbacks;
    public final p_2 presenter;

    /**
     * The parameter order differs from the field order, and rootView and divider are both Views,
     * so callers must follow this signature exactly.
     */
    public HomeInputContinuation(p_2 presenter, View rootView, TextView titleView, Context context, int scrollOffset, LinearLayout container, ScrollView scrollView, View divider, boolean expanded, a_2 callbacks, l_2 continuation) {
        this.presenter = presenter;
        this.rootView = rootView;
        this.titleView = titleView;
        this.context = context;
        this.scrollOffset = scrollOffset;
        this.container = container;
        this.scrollView = scrollView;
        this.divider = divider;
        this.expanded = expanded;
        this.callbacks = callbacks;
        this.continuation = continuation;
    }

    @Override
    public final Object invoke(Object it) {
        // A non-null argument that is not an InputAttachment throws ClassCastException here,
        // before anything is forwarded.
        return AttachmentListRenderer.forwardTargetAction(presenter, rootView, titleView, context, scrollOffset, container,
                scrollView, divider, expanded, callbacks, continuation, (InputAttachment) it);
    }
}
