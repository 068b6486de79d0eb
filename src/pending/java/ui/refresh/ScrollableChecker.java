/*
 * A ViewFilter that hands both checks to delegate when one is set; otherwise it tests the view
 * against touchPoint through ViewScrollUtils, and enableScroll, true by default, is passed only to
 * the reject check.
 */
package ui.refresh;

import android.graphics.PointF;
import android.view.View;

import app.callbacks2.ViewFilter;

import ui.scroll.ViewScrollUtils;

public class ScrollableChecker implements ViewFilter {

    public PointF touchPoint;
    public ViewFilter delegate;
    public boolean enableScroll = true;

    @Override
    public boolean acceptView(View view) {
        if (delegate != null) {
            return delegate.acceptView(view);
        } else {
            return ViewScrollUtils.hitsScrollable(view, touchPoint);
        }
    }

    @Override
    public boolean rejectView(View view) {
        if (delegate != null) {
            return delegate.rejectView(view);
        } else {
            return ViewScrollUtils.hitsScrollableEnabled(view, touchPoint, enableScroll);
        }
    }
}
