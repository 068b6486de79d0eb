/*
 * Decides when events are uploaded and keeps the bookkeeping between the event store, a private
 * looper and the task executor. Callers feed events in through noticeEvent, noticeEventId and
 * updateEvent. checkAndReport then starts a report when a flush is forced, the event is not
 * storable or has priority 3, or the counter of reportable stored events reaches the limit. Timed
 * handler messages drive periodic passes, cleanup and the start-up restore. startReport marks a
 * batch as in flight, the executor uploads it through ReportManager2, and ReportCallbackImpl
 * releases the IDs, adjusts the counter and writes the outcome to the store.
 */
package app.report2;

import android.os.HandlerThread;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import analytics2.ChainEventTracker;
import analytics2.Dependency;
import analytics2.DependencyProxy;
import analytics2.TorleLia;
import analytics2.TorleLiaEvent;

import engine.util.Logger;
import engine.util.NetworkUtils;
import engine.util.TrackerUtils;

import org.json.JSONArray;

public class ReportManager {

   //当前进行中的事件数量
   public final AtomicInteger reportingEventIds;
   //周期上传的时间间隔
   public final int reportIntervalMs;
   //过期上传时间间隔
   public final int reportTimeout;
   //日志数据库相关
   public final DatabaseManager eventStore;
   //本地缓存事件最大数量
   public final int maxReportEventSize;
   //待上报事件列表
   public final CopyOnWriteArrayList pendingEventIds;
   //上报中的事件列表
   public final CopyOnWriteArrayList reportingIds;
   //上报最大次数
   public final int maxRetryCount;
   /**
    * Source of the store, limits, listener, data converter, task executor and report endpoint used
    * below.
    */
   public final TrackCore config;
   //核心处理器，处理上报相关逻辑
   public final ReportHandler handler;
   //是否处于后台
   public volatile boolean inBackground;

   public ReportManager(TrackCore config) {
      // Counts stored events ready to be reported. It rises when one reaches status 1 or a failed
      // one is queued for retry, and falls by each batch size taken from the store. isReachMaxSize
      // compares it with maxReportEventSize.
      this.reportingEventIds = new AtomicInteger(0);
      this.reportTimeout = 120000;
      // pendingEventIds holds IDs seen at status 0; updateEvent removes an ID and counts its event
      // once that event reaches status 1.
      this.pendingEventIds = new CopyOnWriteArrayList();
      // reportingIds holds the IDs of events in flight. startReport adds them and the callbacks
      // remove them; isReporting checks it.
      this.reportingIds = new CopyOnWriteArrayList();
      this.inBackground = false;
      this.eventStore = config.getDatabaseManager();
      this.maxReportEventSize = config.getMaxReportSize();
      this.reportIntervalMs = config.getReportInterval();
      this.maxRetryCount = config.getReportConfig().maxRetryCount;
      this.config = config;
      // A dedicated HandlerThread gives ReportHandler its own looper, so timed messages are
      // dispatched off the caller's thread.
      HandlerThread thread = new HandlerThread("ReportManager");
      thread.start();
      this.handler = new ReportHandler(thread.getLooper(), this);
   }

   public void start() {
      Logger.debug("ReportManager", "start with timeout = " + this.reportIntervalMs + " ms, maxReportEventSize = " + this.maxReportEventSize + ", maxRetryCount = " + this.maxRetryCount);
      // Both messages are queued with no delay on the same looper, so the count init is dispatched
      // before the restore. The first report pass waits a full interval, and cleanup first runs
      // after 120 s.
      this.handler.sendEmptyMessage(1000);
      this.handler.sendEmptyMessage(1003);
      this.handler.sendEmptyMessageDelayed(1001, (long)this.reportIntervalMs);
      this.handler.sendEmptyMessageDelayed(1002, 120000L);
   }

   public void pauseReport() {
      this.inBackground = true;
      // Removing both messages stops both loops, because each re-arms itself only while not in
      // background.
      this.handler.removeMessages(1001);
      this.handler.removeMessages(1002);
   }

   public void resume() {
      this.inBackground = false;
      this.handler.removeMessages(1001);
      this.handler.sendEmptyMessageDelayed(1001, (long)this.reportIntervalMs);
      this.handler.removeMessages(1002);
      this.handler.sendEmptyMessageDelayed(1002, 120000L);
   }

