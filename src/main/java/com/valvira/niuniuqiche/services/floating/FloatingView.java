/*
 * Builds a draggable overlay window that shows appended log lines, with buttons to close it and to
 * clear the text. The layout is inflated once in the constructor and reused for every showing.
 * show creates fresh window parameters and adds the view through FloatingManager, and hide removes
 * it; the isShowing flag records which of the two ran last. Dragging the move handle shifts the
 * stored window position and pushes it back through updateView, so dragging depends on show having
 * set mParams.
 */
package com.valvira.niuniuqiche.services.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;

public class FloatingView extends FrameLayout {
    /**
     * Window position and flags. It is null until the first show, replaced on each show, and
     * changed in place while dragging.
     */
    private WindowManager.LayoutParams mParams;
    /**
     * The inflated content is what gets added to the window, not this FrameLayout itself.
     */
    private View mView;
    private ScrollView scroll_view;
    private TextView log_view;
    private FloatingManager mWindowManager;
    private Context mContext;

    /**
     * Set by show and cleared by hide; FloatingService reads it to decide whether the next start
     * request shows or hides.
     */
    private boolean isShowing;

    public FloatingView(Context context) {
        super(context);
        // Only the application context is kept and passed to FloatingManager; inflation below
        // still uses the given context, so its theme applies to the layout.
        this.mContext = context.getApplicationContext();
        // Inflated with no parent, so the root's own layout attributes are not used; its size
        // comes from the window parameters set in show.
        mView = LayoutInflater.from(context).inflate(R.layout.floating_view, null);

        scroll_view = (ScrollView) mView.findViewById(R.id.scroll_view);
        log_view = (TextView) mView.findViewById(R.id.log_view);

        // Only the move handle starts a drag; touches on the other children go to their own
        // listeners.
        mView.findViewById(R.id.move_view).setOnTouchListener(mOnTouchListener);
        mView.findViewById(R.id.close_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through hide, so isShowing stays accurate and the service's next toggle
                // shows the overlay again.
                hide();
            }
        });
        mView.findViewById(R.id.clear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (log_view != null) {
                    log_view.setText("");
                }
            }
        });
        mView.findViewById(R.id.switch_plan).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mView.findViewById(R.id.switch_limit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mWindowManager = FloatingManager.getInstance(mContext);
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void show() {
        // New parameters on every show reset the position to x 0, y 100, so a drag from an earlier
        // showing is not kept.
        mParams = new WindowManager.LayoutParams();
        mParams.gravity = Gravity.TOP | Gravity.LEFT;
        mParams.x = 0;
        mParams.y = 100;
        // This window type needs the system overlay permission granted to the app.
        mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;//系统提示类型,重要
        mParams.format = PixelFormat.RGBA_8888;
        //FLAG_NOT_TOUCH_MODAL不阻塞事件传递到后面的窗口
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // Fills the screen width, and the height follows the log content.
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Precondition: the view must not already be attached; callers check isShowing before
        // calling show.
        mWindowManager.addView(mView, mParams);
        isShowing = true;
    }

    public void hide() {
        // Precondition: the view must currently be attached, which FloatingService checks through
        // isShowing.
        mWindowManager.removeView(mView);
        isShowing = false;
    }

    /**
     * Each MOVE applies the raw screen delta since the previous event to the window position, then
     * makes the new point the base for the next one. For example, a down at (200, 300) followed by
     * a move to (215, 290) shifts the window by +15 in x and -10 in y.
     */
    private OnTouchListener mOnTouchListener = new OnTouchListener() {

        private float lastX = 0;
        private float lastY = 0;
        boolean isMoved = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isMoved = true;
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    isMoved = true;
                    float x = event.getRawX();
                    float y = event.getRawY();
                    // Raw screen coordinates are used because the window itself moves, so
                    // view-relative coordinates would shift under the finger; the int cast
                    // truncates fractional deltas toward zero.
                    mParams.x += (int) (x - lastX);
                    mParams.y += (int) (y - lastY);
                    mWindowManager.updateView(mView, mParams);
                    lastX = x;
                    lastY = y;
                    isMoved = false;
                    break;

                case MotionEvent.ACTION_CANCEL:
                    isMoved = false;
                    break;
            }
            // Returning true on DOWN claims the gesture so that later MOVE events arrive here; for
            // UP the value is left over from the previous event.
            return isMoved;
        }
    };

    /**
     * Appends one line per call; the scroll is posted so it runs after the TextView is laid out
     * with the new text, since an immediate fullScroll would use the old content height.
     */
    public void refreshLogView(String log) {
        if (log_view != null) {
            log_view.append(log + "\n");
            if (scroll_view != null) {
                scroll_view.post(new Runnable() {
                    @Override
                    public void run() {
                        scroll_view.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        }
    }
}
