// Replacement for the Apollo event bus runtime (com.lsxiao.apollo.core, not served here): only the members this app calls.
package com.lsxiao.apollo.core.entity;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** MAIN is the scheduler given to Apollo.init; IO is RxJava's io scheduler. */
public class SchedulerProvider {
    public enum Tag { MAIN, IO }

    private final Scheduler main;

    public SchedulerProvider(Scheduler main) {
        this.main = main;
    }

    public Scheduler get(Tag tag) {
        return tag == Tag.MAIN ? main : Schedulers.io();
    }
}
