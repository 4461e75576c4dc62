/*
 * Adapts a Java OnThemeSelectedListener to the Kotlin two-argument function the color chooser
 * calls, passing on the Integer it receives.
 */
package com.ixdetro.player.dialog;

import com.afollestad.materialdialogs.MaterialDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class ThemeSelectedAction extends Lambda<Unit> implements Function2<MaterialDialog, Integer, Unit> {
    final ThemeDialogs.OnThemeSelectedListener callback;

    ThemeSelectedAction(ThemeDialogs.OnThemeSelectedListener callback) {
        // Arity 2 matches Function2.
        super(2);
        this.callback = callback;
    }

    @Override
    public Unit invoke(MaterialDialog dialog, Integer index) {
        // Unboxing means a null Integer would throw; Kotlin callers get Unit back.
        this.onSelect(dialog, index.intValue());
        return Unit.INSTANCE;
    }

    public final void onSelect(MaterialDialog dialog, int index) {
        this.callback.onThemeSelected(index);
    }
}
