package app.report2;

import analytics2.TorleLiaEvent;

/**
 * The three callbacks an event can pass through. TrackManager calls them when tracking and
 * updating events.
 */
public interface EventListener {
    /**
     * 当事件更新时调用
     *
     * @param event TorleLiaEvent
     */
    void onUpdate(TorleLiaEvent event);

    /**
     * 当事件发生时调用
     *
     * @param event TorleLiaEvent
     */
    void onTrack(TorleLiaEvent event);

    /**
     * 当事件被丢弃时调用
     *
     * @param event TorleLiaEvent
     */
    void onDiscard(TorleLiaEvent event);

}
