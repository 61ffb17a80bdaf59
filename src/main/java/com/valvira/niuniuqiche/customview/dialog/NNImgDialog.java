/*
 * Shows a popup with a title, an optional title icon, and an image taken from either a drawable
 * resource or a URL. It also has an optional HTML tip and two buttons, and it animates in on start
 * and out on dismiss. Each setter stores its value and returns this. If the views already exist,
 * the setter also updates them, and onCreate replays every stored value once the layout is
 * inflated. Because of this, setters work both before and after show. A size setter must run
 * before the image is applied.
 */
package com.valvira.niuniuqiche.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.animationdialog.OptAnimationLoader;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;

import java.util.List;

public class NNImgDialog extends Dialog {

    protected Context mContext;
    private TextView title;
    private Button left_btn, right_btn;
    private ClickListener leftBtnListener;
    private ClickListener rightBtnListener;
    private View center_line;

    private String titleText;
    private String leftBtnText;
    private String rightBtnText;

    private AnimationSet mErrorXInAnim;
    private AnimationSet mScaleInAnim;
    private AnimationSet mScaleOutAnim;
    private View mDialogView;

    /**
     * -1 means no drawable was set, and onCreate then falls back to netImgUrl.
     */
    private int imgUrl = -1;
    private String netImgUrl;
    /**
     * Pixel size of the image view. Both stay 0 until setImgWH, setImgWHByMargin or setActualImgWH
     * runs, so without one of them the image gets a 0 by 0 layout.
     */
    protected int imgW;
    protected int imgH;

    protected TextView tip_tv;
    protected ImageView img_iv;
    protected ImageView title_icon;

    private int titleIconVisibility = View.VISIBLE;
    private int titleIconImgUrl = R.drawable.img_dialog_title_icon;

    private int leftBtnVisibility = View.VISIBLE;
    private String tip = "";

