/*
 * Wraps an EventProcessor and forwards each of the three listener calls to it, doing nothing when
 * the processor is null.
 */
package app.report2;

import analytics2.TorleLiaEvent;

public class SafeProcessor implements EventListener{

    public final EventProcessor processor;

    public SafeProcessor(EventProcessor processor) {
        this.processor = processor;
    }
    /**
     * 处理事件更新逻辑
     *
     * @param event TorleLiaEvent
     */
    @Override
    public void onUpdate(TorleLiaEvent event) {
        // The processor field is final, so a null one makes every call on this wrapper a no-op for
        // the object's whole life.
        if(CursorUtils.isNull(processor)) return;
        processor.onUpdate(event);
    }

    /**
     * 处理事件类型。
     * 根据事件是否可存储决定是否存入数据库，并触发发送操作。
     *
     * @param event 事件对象
     */
    @Override
    public void onTrack(TorleLiaEvent event) {
        if(CursorUtils.isNull(processor)) return;
        processor.onTrack(event);
    }

    /**
     * 事件被丢弃时的处理逻辑。
     *
     * @param event 事件对象
     */
    @Override
    public void onDiscard(TorleLiaEvent event) {
        if(CursorUtils.isNull(processor)) return;
        processor.onDiscard(event);
    }

}
