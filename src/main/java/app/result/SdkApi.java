package app.result;

import coroutines.Continuation;

import flow.DataFlow;
import flow.StateFlow;

/**
 * The parameter names carry no meaning, so callers must match the argument order exactly.
 */
public interface SdkApi {
    String getDeviceId();
    Object fetchByName(String arg0, Continuation arg1);
    String getToken();
    /**
     * Takes ten positional arguments. The last one is a boxed Integer, so it can be null.
     */
    void configure(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, boolean arg7, String arg8, Integer arg9);
    DeviceInfo getSessionStore();
    Object submitQuery(String arg0, String arg1, Continuation arg2);
    boolean isReady();
    Object fetchStatus(Continuation arg0);
    Object fetchByKey(String arg0, Continuation arg1);
    void clear();
    StateFlow getDataSource();
    DataFlow getLogger();
    Object fetchConfig(Continuation arg0);
    Object fetchSettings(Continuation arg0);
    Object submitPair(String arg0, String arg1, Continuation arg2);
}
