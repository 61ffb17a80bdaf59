package com.valvira.niuniuqiche.IM;

import android.content.Context;

import com.valvira.niuniuqiche.utils.NNEventType;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 未读消息数变化时，延时发送消息提示事件。
 */
public class NNReceiveUnreadMessageLister implements RongIM.OnReceiveUnreadCountChangedListener {

    private Context mContext;
    static boolean lock;
    static int count_current;//未读消息数
    public NNReceiveUnreadMessageLister(Context context){
        mContext = context;
    }

    @Override
    public void onMessageIncreased(int count) {

        count_current = count;
        if(!lock){
            lock = true;
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    if(count_current > 0){
                        EventBus.getDefault().post(new NNEventType.NNMessageTipEvent(true));
                    }else{
                        EventBus.getDefault().post(new NNEventType.NNMessageTipEvent(false));
                    }
                    lock = false;
                }
            };
            Timer timer = new Timer();
            timer.schedule(timerTask,2000);
        }



    }

}
