/*
 * Holds one theme choice as a type code plus either an int value or a text, with value equality
 * over all three fields so items can be compared and used as hash keys.
 */
package com.ixdetro.commonlibrary.theme;

import java.io.Serializable;

public class ThemeItem implements Serializable {

    private String text;
    private int value;
    private int type;

    public ThemeItem(int value, int type) {
        this.value = value;
        this.type = type;
    }

    public ThemeItem(String text, int type) {
        this.text = text;
        this.type = type;
    }

    public String getText() {
        // A null text reads as the empty string, so equals and hashCode never dereference null,
        // and an item whose text is null equals one whose text is "" when type and value match.
        return text == null ? "" : text;
    }

    public int getValue() {
        return value;
    }

    public int getType() {
        return type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ThemeItem) {
            ThemeItem that = (ThemeItem) o;
            return that.getType() == getType()
                    && that.getValue() == getValue()
                    && that.getText().equals(getText());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines type, value and text with the usual 31 multiplier, using the same three fields
        // as equals so equal items hash alike.
        int result = getType();
        result = 31 * result + getValue();
        result = 31 * result + getText().hashCode();
        return result;
    }
}
