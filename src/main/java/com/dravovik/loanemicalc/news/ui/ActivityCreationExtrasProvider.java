/*
 * Supplies the CreationExtras for a lazily created view model, using a caller-supplied producer
 * when it gives a value and the activity's default extras otherwise.
 */
package com.dravovik.loanemicalc.news.ui;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ActivityCreationExtrasProvider extends Lambda<CreationExtras> implements Function0<CreationExtras> {
    final Function0<CreationExtras> extrasProducer;

    final ComponentActivity activity;

    public ActivityCreationExtrasProvider(Function0<CreationExtras> extrasProducer, ComponentActivity activity) {
        super(0);
        this.extrasProducer = extrasProducer;
        this.activity = activity;
    }

    @Override
    public final CreationExtras invoke() {
        CreationExtras creationExtras;
        // Both a null producer and a producer that returns null fall through to the activity
        // defaults; NewsFeedActivity passes null, so it always gets the defaults.
        if (extrasProducer != null && (creationExtras = extrasProducer.invoke()) != null) {
            return creationExtras;
        }
        CreationExtras defaultViewModelCreationExtras = activity.getDefaultViewModelCreationExtras();
        // Throws NullPointerException instead of passing on null extras, so invoke never returns
        // null.
        Intrinsics.checkNotNullExpressionValue(defaultViewModelCreationExtras, "this.defaultViewModelCreationExtras");
        return defaultViewModelCreationExtras;
    }
}
