package payment;

import android.app.Activity;

import java.util.Map;
import java.util.Set;

import coroutines.Continuation;

/**
 * Each call takes a Continuation last and returns Object, following the coroutine calling
 * convention.
 */
public interface ConsentManager {
   Object syncState(boolean needPermission,  Continuation anon);
   Object updateTags(Set tags, boolean isAdd,  Continuation anon);
   Object requestPermissions(Activity context,  boolean needDialog,  Map permissions,  Continuation anon);
   Object requestPermission(Activity context,  ChannelInfo channel,  Continuation anon);
   Object fetchConfig(int persona,  Continuation anon);
}