   /**
    * Takes one batch and hands it to the executor. For a non-storable event, the batch is just
    * that event; otherwise up to 100 events are read from the store. It is synchronized with the
    * other entry points, so the counter and in-flight list change together.
    */
   public final synchronized void startReport(TorleLiaEvent event) {
      if(event != null) {
         Logger.debug("ReportManager", "start report by event name = " + event.getName() + " id = " + event.getEventId() + " limit = " + 100);
      }

      if(event != null) {
         event.setReporting(true);
      }

      // Every call pushes the next periodic pass back by a full interval. In background none is
      // re-armed, so periodic reporting stops until resume.
      this.handler.removeMessages(1001);
      if(this.inBackground) {
         Logger.debug("ReportManager", "is App In Background , report task !");
      } else {
         this.handler.sendEmptyMessageDelayed(1001, (long)this.reportIntervalMs);
      }

      // isReporting(null) is false, so a general pass stops here only when the network is not
      // allowed.
      if(this.isReporting(event)) {
         Logger.debug("ReportManager", "report event break by already reporting, eventID = " + event.getEventId() + " eventName = " + event.getName());
      } else if(!NetworkUtils.isNetworkAllowed(TorleLia.getInstance().getContext())) {
         Logger.debug("ReportManager", "report event is not allowed by 2G network or no connectivity network");
      } else {
         Object eventList;
         if(event != null && !event.isStorable()) {
            eventList = new ArrayList();
            if(!this.isReporting(event)) {
               ((List)eventList).add(new ReportEvent(event, TorleLia.getInstance().getProcessName(), 0));
            }
         } else {
            eventList = this.eventStore.getEventsToReport(this.isReporting(event)?null:event, 100);
         }
         if(eventList != null && !((List)eventList).isEmpty()) {
            Iterator iterator = ((List)eventList).iterator();

            // Each event is marked in flight before the upload: its report count goes up by one,
            // its event's status becomes 2, and its ID joins reportingIds, so isReporting rejects
            // it until a callback releases it.
            while(iterator.hasNext()) {
               ReportEvent reportEvent = (ReportEvent)iterator.next();
               TorleLiaEvent eventObj = reportEvent.getEvent();
               if(eventObj != null && TextUtils.equals(eventObj.getName(), "_appInstall")) {
                  TrackerUtils.updateEvent(eventObj);
               }

               Logger.debug("ReportManager", "report event name = " + reportEvent.getEvent().getName() + " id = " + reportEvent.getEvent().getEventId() + " report count = " + reportEvent.getReportCount());
               reportEvent.setReportCount(reportEvent.getReportCount() + 1);
               reportEvent.getEvent().setStatus(2);
               this.reportingIds.add(reportEvent.getEvent().getEventId());
            }

            this.eventStore.updateReportStateReporting((List) eventList);
            // Only batches read from the store were counted, so only they are subtracted; for
            // example, a counter of 120 and a batch of 100 leaves 20.
            if(event == null || event.isStorable()) {
               this.reportingEventIds.addAndGet(-((List) eventList).size());
            }

            List finalEventList = (List) eventList;
            this.config.getTaskExecutor().postReport(() -> {
               this.reportEvents(finalEventList);
            });

         }
      }
   }

   /**
    * Runs on message 1002. Store cleanup goes to the executor, and the message re-arms itself
    * every 120 s while in foreground.
    */
   public void scheduleRetry() {
      this.config.getTaskExecutor().post(this.eventStore::deleteInvalidEvents);
      if (!this.inBackground) {
         this.handler.sendEmptyMessageDelayed(1002, 120000L);
      }
   }


   public void startReportAll() {
      startReport(null);
   }

   public void restoreEventsAsync() {
      this.config.getTaskExecutor().post(() -> {
         this.restoreEvents();
      });
   }

   public void initCountAsync() {
      Runnable initCountTask = () -> {
         this.initCurrentCount();
      };
      this.config.getTaskExecutor().post(initCountTask);
   }


