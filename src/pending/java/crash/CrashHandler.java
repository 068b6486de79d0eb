/*
 * Default uncaught-exception handler that formats a crash's trimmed stack trace and sends it as an
 * analytics event when the trace mentions a given package. It then passes the crash on to the
 * handler it replaced, or kills the process. install must run first, to store the earlier handler
 * and register this object. uncaughtException later relies on that stored handler, and
 * writeStackTrace builds the trace text for it.
 */
package crash;

import java.io.PrintWriter;
import java.io.StringWriter;

import analytics2.EventFactory;
import analytics2.TorleLia;
import analytics2.TorleLiaEvent;

import engine.util.Logger;
import engine.util.ValueChecks;

import org.json.JSONObject;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public Thread.UncaughtExceptionHandler previousHandler;

    // Guards against installing the handler more than once
    public boolean installed = false;

    public void install() {
        try {

            // The flag is set before the checks below, so every later call returns here, even when
            // nothing was registered.
            if (installed) {
                return;
            }
            installed = true;

            Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();

            // Registers only when a different default handler already exists; with none, or one
            // that is already a CrashHandler, nothing changes.
            if (current == null || current instanceof CrashHandler) {
                return;
            }

            previousHandler = current;

            Thread.setDefaultUncaughtExceptionHandler(this);

        } catch (Exception e) {
            Logger.logError("CrashHandler", "Error in init", e);
        }
    }


    public final void forceExit(){
        try {
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
            // Reached only if killProcess returns without ending the process.
            System.exit(10);
        }
        catch (Exception e){
        }
    }

    public final void writeStackTrace(StackTraceElement[] stackTrace, PrintWriter pw) {
        if (ValueChecks.isNull(stackTrace) || ValueChecks.isNull(pw)) {
            return;
        }
        // Print at most the first 20 frames
        int maxFrames = Math.min(stackTrace.length, 20);
        // For example, 25 frames print the first 20 lines and then "... 5 more".
        for (int i = 0; i < maxFrames; i++) {
            pw.println("\tat " + stackTrace[i]);
        }
        if (stackTrace.length > 20) {
            pw.println("\t... " + (stackTrace.length - 20) + " more");
        }
    }


    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            Logger.logError("CrashHandler", "Uncaught exception in thread: " + t.getName(), e);
            // Each return inside this block leaves the whole method, so the pause and the chaining
            // after it are skipped.
            do {

                if (ValueChecks.isNull(e)) {
                    return;
                }

                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);

                if (ValueChecks.isNull(pw)){
                    return;
                }

                StackTraceElement[] stackTrace = e.getStackTrace();
                if (ValueChecks.isNull(stackTrace)) {
                    return;
                }

                pw.println(e);
                writeStackTrace(stackTrace, pw);

                Throwable cause = e.getCause();
                if (cause != null){
                    pw.println("Caused by: " + cause);
                    // Only the direct cause is written, with the same 20-frame limit; any deeper
                    // causes are left out.
                    writeStackTrace(cause.getStackTrace(), pw);
                }

                pw.close();
                String exception = sw.toString();
                Logger.logInfo("CrashHandler","exception: "+exception);

                // Only traces containing this package text are tracked, so crashes elsewhere are
                // just logged.
                if (ValueChecks.isNotEmpty(exception) && exception.contains("com.reyun.solar.engine")) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sesdk_crash_msg",exception);

                    TorleLiaEvent torleLiaEvent = EventFactory.createEvent(jsonObject);

                    Logger.logInfo("CrashHandler","track exception: "+exception);
                    TorleLia.getInstance().trackEvent(torleLiaEvent);
                }
            }while (false);

        } catch (Exception ex) {
            Logger.logError("CrashHandler", "Error in uncaughtException", ex);
        }
        try {
            Thread.sleep(500);
        } catch (InterruptedException ex) {
            Logger.logError("CrashHandler", "Error in sleep", ex);
        }
        // Chain to previous handler
        if (ValueChecks.isNotNull(previousHandler)) {
            // previousHandler is set only by install, so without a successful install every crash
            // ends in forceExit.
            previousHandler.uncaughtException(t, e);
        } else {
            forceExit();
        }
    }
}
