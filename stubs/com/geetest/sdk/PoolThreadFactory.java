// Stand-in for the Geetest GT3 captcha SDK's com.geetest.sdk.PoolThreadFactory: names the threads of its pool.
package com.geetest.sdk;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PoolThreadFactory implements ThreadFactory {

    private final AtomicInteger count = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "gt3-pool-" + count.getAndIncrement());
    }
}
