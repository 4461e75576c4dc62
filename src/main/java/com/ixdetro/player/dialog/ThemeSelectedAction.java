package com.ixdetro.player.dialog;

import f.a.a.d_2;

import j.s;
import j.y.c.p;
import j.y.d.k_2;

final class ThemeSelectedAction extends k_2 implements p<d_2, Integer, s> {
    final ThemeDialogs.OnThemeSelectedListener callback;

    ThemeSelectedAction(ThemeDialogs.OnThemeSelectedListener callback) {
        super(2);
        this.callback = callback;
    }

    /**
     * Unboxes the index and forwards it to the listener. A null index throws NullPointerException.
     */
    @Override
    public s b(d_2 dialog, Integer index) {
        this.onSelect(dialog, index.intValue());
        return s.a;
    }

    public final void onSelect(d_2 dialog, int index) {
        this.callback.onThemeSelected(index);
    }
}
