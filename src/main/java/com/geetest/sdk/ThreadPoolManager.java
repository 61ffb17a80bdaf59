/*
 * Lazily creates one process-wide thread pool and lets callers hand it background tasks through
 * execute. getInstance uses double-checked locking on the volatile instance field. The pool is
 * sized from the processor count and holds waiting tasks in a bounded static queue.
 */
package com.geetest.sdk;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * The core size is the processor count minus one, clamped to 2..4. For example, 8 CPUs give 4
     * and 2 CPUs give 2.
     */
    public static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * With 8 CPUs the pool may reach 17 threads. Threads beyond the core size are started only
     * once the 128-slot queue is full.
     */
    public static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE_SECONDS = 30;//线程池空闲线程存活时间
    public static final ThreadFactory THREAD_FACTORY = new PoolThreadFactory();
    public static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<>(128);//等待队列，存储任务

    public static volatile ThreadPoolManager instance = null;//单例
    public ThreadPoolExecutor executor;

    //创建线程池，并允许核心线程闲置超时
    public ThreadPoolManager() {
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, WORK_QUEUE, THREAD_FACTORY);
        // Because core threads may time out, every thread exits after 30 idle seconds, so an idle
        // pool holds no threads.
        executor.allowCoreThreadTimeOut(true);//允许核心线程闲置超时时被回收

    }

    /*** 单例 */
    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    /*** 添加任务 */
    public void execute(Runnable runnable) {
        // A null task is silently ignored. When the queue is full and all threads are busy, the
        // default policy throws a rejection, which is caught and printed, so that task is dropped.
        try {
            if (runnable != null) {
                executor.execute(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
