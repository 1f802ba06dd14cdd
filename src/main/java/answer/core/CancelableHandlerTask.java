/*
 * Abstract task whose synchronized cancel sets the cancelled flag and, when a handler is attached,
 * removes that handler's pending messages with code 1.
 */
package answer.core;

import android.os.Handler;

public abstract class CancelableHandlerTask {
    private Handler handler;
    private boolean cancelled;
    public final synchronized void cancel() {
        this.cancelled = true;
        if (this.handler != null) {
            this.handler.removeMessages(1);
        }
    }
}
