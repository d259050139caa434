/*
 * A process-wide status hub: each state change from the engine becomes a log line, is kept as the
 * last message and is pushed to every registered listener on the caller's thread. The log keeps
 * every line in memory, and readers get a copy.
 */
package spt.w0pw0p.vpnlib.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level);

        void setConnectedVPN(String uuid);
    }

    /**
     * Copy-on-write, so listeners may be added or removed while a state is being delivered.
     */
    private static final CopyOnWriteArrayList<StateListener> listeners = new CopyOnWriteArrayList<StateListener>();
    private static final List<String> logLines = new ArrayList<String>();
    private static volatile String lastMessage = "";

    public static void addStateListener(StateListener listener) {
        listeners.addIfAbsent(listener);
    }

    public static void removeStateListener(StateListener listener) {
        listeners.remove(listener);
    }

    public static void updateStateString(String state, String msg, int resid, ConnectionStatus level) {
        // For example, state "CONNECTED" with msg "ok" becomes "CONNECTED: ok"; a null or empty
        // msg leaves just the state.
        String line = msg == null || msg.length() == 0 ? state : state + ": " + msg;
        lastMessage = line;
        logInfo(line);
        for (StateListener listener : listeners) {
            listener.updateState(state, msg, resid, level);
        }
    }

    public static void logInfo(String message) {
        synchronized (logLines) {
            logLines.add(message);
        }
    }

    public static List<String> getLogLines() {
        synchronized (logLines) {
            // The copy is taken under the lock, so callers can iterate it while logInfo keeps
            // adding lines.
            return new ArrayList<String>(logLines);
        }
    }

    public static String getLastCleanLogMessage(Context context) {
        // The line from the most recent updateStateString, whatever the context; it is empty
        // before the first state.
        return lastMessage;
    }
}
