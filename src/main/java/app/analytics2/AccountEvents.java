/*
 * Reports account-security and account-closing UI events. Each method makes one fixed call to
 * AnalyticsFacade.INSTANCE.track with an event name, an EventType of CLICK or SHOW, a page, an
 * element and an empty property map. The name is page, element and event kind joined by
 * underscores, so page "dashboard" with element "account_security" gives
 * "dashboard_account_security_click". The methods share no state and can be called in any order
 * through the INSTANCE singleton.
 */
package app.analytics2;

import analytics3.AnalyticsFacade;
import analytics3.EventTracker;
import analytics3.EventType;

public final class AccountEvents {

    public static final AccountEvents INSTANCE = new AccountEvents();

    public final void accountSecurityClick() {
        AnalyticsFacade.INSTANCE.track("dashboard_account_security_click", EventType.CLICK, "dashboard", "account_security", java.util.Collections.emptyMap(), false, null, false, null, null);
    }

    public final void accountSecurityShow() {
        AnalyticsFacade.INSTANCE.track("dashboard_account_security_show", EventType.SHOW, "dashboard", "account_security", java.util.Collections.emptyMap(), false, null, false, null, null);
    }

    public final void deleteAccountClick() {
        // Passes true as the sixth argument, as the double-check and confirm clicks below also do;
        // the show and cancel events pass false.
        AnalyticsFacade.INSTANCE.track("dashboard_delete_account_click", EventType.CLICK, "dashboard", "delete_account", java.util.Collections.emptyMap(), true, null, false, null, null);
    }

    public final void closeAccountDoubleCheckPopClick() {
        AnalyticsFacade.INSTANCE.track("edit_info_close_account_double_check_pop_click", EventType.CLICK, "edit_info", "close_account_double_check_pop", java.util.Collections.emptyMap(), true, "edit_close_account_double_check_click", false, null, null);
    }

    public final void closeAccountPopShow() {
        AnalyticsFacade.INSTANCE.track("edit_info_close_account_pop_show", EventType.SHOW, "edit_info", "close_account_pop", java.util.Collections.emptyMap(), false, null, false, null, null);
    }

    public final void closeAccountPopCancelClick() {
        AnalyticsFacade.INSTANCE.track("edit_info_close_account_pop_cancel_click", EventType.CLICK, "edit_info", "close_account_pop_cancel", java.util.Collections.emptyMap(), false, null, false, null, null);
    }

    public final void deleteAccountConfirmClick() {
        AnalyticsFacade.INSTANCE.track("dashboard_delete_account_confirm_click", EventType.CLICK, "dashboard", "delete_account_confirm", java.util.Collections.emptyMap(), true, null, false, null, null);
    }
}
