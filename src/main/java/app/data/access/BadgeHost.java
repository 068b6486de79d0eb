package app.data.access;

import datasource.DataSourceProvider;

/**
 * Entry point for the message badge service (DataProvider reads it from the app component).
 */
public interface BadgeHost {
    DataSourceProvider getBadgeService();
}
