/*
 * Event carrying an enabled flag; the no-argument constructor leaves it true.
 */
package com.ixdetro.commonlibrary.rxbus.event;

public class ToggleEvent {
    boolean enabled = true;

    public ToggleEvent(){}
    public ToggleEvent(boolean enabled){
        this.enabled = enabled;
    }

    public boolean getEnabled(){
        return enabled;
    }
}
