/*
 * Pairs an int code with an arbitrary payload, so that RxBus.observeCode can filter posted events
 * by code and payload type.
 */
package app.bus;

/**
 * 带事件码的事件载体，用于按码过滤事件
 */
public class BusEvent {

    public int code;
    public Object payload;

    public BusEvent(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }

    public int getCode() {
        return code;
    }

    public Object getPayload() {
        return payload;
    }

    public BusEvent() {
    }
}
