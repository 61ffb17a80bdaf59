/*
 * Press-and-hold voice recording button: a long press starts recording through RecordUtils and
 * opens an AudioDialogManager dialog. Finger moves switch between the recording and cancel states,
 * and lifting or a cancelled gesture ends the take. A repeating Runnable on mHandler refreshes the
 * volume image every 100 ms and, after 50 seconds, runs a 10-second countdown that stops the
 * recording itself. onStop decides whether the take is kept (recording state and at least one
 * second long), dropped as too short, or dropped as cancelled, then sets hasRecord and duration
 * and notifies the Callback.
 */
package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.services.NNRecordingService;
import com.valvira.niuniuqiche.utils.RecordUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;

public class AudioButton extends TextView {
    
    
    /**
     * Button states handled by changeState, which only updates the text and dialog when the state
     * actually changes.
     */
    private static final int STATE_NORMAL=1;
    
    private static final int STATE_RECODING=2;
    
    private static final int STATE_WANT_TO_CANCEL=3;
    
    private AudioDialogManager dialogmanager;
    /*最大录音时间 s*/
    private static final int MAX_TIME=60;
    
    /*开始倒计时 提示*/
    private static final int COUNTDOWN=10;
    
    /*手指上滑取消距离 单位px*/
    private static final int DISTANCE_Y_CANCEL=100;
    
    /**
     * Set when a kept take is under one second; reset switches the button back to normal right
     * away, but the dialog keeps the too-short view until it is dismissed 500 ms later.
     */
    private static final int STATE_TOO_SHORT = 4;
    
    /*当前状态值*/
    private int curState=STATE_NORMAL;
    /*判断是否正确录音*/
    private boolean isRecoding;
    /*录音时间*/
    public long duration =0;
    /*判断按钮长按之前是否需要判断录音权限*/
    private boolean needCheck;
    private RecordUtils recordUtils;
    private Callback callback;
    /**
     * startTime is stamped at each start and is read both by the timer and by onStop to measure
     * elapsed time.
     */
    private long startTime;
    private long endTime;
    /**
     * True only after a kept take; false after a too-short or cancelled one.
     */
    private boolean hasRecord;
    /*是否处于录音倒计时状态*/
    private boolean isCountdowning;
    
    /**
     * Bound to the looper of the thread that builds the view; it runs timerTask, and onStop
     * removes the task from it.
     */
    Handler mHandler =new Handler();
    /**
     * Seconds left in the final countdown, reset to COUNTDOWN at each start, so a value below
     * COUNTDOWN means the countdown has begun.
     */
    private int count = COUNTDOWN;
    
    public AudioButton(Context context) {
        this(context, null);
        recordUtils=new RecordUtils(getContext());
    }
   
