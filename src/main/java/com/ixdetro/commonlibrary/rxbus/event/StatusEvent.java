/*
 * Event type that keeps no state; subscribers match it by class.
 */
package com.ixdetro.commonlibrary.rxbus.event;

/**
 * 通过rxbus传递的状态bean
 */
public class StatusEvent {
    public StatusEvent(boolean enable, int type){
    }
}
