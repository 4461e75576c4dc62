/*
 * Event carrying one text string, fixed at construction and read by getText.
 */
package com.ixdetro.commonlibrary.rxbus.event;

public class StringEvent {
    private String text;

    public StringEvent(String text) {
        this.text = text;
    }
    public String getText() {
        return text;
    }
}
