package com.ixdetro.commonlibrary.rxbus;

import com.ixdetro.commonlibrary.util.Logger;

import h.a.t.a;
import h.a.t.c_2;

import java.util.HashMap;
import java.util.Map;

/**
 * 使用Rxjava实现事件总线
 *
 */

public class RxBus {
    /**
     * 订阅者容器
     */
    private Map<String, h.a.m.a> mSubscriptions=new HashMap<>();
    /**
     * 存储事件总线
     */
    private c_2<Object> bus;

    /**
     *
     *单例
     *
     */

    private static RxBus intance;

    /**
     * The lock is taken only while no instance exists, and the check is repeated inside it so that
     * two threads racing past the first check still create only one RxBus.
     */
    public static RxBus getInstance(){
        if (intance==null){
            synchronized (RxBus.class){
                if(intance==null){
                    intance=new RxBus();
                }
            }
        }

        return intance;
    }

    private RxBus(){
        bus= a.M().K();
    }
    /**
     * 将事件转换为Observable
     * @param eventType eventType
     */
    private <T> h.a.c_2<T> toObservable(Class<T> eventType){
        return bus.I(h.a.a.BUFFER).o(eventType);
    }

    /**
     * 事件注册
     * @param key key
     * @param subscription subscription
     */
    public void register(String key, h.a.m.b subscription) {
        // Keys group subscriptions. The first register for a key creates its container, and later
        // calls add to it, so one unregister(key) handles them all together.
        h.a.m.a compositeSubscription;
        if(mSubscriptions.get(key)==null){
             compositeSubscription=new h.a.m.a();
             mSubscriptions.put(key,compositeSubscription);
        }else{
            compositeSubscription=mSubscriptions.get(key);
        }

        compositeSubscription.c(subscription);
    }

    /**
     * 取消注册
     * @param key key
     */
    public void unregister(String key) {
        // An unknown key is ignored. Once a key is removed, a later register with that key starts
        // a new container.
        if(mSubscriptions.get(key)!=null){
            mSubscriptions.get(key).i();
            mSubscriptions.remove(key);
        }
    }

    /**
     * 事件发送
     * @param event event
     */
    public void post(Object event) {
        // Every event goes into the one shared bus, whatever its type.
        bus.e(event);
    }



    /**
     * 订阅事件
     *
     *
     * @param eventType eventType
     * @param next next
     */
    public <T> h.a.m.b subscribe(Class<T> eventType, h.a.o.c_2<T> next){
        // Errors are only logged and are not rethrown to the caller.
        return subscribeWithError(eventType,next,throwable -> {
            Logger.logException(throwable);
            Logger.logMessage("RxBus传递信息出错"+throwable.getMessage());

        });
    }

    /**
     * 订阅事件
     * @param eventType eventType
     * @param next next
     * @param onError onError
     * @return h.a.m.b
     */
    public <T> h.a.m.b subscribeWithError(Class<T> eventType, h.a.o.c_2<T> next,h.a.o.c_2<Throwable> onError){
        return  toObservable(eventType)
                .y(h.a.s.a.b())
                .m(h.a.l.b.a.a())
                .u(next,onError);

    }


}
