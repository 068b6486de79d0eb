/*
 * Reacts to report lifecycle callbacks for two event types, app install and app impression, and
 * forwards SDK errors to LogReporter. For install it keeps shared-preference flags and an install
 * state code, triggers config-store actions and schedules attribution send-state updates. For
 * impression it logs the event ID, currency type and eCPM as a record message. Caching callbacks
 * are ignored, and the install and impression branches log the exceptions they catch.
 */
package app.report2;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

import analytics.track.TrackEventType;

import analytics2.LogReporter;
import analytics2.TorleLia;
import analytics2.TorleLiaEvent;

import engine.util.Logger;
import engine.util.SharedPreferenceManager;
import engine.util.ValueChecks;

import org.json.JSONObject;

public class TorleLiaEventListener implements ReportListener {

   @Override
   public void onEventTrack(TorleLiaEvent event) {
      if(event != null) {
         Exception exception;
         StringBuilder builder;
         TrackEventType trackEventName;
         if(TextUtils.equals(event.getEventType().getTrackEventName(), TrackEventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL.getTrackEventName())) {
            try {
               // The install_track flag and state 201 are written only on the first install track;
               // the trigger below runs on every one.
               if(!SharedPreferenceManager.getInstance().getBoolean2("install_track", false)) {
                  SharedPreferenceManager.getInstance().putBoolean2("install_track", true);
                  SharedPreferenceManager.getInstance().putInt2("install_state", 201);
               }

               TorleLia.getInstance().getConfigStore().trigger("install_track");
               return;
            } catch (Exception e) {
               exception = e;
               builder = new StringBuilder();
               builder.append("onEventTrack error for ");
               trackEventName = TrackEventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL;

               Logger.error("TorleLiaEventListener", builder.append(trackEventName.getTrackEventName()).toString(), exception);

            }
         } else if(TextUtils.equals(event.getEventType().getTrackEventName(), TrackEventType.TRACK_EVENT_TYPE_APPLICATION_IMPRESSION.getTrackEventName())) {
            try {
               JSONObject recordJSON = buildRecordJson(event);
               // Impression tracking is logged under code 20024, and its report start under 20025
               // below.
               LogReporter.create(20024).putString("record_msg", recordJSON.toString()).report();
               return;
            } catch (Exception e) {
               exception = e;
               builder = new StringBuilder();
               builder.append("onEventTrack error for ");
               trackEventName = TrackEventType.TRACK_EVENT_TYPE_APPLICATION_IMPRESSION;

               Logger.error("TorleLiaEventListener", builder.append(trackEventName.getTrackEventName()).toString(), exception);

            }
         }
      }
   }

   @Override
   public void onEventCached(TorleLiaEvent ignored) { /* no-op */ }

   @Override
   public void onError(int code, String cls, String method, String msg, Exception exc) {
      // The record message is "errorMsg:" plus msg, with ",exception:" and the exception's string
      // form appended only when exc is not null. The error code is used as the log code.
      LogReporter reporter = LogReporter.create(code);
      String finalError = "errorMsg:" + msg;
      if(ValueChecks.isNotNull(exc)) {
         finalError = finalError + ",exception:" + exc;
      }

      reporter.putString("record_msg", finalError);
      reporter.putString("class_name", cls);
      reporter.putString("function_name", method);
      reporter.report();
   }

