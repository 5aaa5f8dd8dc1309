package ixnenix.see.Utils;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One shared pool of worker threads for delayed work.
 */
public class ThreadPoolManager {
    /**
     * Built when the class loads, so every caller shares the same pool.
     */
    private static final ThreadPoolManager instance = new ThreadPoolManager();
    /**
     * There is one thread, so delayed jobs never overlap and a slow job holds back later ones.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    /**
     * Runs the runnable on a worker thread after delayMs; cancelling the returned Future stops it.
     */
    public Future ScheduleWorkerDelayed(Runnable runnable, long delayMs) {
        return scheduler.schedule(runnable, delayMs, TimeUnit.MILLISECONDS);
    }
}
