/*
 * Provides an app-wide event bus backed by one serialized PublishSubject. post and postCode both
 * push into that subject, and observe, observeType and observeCode return views over it. postCode
 * wraps the value in a BusEvent so that observeCode can match on the code and unwrap the payload.
 * A subscriber only receives events posted after it subscribes.
 */
package app.bus;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 基于 Subject 的线程安全事件总线
 * <p>
 * 支持按类型以及按事件码过滤事件。
 */
public class RxBus {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built bus to other
     * threads.
     */
    public static volatile RxBus instance;
    public final Subject<Object> subject;

    public RxBus() {
        // toSerialized lets post and postCode be called from several threads without overlapping
        // onNext calls on the subject.
        subject = PublishSubject.create().toSerialized();
    }

    /**
     * 获取全局单例实例
     */
    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    /**
     * 发送事件
     *
     * @param event 事件对象（任意类型）
     */
    public void post(Object event) {
        subject.onNext(event);
    }

    /**
     * 订阅所有事件
     *
     * @return 事件被观察者
     */
    public Observable<Object> observe() {
        return subject;
    }

    /**
     * 订阅指定类型的事件
     *
     * @param eventType 事件类型 Class 对象
     * @param <T>       事件类型泛型
     * @return 指定类型的事件被观察者
     */
    public <T> Observable<T> observeType(Class<T> eventType) {
        return subject.ofType(eventType);
    }

    // ===================== 带事件码的便捷方法 =====================

    /**
     * 发送带码事件
     *
     * @param eventCode 事件码
     * @param event     事件对象
     */
    public void postCode(int eventCode, Object event) {
        subject.onNext(new BusEvent(eventCode, event));
    }

    /**
     * 按事件码和类型订阅事件
     *
     * @param eventCode 事件码
     * @param type      事件类型
     * @param <T>       泛型
     * @return 事件被观察者
     */
    public <T> Observable<T> observeCode(final int eventCode, final Class<T> type) {
        // Keeps only BusEvent items whose code matches and whose payload is an instance of type,
        // then unwraps the payload and casts it. A null payload fails isInstance and is dropped.
        // Values sent through plain post never match here, even if their class is type.
        return subject.ofType(BusEvent.class)
                .filter(new Predicate<BusEvent>() {
                    @Override
                    public boolean test(BusEvent busEvent) throws Exception {
                        return busEvent.getCode() == eventCode && type.isInstance(busEvent.getPayload());
                    }
                })
                .map(new Function<BusEvent, Object>() {
                    @Override
                    public Object apply(BusEvent busEvent) throws Exception {
                        return busEvent.getPayload();
                    }
                })
                .cast(type);
    }

    /**
     * 是否有订阅者
     */
    public boolean hasSubscribers() {
        return subject.hasObservers();
    }
}
