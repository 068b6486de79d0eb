/*
 * Handles tracked events by storing the storable ones through DatabaseManager and then notifying
 * ReportManager so it can send them. Updates go straight to ReportManager, and discards are
 * ignored.
 */
package app.report2;

import analytics2.TorleLia;
import analytics2.TorleLiaEvent;

import engine.util.Logger;

public class EventProcessor implements EventListener {

    /**
     * 数据库管理类，负责事件的持久化存储。
     */
    public final DatabaseManager store;

    /**
     * 上报管理类，负责事件的批量发送和上报逻辑。
     */
    public final ReportManager sender;

    /**
     * 构造函数，初始化 EventProcessor 实例。
     *
     * @param store  数据库管理类实例，用于管理事件数据的存储操作。
     * @param sender 上报管理类实例，用于管理事件数据的发送逻辑。
     */
    public EventProcessor(DatabaseManager store, ReportManager sender) {
        this.store = store;
        this.sender = sender;
    }

    /**
     * 处理事件更新逻辑
     *
     * @param event TorleLiaEvent
     */
    @Override
    public void onUpdate(TorleLiaEvent event) {
        sender.updateEvent(event);
    }

    /**
     * 处理事件类型。
     * 根据事件是否可存储决定是否存入数据库，并触发发送操作。
     *
     * @param event 事件对象
     */
    @Override
    public void onTrack(TorleLiaEvent event) {
        try {
            String processName = TorleLia.getInstance().getProcessName();
            // A newly tracked event starts with a report count of 0 and the current process name.
            ReportEvent reportEvent = new ReportEvent(event, processName, 0);
            // 处理事件存储
            if (event.isStorable()) {
                // If this insert throws, the catch below also skips noticeEvent, so the sender is
                // not told about the event.
                store.insertEvent(reportEvent);
            }
            // 触发发送操作
            sender.noticeEvent(event);
        } catch (Exception e) {
            Logger.error("EventProcessor", "trackEvent error", e);
        }
    }

    /**
     * 事件被丢弃时的处理逻辑。
     * 当前实现为空。
     *
     * @param event 事件对象
     */
    @Override
    public void onDiscard(TorleLiaEvent event) {
        // 当前实现为空
    }
}