   @Override
   public void onReportStart(List events) {
      if(events != null && !events.isEmpty()) {
         Iterator iterator = events.iterator();

         // The nested loops amount to one pass: null entries are skipped and the method returns
         // when the iterator runs out.
         while(true) {
            while(true) {
               while(true) {
                  while(true) {
                     TorleLiaEvent event;
                     do {
                        if(!iterator.hasNext()) {
                           return;
                        }

                        event = (TorleLiaEvent)iterator.next();
                     } while(event == null);

                     Exception exception;
                     StringBuilder builder;
                     TrackEventType trackEventName;
                     if(TextUtils.equals(event.getEventType().getTrackEventName(), TrackEventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL.getTrackEventName())) {
                        long timeStamp = event.getTimestamp();
                        // Elapsed time since the event's timestamp, in currentTimeMillis units;
                        // for example, tracked at 10000 and sent at 13500 gives 3500.
                        long sendEventDuration = System.currentTimeMillis() - timeStamp;

                        try {
                           event.putCustomProperty("send_event_duration", sendEventDuration);
                        } catch (Exception e) {
                           exception = e;
                           builder = new StringBuilder();
                           builder.append("onEventReportStart error for ");
                           trackEventName = TrackEventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL;

                           Logger.error("TorleLiaEventListener", builder.append(trackEventName.getTrackEventName()).toString(), exception );
                        }
                        // The flag and the false send-state update run even if adding the property
                        // failed. install_report is triggered 500 ms later.
                        SharedPreferenceManager.getInstance().putBoolean2("install_send", true);
                        scheduleSendStateUpdate(false);
                        TorleLia.getInstance()
                                .getConfigStore()
                                .triggerDelayed("install_report", 500L);
                     } else if(TextUtils.equals(event.getEventType().getTrackEventName(), TrackEventType.TRACK_EVENT_TYPE_APPLICATION_IMPRESSION.getTrackEventName())) {
                        try {
                           JSONObject recordJSON = buildRecordJson(event);
                           LogReporter.create(20025).putString("record_msg",
                                   recordJSON.toString()).report();
                        } catch (Exception e) {
                           exception = e;
                           builder = new StringBuilder();
                           builder.append("onEventReportStart error for ");
                           trackEventName = TrackEventType.TRACK_EVENT_TYPE_APPLICATION_IMPRESSION;

                           Logger.error("TorleLiaEventListener", builder.append(trackEventName.getTrackEventName()).toString(), exception);

                        }
                     }
                  }
               }
            }
         }
      }
   }

   @Override
   public void onReportEnd(List events, int result, String errorMessage) {
      if(events != null && !events.isEmpty()) {
         Iterator iterator = events.iterator();

         while(true) {
            while(true) {
               while(true) {
                  TorleLiaEvent event;
                  do {
                     if(!iterator.hasNext()) {
                        return;
                     }

                     event = (TorleLiaEvent)iterator.next();
                  } while(event == null);

                  // Only install events are handled here: a true send-state update is scheduled,
                  // and install_state becomes 202 for result 0 and 102 for any other result.
                  if (TextUtils.equals(
                          event.getEventType().getTrackEventName(),
                          TrackEventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL.getTrackEventName()))
                  {
                     try {
                        scheduleSendStateUpdate(true);
                        SharedPreferenceManager.getInstance()
                                .putInt2(
                                        "install_state",
                                        result == 0 ? 202 : 102);
                     } catch (Exception e) {
                        Logger.error("TorleLiaEventListener",
                                "onEventReportEnd error for " + TrackEventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL.getTrackEventName(),
                                e);
                     }

                  }
               }
            }
         }
      }
   }


   /**
    * The three fields are read while holding the event's lock. When _ad_ecpm is absent, optDouble
    * gives NaN, which org.json's put rejects. The exception is logged and the record comes back
    * with only the keys added before it, so the result is never null.
    */
   public static JSONObject buildRecordJson(TorleLiaEvent event) {
      JSONObject record = new JSONObject();
      try {
         JSONObject properties = event.getEventData();
         synchronized (event.getEventLock()) {
            record.put("_event_id", event.getEventId());
            record.put("_currency_type", properties.optString("_currency_type", ""));
            record.put("_ad_ecpm", properties.optDouble("_ad_ecpm"));
         }
      } catch (Exception exception) {
         Logger.error("TorleLiaEventListener", "getRecordMessage exception : ", exception);
      }
      return record;
   }


   /**
    * Calls the attribution manager's updateSendState on the task runner after 2000 ms; the
    * callback's argument is unused.
    */
   public static void scheduleSendStateUpdate(boolean sent) {
      TorleLia.getInstance().getTaskRunner().postDelayed(2000L, (unused) -> {
         TorleLia.getInstance().getAttributionManager().updateSendState(sent);
      });
   }

}
