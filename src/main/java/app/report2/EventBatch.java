/*
 * Holds the list of report events uploaded together and passed back to the upload callbacks.
 */
package app.report2;

import java.util.List;

//上报的事件批次，底层根据这个对象上报并处理结果
public class EventBatch {

    public final List events;

    public EventBatch(List events) {
        this.events = events;
    }

    public List getEvents() {
        return this.events;
    }
}