   /**
    * Runs on the executor. The listener hears onReportStart before the body is built. The
    * converter's array is the request body, and its two maps go to ReportManager2, whose outcome
    * arrives in ReportCallbackImpl. With a null or empty array nothing is sent and no callback
    * runs.
    */
   public final void reportEvents(List events) {
      this.config.getReportListener().onReportStart(CursorUtils.extractEvents(events));
      ReportManager2 reportManager2 = new ReportManager2();
      reportManager2.setCallback(new ReportCallbackImpl(this));
      ReportDataConverter dataConverter = this.config.getDataConverter();
      JSONArray jsonArray = dataConverter.toJsonArray(events);
      if(jsonArray != null && jsonArray.length() != 0) {
         EventBatch eventBatch = new EventBatch(events);
         Map eventMap = dataConverter.toEventMap(events);
         Map dynamicMap = dataConverter.toCustomMap(events);
         reportManager2.report(this.config.getReportEndpoint(), eventBatch, eventMap, dynamicMap, jsonArray);
      } else {
         Logger.debug("ReportManager", "report event body is empty");
      }
   }

   /**
    * Runs on the executor after message 1003. Each event from getNotReady gets its current
    * reporter wrapped in a ChainEventTracker and is tracked again through it.
    */
   public final void restoreEvents() {
      List events = this.eventStore.getNotReady();
      if(events != null && !events.isEmpty()) {
         Iterator iter = events.iterator();

         while(iter.hasNext()) {
            ReportEvent reportEvent = (ReportEvent)iter.next();
            Logger.debug("ReportManager", "restore event name = " + reportEvent.getEvent().getName() + " id = " + reportEvent.getEvent().getEventId() + " status = " + reportEvent.getEvent().getStatus() + " isReady = " + reportEvent.getEvent().isReady());

            TorleLiaEvent event = reportEvent.getEvent();
            event.setReporter(new ChainEventTracker(event.getReporter()));
            event.getReporter().track(event);
         }
      } else {
         Logger.debug("ReportManager", "restore event table is empty");
      }
   }

   public synchronized void updateEvent(TorleLiaEvent event) {
      if(event == null || event.isClosed()) {
         return;
      }

      this.eventStore.updateEvent(event);
      String eventId = event.getEventId();
      if(event.getStatus() == 1) {
         int currentCount = this.reportingEventIds.get();
         // remove returns true only while the ID is still pending, so an event reaching status 1
         // is counted once. An event never noticed at status 0 is not counted here.
         if(this.pendingEventIds.remove(eventId)) {
            Logger.debug("ReportManager", "update event " + event.getName() + " remove eventID = " + eventId);
            currentCount = this.reportingEventIds.incrementAndGet();
         }

         Logger.debug("ReportManager", "update event start check report");
         this.checkAndReport(event, currentCount, false);
      }
   }

   /**
    * These predicates answer null in the way that lets checkAndReport proceed: null counts as not
    * storable, waiting, ready and not tracked.
    */
   public static boolean isNotStorage(TorleLiaEvent event) {
      return event == null || !event.isStorable();
   }

   public synchronized void noticeEvent(TorleLiaEvent event) {
      if(event == null) {
         return;
      }

      int currentCount = this.reportingEventIds.get();
      // Status 0 events are only remembered as pending and are counted later in updateEvent. Other
      // storable events are counted now, and non-storable ones are not counted.
      if(event.getStatus() == 0) {
         this.pendingEventIds.add(event.getEventId());
      } else if(event.isStorable()) {
         currentCount = this.reportingEventIds.incrementAndGet();
      }

      Logger.debug("ReportManager", "notice event start check report");
      this.checkAndReport(event, currentCount, false);
   }

   public synchronized void noticeEventId(String eventId) {
      if(TextUtils.isEmpty(eventId)) {
         return;
      }

      Logger.debug("ReportManager", "notice eventID = " + eventId);
      if(this.pendingEventIds.contains(eventId)) {
         Logger.debug("ReportManager", "notice eventID = " + eventId + " and eventID is in list");
      } else {
         this.pendingEventIds.add(eventId);
      }
   }

   public static boolean isWaiting(TorleLiaEvent event) {
      return event == null || event.getStatus() == 1;
   }

