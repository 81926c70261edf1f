package com.priralio.smartotp.framework.data;

import java.util.function.Consumer;

/**
 * Consumer that casts each value to Boolean and forwards it, together with delegate, to
 * DataManagerV1.deliverPrepareResult.
 */
public final class BooleanConsumerAdapter implements Consumer {
    public final Consumer delegate;

    public BooleanConsumerAdapter(Consumer consumer) {
        this.delegate = consumer;
    }

    @Override
    public final void accept(Object value) {
        // A value that is not a Boolean throws ClassCastException here.
        DataManagerV1.deliverPrepareResult(this.delegate, (Boolean) value);
    }
}
