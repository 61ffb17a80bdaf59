/*
 * Counts down a number of seconds and reports each tick as text. start schedules a TimerTask on
 * the Timer's own thread, every 1000 ms and starting at once. The task only posts a message to
 * handler, whose handleMessage runs on the looper of the thread that created this object; it
 * reports the formatted remaining time through CallBack.call and then decrements mSeconds. When
 * mSeconds reaches 0, it calls timeOut and then stop(), which cancels and drops both the Timer and
 * the TimerTask so that a later start builds new ones.
 */
package com.valvira.niuniuqiche.utils;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用于 辅助处理 需用到用到的计时器
 */
public class TimerUtil {

    private final long HOUR_FOR_S = 3600;//小时所占的秒数
    private final long MIN_FOR_S = 60;//分钟所占的秒数

    /**
     * Remaining seconds, shared by handler, setSeconds and start(long). It stays 0 unless set by a
     * constructor, setSeconds or start(long).
     */
    private long mSeconds;
    private boolean isStart = false;    //表示计时器状态
    private CallBack callBack;

    private Timer timer = new Timer();
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (callBack != null) {
                callBack.call(formatMsg(mSeconds--));
                // Example: start(3) reports 00:03, 00:02 and 00:01 and calls timeOut on the third
                // tick. A count of 0 or less never equals 0 after the decrement, so timeOut is not
                // called and ticks continue until stop().
                if (mSeconds == 0) {
                    callBack.timeOut();
                    stop();
                }
            }

        }
    };


    /**
     * 构造方法
     *
     * @param seconds 时间间隔（单位为秒）
     * @param call    回调接口实现类
     */
    public TimerUtil(long seconds, CallBack call) {
        mSeconds = seconds;
        callBack = call;
    }

    /**
     * 构造方法
     *
     * @param call 回调接口实现类
     */
    public TimerUtil(CallBack call) {
        callBack = call;
    }


    /**
     * 计时器开始 计时
     */
    public void start() {
        // A cancelled Timer cannot schedule again, so stop() nulls both objects and start
        // recreates them. Calling start twice without stop schedules the same task twice, which
        // Timer rejects with IllegalStateException.
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };

        }
        if (timer != null && task != null) {
            isStart = true;
            timer.schedule(task, 0, 1000);
        }
    }

    /**
     * 计时器开始 计时
     */
    public void start(long seconds) {
        // Same as start() once the count has been set.
        mSeconds = seconds;
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };

        }
        if (timer != null && task != null) {
            isStart = true;
            timer.schedule(task, 0, 1000);
        }
    }

    /**
     * 计时器暂停（在没必要使用的情况下要手机调用这个方法，以防浪费资源）
     */
    public void stop() {
        isStart = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * 设置时间长度
     */
    public void setSeconds(long seconds) {
        mSeconds = seconds;
    }

    /**
     * 转化时间格式为 00:00:00
     *
     * @param seconds 时间间隔
     * @return 文本描述
     */
    public String formatMsg(long seconds) {
        StringBuffer sb = new StringBuffer();
        // Hours appear only above 3600 seconds: 3725 gives "01:02:05", while 3600 gives "60:00".
        if ((seconds > HOUR_FOR_S)) {
            sb.append(String.format("%02d", seconds / HOUR_FOR_S) + ":");
            seconds = seconds % HOUR_FOR_S;
        }
        sb.append(String.format("%02d", (seconds / MIN_FOR_S)) + ":");
        sb.append(String.format("%02d", seconds % MIN_FOR_S));
        return sb.toString();
    }

    //返回时间间隔改变时的回调接口
    public interface CallBack {
        /**
         * Called on the handler's thread once per second with the count formatted before it is
         * decremented.
         */
        void call(String time);

        /**
         * Called once when the count reaches 0, just before the timer stops.
         */
        void timeOut();
    }

    /**
     * 判断计时器是否启动
     */
    public boolean isStart() {
        return isStart;
    }
}
