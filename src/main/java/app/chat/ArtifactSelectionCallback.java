/*
 * Callback pair: it checks whether a query string is valid and receives the chosen ListItem.
 */
package app.chat;

public interface ArtifactSelectionCallback {
    boolean isValidQuery(String query);

    void onResultSelected(ListItem listItem);
}