   public static boolean isReady(TorleLiaEvent event) {
      return event == null || event.isReady();
   }

   public static boolean isTracked(TorleLiaEvent event) {
      return event != null && event.isClosed();
   }

   /**
    * Feeds only the checkAndReport debug log. It gives one tab-indented line per dependency with
    * its readiness, or a short note when the event, tracker or map is missing.
    */
   public static StringBuilder buildDependencyInfo(TorleLiaEvent event) {
      if(event == null) {
         return new StringBuilder("event is null");
      }

      DependencyProxy dependencyProxy = event.getTracker();
      if(dependencyProxy == null) {
         return new StringBuilder("dependencyProxy is null");
      }

      StringBuilder builder = new StringBuilder();
      Map<String, Dependency> dependencies = dependencyProxy.getDependencies();
      if(dependencies != null && !dependencies.isEmpty()) {
         for(Iterator iterator = dependencies.entrySet().iterator(); iterator.hasNext(); builder.append("\n")) {
            Map.Entry<String, Dependency> entry = (Map.Entry)iterator.next();
            builder.append("\t");
            builder.append("dependency name = ");
            builder.append((String)entry.getKey());
            builder.append(" isReady = ");
            builder.append(((Dependency)entry.getValue()).isReady());
         }

         return builder;
      } else {
         return builder.append("dependencies is null or empty");
      }
   }

   // High priority events (priority 3) are reported immediately
   public final boolean isReaching(TorleLiaEvent event) {
       return event != null && event.getPriority() == 3;
   }

   /**
    * Reads the live counter, not the count passed to checkAndReport; with a limit of 50 it turns
    * true at 50.
    */
   public final boolean isReachMaxSize() {
      return this.reportingEventIds.get() >= this.maxReportEventSize;
   }

   /**
    * Reports only when one trigger holds (forced, not storable, size limit reached, priority 3)
    * and the event is at status 1, ready and not closed. The current argument appears only in the
    * log.
    */
   public final synchronized void checkAndReport(TorleLiaEvent event, int current, boolean force) {
      boolean isReach = this.isReachMaxSize();
      boolean isReadyHigh = this.isReaching(event);
      boolean isReady = isReady(event);
      boolean isNotStorage = isNotStorage(event);
      boolean isTracked = isTracked(event);
      boolean isWaiting = isWaiting(event);
      String eventName = event == null?"null":event.getName();
      String eventStatus = event == null?"null":String.valueOf(event.getStatus());
      String eventID = event == null?"null":event.getEventId();
      StringBuilder message = buildDependencyInfo(event);
      Logger.debug("ReportManager", "checkAndReport event name = " + eventName + " current = " + current + " checkCurrentSize = (" + current + "/" + this.maxReportEventSize + ") isHighPriority = " + isReadyHigh + " isReady = " + isReady + " status = " + eventStatus + " eventID = " + eventID + " isTracked = " + isTracked + " isWaiting = " + isWaiting + " isNotStorage = " + isNotStorage + " isFlush = " + force + " isReadyMessage = \n" + message);
      if(force || isNotStorage || isReach || isReadyHigh) {
         if(isWaiting && isReady && !isTracked) {
            // Only a size-triggered report drops the event. For example, with a limit of 50, a
            // counter of 50 and an ordinary stored event, startReport(null) reads a general batch
            // of up to 100.
            if(force || isNotStorage || isReadyHigh) {
               event = event;
            } else {
               event = null;
            }
            startReport(event);
         }
      }
   }

   public final synchronized boolean isReporting(TorleLiaEvent event) {
      if(event == null) {
         return false;
      }

      String eventId = event.getEventId();
      // An empty ID never counts as reporting; otherwise status 2 or an entry in reportingIds
      // does.
      return TextUtils.isEmpty(eventId)?false:event.getStatus() == 2 || this.reportingIds.contains(eventId);
   }

   public final void initCurrentCount() {
      int count = this.eventStore.initReportManager();
      // addAndGet keeps counts made by noticeEvent or updateEvent before this asynchronous init
      // ran, instead of overwriting them.
      this.reportingEventIds.addAndGet(count);
      Logger.debug("ReportManager", "init report manager and current count is " + this.reportingEventIds.get());
   }

