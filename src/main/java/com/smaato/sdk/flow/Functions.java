/*
 * Holds single shared instances of a no-op action, a no-op consumer and an identity function. The
 * getters cast them to the caller's type parameters without a check, which holds because none of
 * them looks at its argument's type, so one object serves every type.
 */
package com.smaato.sdk.flow;

abstract class Functions {
    private static final Action0 EMPTY_ACTION;
    private static final Action1<?> EMPTY_CONSUMER;
    private static final Function1<?, ?> IDENTITY;

    static {
        EMPTY_ACTION = () -> emptyAction();
        IDENTITY = o -> identity(o);
        EMPTY_CONSUMER = o -> emptyConsumer(o);
    }

    Functions() {
    }

    static Action0 getEmptyAction() {
        return EMPTY_ACTION;
    }

    static <T> Action1<T> getEmptyConsumer() {
        return (Action1<T>) EMPTY_CONSUMER;
    }

    static <T> Function1<T, T> getIdentity() {
        return (Function1<T, T>) IDENTITY;
    }

    private static void emptyAction() throws Throwable {
    }

    private static void emptyConsumer(Object o) throws Throwable {
    }

    private static Object identity(Object o) throws Throwable {
        return o;
    }
}
