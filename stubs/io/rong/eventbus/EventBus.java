// Stand-in for RongCloud's repackaged event bus io.rong.eventbus.EventBus: every call goes to one greenrobot EventBus 2.4.0.
package io.rong.eventbus;

public class EventBus {

    private static final EventBus defaultInstance = new EventBus();

    private final de.greenrobot.event.EventBus bus = new de.greenrobot.event.EventBus();

    public static EventBus getDefault() {
        return defaultInstance;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public boolean isRegistered(Object subscriber) {
        return bus.isRegistered(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }
}
