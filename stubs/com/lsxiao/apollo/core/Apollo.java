// Replacement for the Apollo event bus runtime (com.lsxiao.apollo.core, not served here): only the members this app calls.
package com.lsxiao.apollo.core;

import com.lsxiao.apollo.core.contract.ApolloBinder;
import com.lsxiao.apollo.core.contract.ApolloBinderGenerator;
import com.lsxiao.apollo.core.entity.ApolloBinderImpl;
import com.lsxiao.apollo.core.entity.Event;
import com.lsxiao.apollo.core.entity.SchedulerProvider;
import com.lsxiao.apollo.core.entity.Serializer;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

/** Event bus: emit(tag, payload) reaches every binder subscribed to tag through toFlowable(tag). */
public final class Apollo {
    private static final FlowableProcessor<Event> BUS = PublishProcessor.<Event>create().toSerialized();
    private static volatile ApolloBinderGenerator sGenerator;
    private static volatile SchedulerProvider sSchedulerProvider;
    private static volatile Object sContext;
    private static final Serializer SERIALIZER = new Serializer.JavaSerializer();

    private Apollo() {
    }

    /** Keeps the delivery scheduler and the context, and loads the generated binder generator. */
    public static void init(Scheduler mainScheduler, Object context) {
        sSchedulerProvider = new SchedulerProvider(mainScheduler);
        sContext = context;
        try {
            Class<?> c = Class.forName("com.lsxiao.apollo.generate.ApolloBinderGeneratorImpl");
            sGenerator = (ApolloBinderGenerator) c.getMethod("instance").invoke(null);
        } catch (Exception e) {
            sGenerator = null; // no generated code: bind() hands out empty binders
        }
    }

    /** Subscribes the @Receive methods of o; unbind() on the result stops them. */
    public static ApolloBinder bind(Object o) {
        ApolloBinderGenerator g = sGenerator;
        return g == null ? new ApolloBinderImpl(o) : g.generate(o);
    }

    public static void emit(String tag) {
        emit(tag, null);
    }

    public static <T> void emit(String tag, T actual) {
        BUS.onNext(new Event(tag, actual));
    }

    /** Payloads emitted under tag (the Event itself when it has no payload, as Rx streams cannot carry null). */
    public static Flowable<Object> toFlowable(final String tag) {
        return BUS.filter(e -> tag.equals(e.getTag()))
                .map(e -> e.getData() != null ? e.getData() : (Object) e)
                .onBackpressureBuffer();
    }

    public static SchedulerProvider getSchedulerProvider() {
        SchedulerProvider p = sSchedulerProvider;
        if (p == null) {
            p = new SchedulerProvider(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            sSchedulerProvider = p;
        }
        return p;
    }

    public static Object getContext() {
        return sContext;
    }

    public static Serializer getSerializer() {
        return SERIALIZER;
    }
}
