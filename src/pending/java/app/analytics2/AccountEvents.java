package app.analytics2;

import analytics3.AnalyticsFacade;
import analytics3.EventTracker;
import analytics3.EventType;

/**
 * Each call passes the event name, type, page and element, then fixed positional values; keep
 * every value in its position when copying a call.
 */
public final class AccountEvents {

    public static final AccountEvents INSTANCE = new AccountEvents();

    public final void accountSecurityClick() {
        EventTracker.Companion.track(AnalyticsFacade.INSTANCE, "dashboard_account_security_click", EventType.CLICK, "dashboard", "account_security", null, false, null, false, null, null, 1008, null);
    }

    public final void accountSecurityShow() {
        EventTracker.Companion.track(AnalyticsFacade.INSTANCE, "dashboard_account_security_show", EventType.SHOW, "dashboard", "account_security", null, false, null, false, null, null, 1008, null);
    }

    /**
     * Unlike the show and click events above, passes true and 976 instead of false and 1008; copy
     * both together when cloning this call.
     */
    public final void deleteAccountClick() {
        EventTracker.Companion.track(AnalyticsFacade.INSTANCE, "dashboard_delete_account_click", EventType.CLICK, "dashboard", "delete_account", null, true, null, false, null, null, 976, null);
    }

    /**
     * The only call in this class with a second name string in the eighth argument, and it alone
     * passes 912.
     */
    public final void closeAccountDoubleCheckPopClick() {
        EventTracker.Companion.track(AnalyticsFacade.INSTANCE, "edit_info_close_account_double_check_pop_click", EventType.CLICK, "edit_info", "close_account_double_check_pop", null, true, "edit_close_account_double_check_click", false, null, null, 912, null);
    }

    public final void closeAccountPopShow() {
        EventTracker.Companion.track(AnalyticsFacade.INSTANCE, "edit_info_close_account_pop_show", EventType.SHOW, "edit_info", "close_account_pop", null, false, null, false, null, null, 1008, null);
    }

    public final void closeAccountPopCancelClick() {
        EventTracker.Companion.track(AnalyticsFacade.INSTANCE, "edit_info_close_account_pop_cancel_click", EventType.CLICK, "edit_info", "close_account_pop_cancel", null, false, null, false, null, null, 1008, null);
    }

    /**
     * Matches deleteAccountClick's true and 976 arguments rather than the defaults used elsewhere.
     */
    public final void deleteAccountConfirmClick() {
        EventTracker.Companion.track(AnalyticsFacade.INSTANCE, "dashboard_delete_account_confirm_click", EventType.CLICK, "dashboard", "delete_account_confirm", null, true, null, false, null, null, 976, null);
    }
}