    public NNImgDialog(Context context) {
        super(context, R.style.nn_group_send_guide_dialog);

        mContext = context;

        mErrorXInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.sweet_error_x_in);
        // on API 10 and below, remove the alpha animation from the animation set
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            // Find the index of the first AlphaAnimation child. If there is none, the loop leaves
            // idx equal to size, so the check below removes at most one child, and only when one
            // was found.
            List<Animation> childAnims = mErrorXInAnim.getAnimations();
            int idx = 0;
            for (; idx < childAnims.size(); idx++) {
                if (childAnims.get(idx) instanceof AlphaAnimation) {
                    break;
                }
            }
            if (idx < childAnims.size()) {
                childAnims.remove(idx);
            }
        }

        mScaleInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.sweet_dialog_scale_in);
        mScaleOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.sweet_dialog_scale_out);
        // dismiss only starts this animation; the window is actually closed when the animation
        // ends.
        mScaleOutAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }


            @Override
            public void onAnimationRepeat(Animation animation) {

            }


            @Override
            public void onAnimationEnd(Animation animation) {
                // Keep the content hidden after the last frame. The window is then closed on a
                // later turn of the UI message queue rather than inside the animation callback.
                mDialogView.setVisibility(View.GONE);
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        NNImgDialog.super.dismiss();
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nn_img_dialog);
        // initViews must run before the replay below so the setters find non-null views; values
        // stored earlier are applied now.
        initViews();

        // dialog内的子view
        setTitleText(titleText);
        setLeftBtnText(leftBtnText);
        setRightBtnText(rightBtnText);
        //设置左上角小图
        setTitleIconVisibility(titleIconVisibility);
        setTitleIcon(titleIconImgUrl);

        setTip(tip);
        setLeftBtnVisibility(leftBtnVisibility);

        // A drawable resource wins over a URL. The URL path is used only while imgUrl is still -1,
        // even when netImgUrl is null.
        if(imgUrl != -1) {
            setImgUrl(imgUrl);
        }else{
            setNetImgUrl(netImgUrl);
        }
    }

    private void initViews() {
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);

        title_icon = (ImageView) findViewById(R.id.title_icon);
        title = (TextView) findViewById(R.id.title);
        img_iv = (ImageView) findViewById(R.id.img_iv);
        tip_tv = (TextView) findViewById(R.id.tip_tv);
        left_btn = (Button) findViewById(R.id.left_btn);
        right_btn = (Button) findViewById(R.id.right_btn);
        center_line = findViewById(R.id.center_line);

        // Listeners are read at tap time, so they can be set before or after the views exist; a
        // tap with no listener set does nothing.
        left_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (leftBtnListener != null) {
                    leftBtnListener.onClick(NNImgDialog.this, v);
                }
            }
        });

        right_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (rightBtnListener != null) {
                    rightBtnListener.onClick(NNImgDialog.this, v);
                }
            }
        });
    }

    public NNImgDialog setLeftBtnListener(ClickListener listener) {
        leftBtnListener = listener;
        return this;
    }

    public NNImgDialog setRightBtnListener(ClickListener listener) {
        rightBtnListener = listener;
        return this;
    }

    @Override
    protected void onStart() {
        mDialogView.startAnimation(mScaleInAnim);
    }

    @Override
    public void dismiss() {
        // Does not close right away; super.dismiss runs only when the scale-out animation ends, so
        // the window stays up while it plays.
        mDialogView.startAnimation(mScaleOutAnim);
    }



    public NNImgDialog setTitleText(String text) {
        titleText = text;
        // Null or empty text keeps whatever the layout already shows; the button text setters
        // follow the same rule.
        if (title != null && !TextUtils.isEmpty(text)) {
            title.setText(text);
        }
        return this;
    }


    public NNImgDialog setImgUrl(int res) {
        imgUrl = res;
        // Applies the stored width and height and stretches the drawable to fill them exactly.
        if(img_iv!=null && res!=-1 ){
            img_iv.setLayoutParams(new LinearLayout.LayoutParams(imgW , imgH));
            img_iv.setScaleType(ImageView.ScaleType.FIT_XY);//修改scaleType为FIT_XY
            ImageUtils.getInstance().displayFromDrawable( res, img_iv);
        }
        return this;
    }

    public NNImgDialog setLeftBtnText(String text) {
        leftBtnText = text;
        if (left_btn != null && !TextUtils.isEmpty(text)) {
            left_btn.setText(text);
        }
        return this;
    }

    public NNImgDialog setRightBtnText(String text) {
        rightBtnText = text;
        if (right_btn != null && !TextUtils.isEmpty(text)) {
            right_btn.setText(text);
        }
        return this;
    }

    public NNImgDialog setImgWH(int w, int h){

        // Width is the screen width minus what ViewUtils.dip2px returns for 64, and height keeps
        // the w:h ratio. For example, screen width 1080, that value 192, w 750 and h 500 give 888
        // by 592. w must be non-zero.
        int imgRealW = ViewUtils.getScreenWidthPixels(mContext) - ViewUtils.dip2px(mContext, 64);
        int imgRealH = (int) (imgRealW/(float)w*h);

        imgW = imgRealW;
        imgH = imgRealH;

        return this;
    }

    public NNImgDialog setImgWHByMargin(int w, int h, int marginPx){

        // Same ratio rule with a caller-given pixel margin: screen width 1080, marginPx 100, w 4
        // and h 3 give 980 by 735.
        imgW = ViewUtils.getScreenWidthPixels(mContext) - marginPx;
        imgH = (int) (imgW/(float)w*h);

        return this;
    }

    public NNImgDialog setTitleIconVisibility(int visibility) {
        titleIconVisibility = visibility;
        if(title_icon!=null)
            title_icon.setVisibility(titleIconVisibility);
        return this;
    }

    public NNImgDialog setTitleIcon(int res) {
        titleIconImgUrl = res;
        if(title_icon!=null && res!=-1)
            title_icon.setImageResource(titleIconImgUrl);
        return this;
    }

    public interface ClickListener {
        /**
         * Receives this dialog and the button view that was tapped.
         */
        void onClick(NNImgDialog sweetAlertDialog, View view);
    }

    public NNImgDialog setLeftBtnVisibility(int visibility) {

        leftBtnVisibility = visibility;
        if(left_btn!=null){
            // center_line gets the same visibility as the left button.
            left_btn.setVisibility(visibility);
        }
        if(center_line!=null){
            center_line.setVisibility(visibility);
        }

        return this;
    }


   public NNImgDialog setTip(String tip) {
        this.tip = tip;
        if(tip_tv!=null && !TextUtils.isEmpty(tip)){
            if(!TextUtils.isEmpty(tip)){
                tip_tv.setVisibility(View.VISIBLE);
                // The tip is parsed with Html.fromHtml, so markup in it is rendered rather than
                // shown as text.
                tip_tv.setText(Html.fromHtml(tip));

            }else{
                tip_tv.setVisibility(View.GONE);
                tip_tv.setText("");
            }
        }
        return this;
    }

    public NNImgDialog setNetImgUrl(String url){
        netImgUrl = url;
        // Unlike setImgUrl, this always makes the image visible and reapplies the size. It uses
        // FIT_CENTER, so the picture keeps its aspect ratio inside the box.
        if(img_iv!=null ){
            img_iv.setVisibility(View.VISIBLE);
            img_iv.setLayoutParams(new LinearLayout.LayoutParams(imgW , imgH));
            img_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);//修改scaleType
            ImageUtils.getInstance().loadBrand(mContext, url, img_iv);
        }
        return this;
    }

    public NNImgDialog setActualImgWH(int w, int h){
        // w and h go through ViewUtils.dip2px first, unlike the other two size setters, which
        // compute pixel values from the screen width.
        imgW = ViewUtils.dip2px(mContext,w);
        imgH = ViewUtils.dip2px(mContext,h);
        return this;
    }

}