   public static class ReportCallbackImpl implements ReportCallback {

       public final ReportManager reportManager;

       public ReportCallbackImpl(ReportManager reportManager) {
           this.reportManager = reportManager;
       }

       @Override
       public void onSuccess(EventBatch eventBatch) {
           Logger.debug("ReportManager", "report onSuccess, events size = " + eventBatch.getEvents().size());
           Iterator iterator = eventBatch.getEvents().iterator();

           ReportEvent reportEvent;
           while (iterator.hasNext()) {
               reportEvent = (ReportEvent) iterator.next();
               if (reportEvent != null && reportEvent.getEvent() != null) {
                   Logger.debug(
                           "ReportManager",
                           "report successfully with eventName = "
                                   + reportEvent.getEvent().getName()
                                   + " , eventId = "
                                   + reportEvent.getEvent().getEventId()
                                   + " report count = "
                                   + reportEvent.getReportCount());
               }
           }

           // In-flight IDs are released before the listener is notified and before the store
           // update is posted.
           iterator = eventBatch.getEvents().iterator();

           while (iterator.hasNext()) {
               reportEvent = (ReportEvent) iterator.next();
               if (reportEvent != null && reportEvent.getEvent() != null) {
                   this.reportManager.reportingIds.remove(reportEvent.getEvent().getEventId());
               }
           }

           ReportListener reportListener = this.reportManager.config.getReportListener();
           List events = CursorUtils.extractEvents(eventBatch.getEvents());
           reportListener.onReportEnd(events, 0, "success");
           this.reportManager.config
                   .getTaskExecutor()
                   .post(
                           () -> {
                               handleSuccess(eventBatch);
                           });
       }

       public final void handleSuccess(EventBatch eventBatch) {
           this.reportManager.eventStore.updateReportStateSuccess(eventBatch.getEvents());
       }

       @Override
       public void onFailure(EventBatch eventBatch, int errorCode, String errorMSG) {
           Logger.debug(
                   "ReportManager",
                   "report onFail size = "
                           + eventBatch.getEvents().size()
                           + " ,errorCode = "
                           + errorCode
                           + " ,errorMsg = "
                           + errorMSG);
           Iterator iterator = eventBatch.getEvents().iterator();

           while (iterator.hasNext()) {
               ReportEvent reportEvent = (ReportEvent) iterator.next();
               Logger.debug(
                       "ReportManager",
                       "report Failed with eventName = "
                               + reportEvent.getEvent().getName()
                               + " , eventId = "
                               + reportEvent.getEvent().getEventId()
                               + " report count = "
                               + reportEvent.getReportCount());
           }

           // Unlike onSuccess, IDs are released only later, in handleFailure on the executor, so
           // until then startReport still treats these events as reporting.
           ReportListener reportListener = this.reportManager.config.getReportListener();
           List events = CursorUtils.extractEvents(eventBatch.getEvents());
           reportListener.onReportEnd(events, 1, errorMSG);
           this.reportManager.config
                   .getTaskExecutor()
                   .post(
                           () -> {
                               handleFailure(eventBatch);
                           });
       }

       public final void handleFailure(EventBatch eventBatch) {
           Iterator iterator = eventBatch.getEvents().iterator();

           while (iterator.hasNext()) {
               ReportEvent reportEvent = (ReportEvent) iterator.next();
               this.reportManager.reportingIds.remove(reportEvent.getEvent()
                       .getEventId());
               // Non-storable events are only released, with no status change and no count.
               if (!reportEvent.getEvent().isStorable()) {

               } else {
                   // reportCount already includes this attempt. With maxRetryCount 3, failures on
                   // sends 1 to 3 set status 4 and re-count the event for a later batch, and a
                   // failure on send 4 sets -1. Statuses go on the wrappers before the whole batch
                   // is written back.
                   if (reportEvent.getReportCount() > this.reportManager.maxRetryCount) {
                       reportEvent.setStatus(-1);
                   } else {
                       reportEvent.setStatus(4);
                       this.reportManager.reportingEventIds.incrementAndGet();
                   }
               }
           }

           this.reportManager.eventStore.updateReportStateFailed(eventBatch.getEvents()
           );
       }

   }
}
