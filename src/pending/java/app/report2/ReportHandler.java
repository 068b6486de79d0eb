/*
 * Runs on ReportManager's own HandlerThread and turns message codes into its work. 1000 loads the
 * initial count, 1001 runs a report pass, 1002 runs store cleanup and re-arms itself, and 1003
 * restores not-ready events. Any other code falls through the switch and does nothing.
 */
package app.report2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ReportHandler extends Handler {

   public final ReportManager reportManager;

   public ReportHandler(Looper looper, ReportManager reportManager) {
      super(looper);
      this.reportManager = reportManager;
   }

   @Override
   public void dispatchMessage(Message msg) {
      super.dispatchMessage(msg);
      switch (msg.what) {
         case 1000: // initCountMsg
            this.reportManager.initCountAsync();
            break;
         case 1001: // reportMsg
            this.reportManager.startReportAll();
            break;
         case 1002: // cleanupMsg
            this.reportManager.scheduleRetry();
            break;
         case 1003: // restoreMsg
            this.reportManager.restoreEventsAsync();
            break;
      }
   }
}
