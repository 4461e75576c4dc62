package com.ixdetro.commonlibrary.rxbus;

import com.ixdetro.commonlibrary.util.Logger;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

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
    private Map<String, CompositeDisposable> mSubscriptions=new HashMap<>();
    /**
     * 存储事件总线
     */
    private Subject<Object> bus;

    /**
     *
     *单例
     *
     */

    private static volatile RxBus intance;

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
        bus= PublishSubject.create().toSerialized();
    }
    /**
     * 将事件转换为Observable
     * @param eventType eventType
     */
    private <T> Flowable<T> toObservable(Class<T> eventType){
        return bus.toFlowable(BackpressureStrategy.BUFFER).ofType(eventType);
    }

    /**
     * 事件注册
     * @param key key
     * @param subscription subscription
     */
    public void register(String key, Disposable subscription) {
        // Keys group subscriptions. The first register for a key creates its container, and later
        // calls add to it, so one unregister(key) handles them all together.
        CompositeDisposable compositeSubscription;
        if(mSubscriptions.get(key)==null){
             compositeSubscription=new CompositeDisposable();
             mSubscriptions.put(key,compositeSubscription);
        }else{
            compositeSubscription=mSubscriptions.get(key);
        }

        compositeSubscription.add(subscription);
    }

    /**
     * 取消注册
     * @param key key
     */
    public void unregister(String key) {
        // An unknown key is ignored. Once a key is removed, a later register with that key starts
        // a new container.
        if(mSubscriptions.get(key)!=null){
            mSubscriptions.get(key).dispose();
            mSubscriptions.remove(key);
        }
    }

    /**
     * 事件发送
     * @param event event
     */
    public void post(Object event) {
        // Every event goes into the one shared bus, whatever its type.
        bus.onNext(event);
    }



    /**
     * 订阅事件
     *
     *
     * @param eventType eventType
     * @param next next
     */
    public <T> Disposable subscribe(Class<T> eventType, Consumer<T> next){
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
     * @return Disposable
     */
    public <T> Disposable subscribeWithError(Class<T> eventType, Consumer<T> next,Consumer<Throwable> onError){
        // Subscribed at once on the caller's thread, so an event posted right after this call is not missed.
        return  toObservable(eventType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next,onError);

    }


}
