/*
 * Callback that receives a CreditsActivity; the Hilt generated component is cast to it for
 * injection.
 */
package app.payment;

import com.altavik.feature.payment.credits.CreditsActivity;

public interface CreditsActivityListener {
    void onCreditsActivity(CreditsActivity activity);
}
