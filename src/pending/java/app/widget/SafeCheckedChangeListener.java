/*
 * Wraps a radio-group checked-change listener so the delegate runs after
 * RadioHelper.beforeCheckedChange, nested calls are dropped, and exceptions are logged instead of
 * thrown.
 */
package app.widget;

import android.widget.RadioGroup;

import engine.util.Logger;
import engine.util.ValueChecks;

public class SafeCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

    public final RadioGroup.OnCheckedChangeListener delegate;
    /**
     * True only while a change is being handled; finally resets it even when the delegate throws.
     */
    public boolean handlingChange = false;

    public SafeCheckedChangeListener(RadioGroup.OnCheckedChangeListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A nested call made while the delegate is running is skipped.
        if (handlingChange) {
            handlingChange = false;
            return;
        }

        handlingChange = true;

        try {
            // A null delegate makes each call a no-op apart from toggling the flag.
            if (ValueChecks.isNotNull(delegate)) {
                RadioHelper.beforeCheckedChange(group);
                delegate.onCheckedChanged(group, checkedId);
            }
        } catch (Exception e) {
            Logger.error("WrapperRadioGroupOnCheckedChangeListener", "onCheckedChanged err", e);
        } finally {
            handlingChange = false;
        }
    }
}
