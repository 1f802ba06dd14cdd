/*
 * Both accessors return the same process-wide default EventBus, so posts and registrations made
 * through either one meet.
 */
package answer.core;

import org.greenrobot.eventbus.EventBus;

public class BusManager {

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
