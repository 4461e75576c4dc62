/*
 * Serializable label and count pair whose equality and hash depend only on the label, so two beans
 * with the same label but different counts are equal.
 */
package com.ixdetro.commonlibrary.widget.manager.music.base;

import java.io.Serializable;

public class LabelCountBean implements Serializable {
    private int count;
    private String label;

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LabelCountBean) {
            LabelCountBean labelCountBean=(LabelCountBean)obj;
            return labelCountBean.getLabel().
                    equals(getLabel());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null label hashes to 0, matching the label-only equality above.
        return label == null ? 0 : label.hashCode();
    }
}
