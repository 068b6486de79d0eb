/*
 * Contract that judges each View separately for acceptance and for rejection.
 */
package app.callbacks2;

import android.view.View;

public interface ViewFilter {
    boolean acceptView(View view);

    boolean rejectView(View view);
}
