/*
 * Event type with no fields; subscribers match it by class alone.
 */
package com.ixdetro.commonlibrary.rxbus.event;

public class ClearEvent {

}
