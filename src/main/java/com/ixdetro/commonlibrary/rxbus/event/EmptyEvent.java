package com.ixdetro.commonlibrary.rxbus.event;

/**
 * RxBus 事件实体类
 *
 */
public class EmptyEvent {

}
