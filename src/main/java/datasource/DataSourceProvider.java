/*
 * Contract pairing a refresh trigger with a StateFlow of current data.
 */
package datasource;

import kotlinx.coroutines.flow.StateFlow;

public interface DataSourceProvider {

    void refresh();

    StateFlow getDataSource();

}
