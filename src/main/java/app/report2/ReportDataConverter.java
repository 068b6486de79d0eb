/*
 * Turns a list of report events into the JSON request body and the two maps sent with it.
 */
package app.report2;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public interface ReportDataConverter {

    Map toEventMap(List events);

    Map toCustomMap(List events);

    JSONArray toJsonArray(List events);

    ReportDataConverter withDefaults();
}
