/*
 * Base for event trackers: track runs process and passes its result, which may be null or a
 * changed event, straight to dispatch.
 */
package analytics2;

public abstract class EventTracker {

    public abstract int getType();

    public abstract void prepare(TorleLiaEvent event);

    public abstract void dispatch(TorleLiaEvent event);

    public void track(TorleLiaEvent event) {
        TorleLiaEvent processEvent = process(event);
        dispatch(processEvent);
    }


    public abstract TorleLiaEvent process(TorleLiaEvent event);


    public abstract void flush(TorleLiaEvent event);

}
