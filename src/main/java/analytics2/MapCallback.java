package analytics2;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 回调函数式接口
 * 用于处理 ConcurrentHashMap<String, Object> 类型参数
 */
public interface MapCallback {
    /**
     * Called with a concurrent map of string keys to values.
     */
    void accept(ConcurrentHashMap<String, Object> param);
}
