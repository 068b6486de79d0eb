package app.push;

import android.content.Context;

/**
 * SettingsStore
 *
 */
public interface SettingsStore {

    /**
     * init
     *
     * @param context context
     */
    void init(Context context);

    /**
     * prepare
     *
     * @param context context
     */
    void prepare(Context context);

    /**
     * loadText
     *
     * @param context context
     * @return string
     */
    String loadText(Context context);

    /**
     * saveText
     *
     * @param context context
     * @param text    text
     */
    void saveText(Context context, String text);

    /**
     * saveNumber
     *
     * @param context context
     * @param number  number
     */
    void saveNumber(Context context, int number);

    /**
     * setFlag
     *
     * @param context context
     * @param flag    flag
     */
    void setFlag(Context context, boolean flag);

    /**
     * setLogging
     *
     * @param number log
     */
    void setLogging(boolean number);

}
