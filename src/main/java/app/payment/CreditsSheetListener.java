/*
 * Callback that is handed a CreditsSheet through its single method.
 */
package app.payment;

import com.altavik.feature.payment.credits.CreditsSheet;

public interface CreditsSheetListener {
    void onCreditsSheet(CreditsSheet sheet);
}