    public AudioButton(final Context context, AttributeSet attrs) {
        super(context, attrs);
        recordUtils=new RecordUtils(getContext());
        dialogmanager = new AudioDialogManager(getContext());
        /**
         * 按钮长按事件监听 
         */
        this.setOnLongClickListener(new View.OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View v) {
                // With needCheck false the condition short-circuits and recording starts without
                // SchemeUtil. Otherwise recording starts at once if checkRules returns true, and
                // the callback given to it runs the same start sequence when onCheckPass is
                // invoked.
                if (!needCheck || SchemeUtil.getInstance(context).checkRules("pub_voice_memo_in_tender", new SchemeUtil.CallBack() {
                    @Override
                    public void onCheckPass() {
                        startTime = System.currentTimeMillis();
                        duration=0;
                        if (recordUtils != null) {
                            // Only a successful start moves to recording; the timer is posted with
                            // no delay so volume polling begins immediately.
                            if (recordUtils.startRecording()) {
                                count = COUNTDOWN;
                                isRecoding = true;
                                changeState(STATE_RECODING);
                                dialogmanager.showRecodingDialog();
                                mHandler.postDelayed(timerTask, 0);
                            }
                        }
                    }
                })) {
                    startTime = System.currentTimeMillis();
                    duration=0;
                    if (recordUtils != null) {
                        if (recordUtils.startRecording()) {
                            count = COUNTDOWN;
                            isRecoding = true;
                            changeState(STATE_RECODING);
                            dialogmanager.showRecodingDialog();
                            mHandler.postDelayed(timerTask, 0);
                        }
                    }
                }
                // Returning false reports the long click as not consumed.
                return false;
            }
        });
        
    }

    public void setRecoding(boolean recoding) {
        isRecoding = recoding;
    }
    
    public boolean isRecoding(){
    	return isRecoding;
    }

    public AudioDialogManager getDialogmanager() {
		return dialogmanager;
	}

	public void setDialogmanager(AudioDialogManager dialogmanager) {
		this.dialogmanager = dialogmanager;
	}

	public void setNeedCheck(boolean needCheck) {
        this.needCheck = needCheck;
    }
    
    /*处理手指的各种状态*/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stops parent views from intercepting the gesture, so MOVE and UP keep reaching this
        // button while the finger slides away to cancel.
        getParent().requestDisallowInterceptTouchEvent(true);
        int action = event.getAction();
        int x = (int)event.getX();
        int y = (int)event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves before recording starts are ignored; repeated moves within one zone do
                // nothing because changeState only acts on a change.
                if (isRecoding) {
                    if (wantToCancel(x, y)) {
                        changeState(STATE_WANT_TO_CANCEL);
                    } else {
                        changeState(STATE_RECODING);
                    }
                }
             break;
                
            case MotionEvent.ACTION_UP:
                //手指抬起，结束录音
                onStop(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A system-cancelled gesture is forced into the cancel state first, so onStop
                // drops the take instead of keeping it.
                changeState(STATE_WANT_TO_CANCEL);
                onStop(false);
                break;
        }
        // Passing the event on keeps TextView's own handling, which is what detects the long press
        // that starts recording.
        return super.onTouchEvent(event);
    }
    
    /**
     * 当手指抬起或被系统取消，结束录音
     */
    public void onStop(boolean isRemove){
        if (!isRecoding) {
            return;
        }
        
        //录音结束
        if (recordUtils != null && isRecoding) {            
            recordUtils.stopRecording();
        }
        mHandler.removeCallbacks(timerTask);
        isCountdowning = false;
        // isRemove is true only when the timer ends the countdown, so a take that reaches the
        // limit is kept even with the finger in the cancel zone. Example: lifting at 800 ms gives
        // too short; lifting at 2300 ms keeps it with duration 2300.
        if (curState == STATE_RECODING || isRemove) {
            endTime = System.currentTimeMillis();
            if (endTime - startTime < 1000) {
                hasRecord = false;
                changeState(STATE_TOO_SHORT);
                // The delayed dismissal leaves the too-short message visible for half a second.
                new Handler().postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        dialogmanager.dimissRecodingDialog();
                    }
                }, 500);
            } else {
                hasRecord = true;
                duration = endTime -startTime;
                if (callback != null) {
                    callback.onRecordComplete();
                }
                dialogmanager.dimissRecodingDialog();
            }
        } else if  (curState == STATE_WANT_TO_CANCEL){
            hasRecord = false;
            dialogmanager.dimissRecodingDialog();
        }
        // Runs after every stop, so the button always returns to its normal text.
        reset();
    }


    /**
     *  恢复状态标识
     */
    private void reset() {
        isRecoding = false;
        changeState(STATE_NORMAL);
    }
    
    private boolean wantToCancel(int x, int y) {
        // Cancel zone is outside the view's width, or more than DISTANCE_Y_CANCEL pixels above its
        // top or below its bottom. Example with height 48: y = -120 or y = 150 cancels, y = 140
        // does not.
        if (x < 0 || x > getWidth()) {
            return true;
        }
        //手指上滑超过控件的高度加上一定范围
        if (y < -DISTANCE_Y_CANCEL || y > getHeight()+DISTANCE_Y_CANCEL) {         
            return true;
        }                
        return false;
    }
    
    /**
     * 改变录音状态
     * @param state
     */
    private void changeState(int state) {
        if (curState!=state) {
            curState = state;
            switch (curState) {
            case STATE_NORMAL:
                //显示button默认状态
                try {
                    this.setText(getResources().getString(R.string.normal));
                } catch (Exception e) {
                    e.printStackTrace();
                    this.setText("按住 说话");
                }
                
                break;
            case STATE_RECODING:
                /*录音状态*/
                try {
                    this.setText(getResources().getString(R.string.recording));
                } catch (Exception e) {
                    e.printStackTrace();
                    this.setText("录制中...");
                }
                // During the countdown, sliding back out of the cancel zone restores the countdown
                // view instead of the volume view.
                if (isRecoding) {
                    dialogmanager.recoding();
                    if (count < COUNTDOWN) {
                        dialogmanager.countDown();
                    }
                }
                
                
                break;
                
            case STATE_WANT_TO_CANCEL:
                //准备取消语音
                try {
                    this.setText(getResources().getString(R.string.recording));
                } catch (Exception e) {
                    e.printStackTrace();
                    this.setText("录制中...");
                }
                // The countdown flag lets the dialog keep showing the remaining seconds rather
                // than the cancel image.
                dialogmanager.wanToCancel(isCountdowning);
                
                break;
                
            case STATE_TOO_SHORT:                
                dialogmanager.tooShort();
                
                break;
                
            default:
                break;

            }
        }
    }
    
    /**
     * 返回持续时间
     * @return
     */
    public int getRecordDuration(){
        /*按照时间向上取整*/
        return Math.min(MAX_TIME, (int) Math.ceil(duration / 1000.0));
    }
    /*录音计时线程*/
    
    private Runnable timerTask = new Runnable() {
        
        @Override
        public void run() {
            // After 50 seconds (MAX_TIME - COUNTDOWN), each tick takes one off count; ticks show 9
            // down to 0 a second apart, and the tick after 0 ends the take through onStop(true),
            // about 60 seconds after start.
            if (System.currentTimeMillis() - startTime >= (MAX_TIME - COUNTDOWN) * 1000) {
                count--;
                isCountdowning = true;
                if (count >= 0) {
                    dialogmanager.countDown();
                    dialogmanager.updateCount(count);
                    mHandler.postDelayed(timerTask, 1000);
                } else {
                    onStop(true);
                }
            } else {
                // Before the countdown, the recorder's max amplitude becomes a level: amplitude /
                // 300, then (int)(10 * log10) halved. Example: 3000 gives 10, then 10, then 5; 600
                // gives 2, then 3, then 1; below 300 stays 0.
                int realVoicelevel = 0;
                if(NNRecordingService.mRecorder != null) {
                    realVoicelevel =  NNRecordingService.mRecorder.getMaxAmplitude() / 300;
                    if(realVoicelevel != 0){
                        realVoicelevel = (int) (10 * Math.log10(realVoicelevel)) / 2;
                    }
                }
                // Level is at least 1; values above 7 are ignored by updateVoice.
                int transFactor = Math.max(1, realVoicelevel);
                dialogmanager.updateVoice(transFactor);
                
                // Reposting stops once recording ends; the countdown branch relies on onStop
                // removing the callback instead.
                if (isRecoding) {
                    mHandler.postDelayed(timerTask, 100);
                }
            }

        }
    };

    public boolean isHasRecord() {
        return hasRecord;
    }

    public void setHasRecord(boolean hasRecord) {
        this.hasRecord = hasRecord;
    }
    
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Called from onStop only for a kept take, after duration has been set.
     */
    public interface Callback{
        public void onRecordComplete();
    }
}
