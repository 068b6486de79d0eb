/*
 * Gathers 26 view ids, each copied from R.id when the class initializes, into non-final static
 * fields. Pairs such as footer and footerView, or emptyView and emptyState, read different R.id
 * entries, so they are not interchangeable.
 */
package app.message;

import com.altavik.feature.message.R;

/**
 * View ids.
 */
public abstract class MessageViewIds {
    /**
     * Each value is read once at class load; replacing a field later does not touch R.id.
     */
    public static int titleView = R.id.title_view;
    public static int subtitleView = R.id.subtitle_view;
    public static int avatarView = R.id.avatar_view;
    public static int nameView = R.id.name_view;
    public static int descriptionView = R.id.description_view;
    public static int priceView = R.id.price_view;
    public static int statusView = R.id.status_view;
    public static int actionButton = R.id.action_button;
    public static int cancelButton = R.id.cancel_button;
    public static int confirmButton = R.id.confirm_button;
    public static int closeButton = R.id.close_button;
    public static int emptyView = R.id.empty_view;
    public static int progressView = R.id.progress_view;
    public static int listView = R.id.list_view;
    public static int footerView = R.id.footer_view;
    public static int headerView = R.id.header_view;
    public static int badgeView = R.id.badge_view;
    public static int iconView = R.id.icon_view;
    public static int backButton = R.id.back_button;
    public static int menuButton = R.id.menu_button;
    public static int refreshLayout = R.id.refresh_layout;
    public static int stateContainer = R.id.state_container;
    public static int emptyState = R.id.empty_state;
    public static int footer = R.id.footer;
    public static int headerState = R.id.header_state;
    public static int titleBar = R.id.title_bar;
}
