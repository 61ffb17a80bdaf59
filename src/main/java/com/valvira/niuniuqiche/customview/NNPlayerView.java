/*
 * Shows a play button with a time label for one NNAudioButton and keeps a frame animation in step
 * with playback. initViews inflates the layout and applies the optional background and text-size
 * attributes. renderDataToView then fills the label, sets the animation to match the model's
 * playing flag, and wires a click that hands the url and a PlayCallback to SchemeUtil. The
 * callback's onStart and onStop drive both the animation and the model's playing flag.
 * stopAnimation lets a caller reset the icon from outside.
 */
package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.NNAudioButton;
import com.valvira.niuniuqiche.utils.MediaPlayUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;

public class NNPlayerView extends FrameLayout {


    private LinearLayout itemView;
    /**
     * Taken from the play icon's background on each render that has a url. It is null until then,
     * which stopAnimation checks.
     */
    private AnimationDrawable animationDrawable;
    private Context mContext;

    public NNPlayerView(Context context) {
        super(context);
        initViews(context,null);
    }

    public NNPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context,attrs);
    }

    public NNPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context,attrs);
    }

    private void initViews(Context context, AttributeSet attributeSet) {
        mContext =  context;
        // Inflated without a parent, so the XML root's layout params are dropped and addView gives
        // it this FrameLayout's defaults.
        itemView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_nn_player,null);
        if(null != attributeSet){
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.NNPlayerView);
            Drawable bg_drawable = typedArray.getDrawable(R.styleable.NNPlayerView_playerBackground);
            if(null != bg_drawable)
                itemView.setBackground(bg_drawable);
            // The value comes back in pixels, and -1 marks the attribute as absent, hence the
            // greater-than-zero check. setTextSize(float) takes sp, so px2sp converts the value
            // back.
            float textSize = typedArray.getDimensionPixelSize(R.styleable.NNPlayerView_playerTextSize,-1);
            if(textSize > 0)
                ((TextView)itemView.findViewById(R.id.text_time)).setTextSize(px2sp(textSize));
        }
        addView(itemView);
    }


    public void renderDataToView(final NNAudioButton audioButton, final boolean needCheck) {
        // A null model leaves the view as it was. Otherwise the label uses text when it is set;
        // when text is empty it shows the duration with a seconds suffix (5 gives "5秒"), or a
        // fixed play label when duration is 0 or less.
        if (null == audioButton)
            return;
        ((TextView)itemView.findViewById(R.id.text_time)).setText(TextUtils.isEmpty(audioButton.text)
                ?(audioButton.duration > 0?audioButton.duration + "秒":"播放"):audioButton.text);
        if(!TextUtils.isEmpty(audioButton.url)){

            ImageView imgPlayer = itemView.findViewById(R.id.img_player);
            animationDrawable = (AnimationDrawable) imgPlayer.getBackground();

            // The callback updates both the animation and the shared model, so a later render of
            // the same model sees its current playing state.
            final MediaPlayUtils.PlayCallback playCallback = new MediaPlayUtils.PlayCallback(itemView,null) {
                @Override
                public void onStart() {
                    super.onStart();
                    animationDrawable.start();
                    audioButton.playing = true;
                }

                @Override
                public void onStop() {
                    super.onStop();
                    audioButton.playing = false;
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(0);
                }
            };
            // Restores the icon for a model that is already playing. The tag records the state on
            // itemView, and the new callback replaces the singleton's lastPlayCallback so it
            // refers to this view's animation and model.
            if(audioButton.playing){
                itemView.setTag(R.id.tag_play_state, "PLAY_STATE_START");
                MediaPlayUtils.getsInstance().lastPlayCallback = playCallback;
                animationDrawable.start();
            }
            else{
                itemView.setTag(R.id.tag_play_state, "PLAY_STATE_STOP");
                // Stopping alone freezes the current frame; selecting frame 0 puts the icon back
                // to its idle look.
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
            }
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The url is read again when clicked, since the model's fields can change
                    // after rendering.
                    if(!TextUtils.isEmpty(audioButton.url)){
                        SchemeUtil.getInstance().initData(mContext,audioButton.url).schemeProcessing(playCallback,needCheck);
                    }
                }
            });
        }
        else{
            // Clears any listener left from an earlier render, so a model without a url is not
            // clickable.
            itemView.setOnClickListener(null);
        }
    }
    private String convertString(String text, String... args)
    {
        if (TextUtils.isEmpty(text)){
            if (args.length > 0 && !TextUtils.isEmpty(args[0]))
                return args[0];
            text = "";
        }
        return text;
    }

    public void stopAnimation(){
        if(null != animationDrawable){
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        }
    }


    private int px2sp(float pxValue) {
        // scaledDensity includes the user's font scale. For example, 30px at 3.0 gives 30 / 3 +
        // 0.5 = 10.5, which is truncated to 10 sp.
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }
}
