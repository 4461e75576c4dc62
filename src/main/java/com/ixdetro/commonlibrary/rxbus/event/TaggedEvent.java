/*
 * Event that keeps only the tag object passed to its constructor.
 */
package com.ixdetro.commonlibrary.rxbus.event;

public class TaggedEvent {
    private Object tag;

    public TaggedEvent(int type, Object tag){
        this.tag = tag;
    }
}
