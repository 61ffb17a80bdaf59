/*
 * A customer-service contact dialog with three layouts chosen by type. TYPE_1 and TYPE_3 show the
 * service agent's name, avatar and message; TYPE_2 shows only a message text. Call setType,
 * setUserInfo and the listener setters before the dialog is first shown, because onCreate builds
 * the views and binds the buttons once, based on type. Each type binds its own action button to
 * one of the listeners, plus an FAQ button that opens faq_url through SchemeUtil and then closes
 * the dialog. The content view scales in when the dialog starts.
 */
package com.valvira.niuniuqiche.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.animationdialog.OptAnimationLoader;
import com.valvira.niuniuqiche.models.CustomerService;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 *   联系客服dialog弹窗
 */
public class NNContractDialog extends Dialog {
    private Context mContext;
    /**
     * This defaults to TYPE_1 and is read only in initViews.
     */
    private int type = 0;
    private TextView text_content, text_content_type2, cs_name, service_mobile;
    private View btn_cancel;
    private LinearLayout type2_layout, btn_1, btn_2, btn_3, btn_4,btn_2_faq,btn_3_faq,btn_4_faq, cs_layout;
    private ClickListener listener1, listener2, listener3, listener4;
    private RoundedImageView cs_fci_user_icon;
    private CustomerService nnUserInfo;
    private FrameLayout type1_btns_layout, type3_btns_layout;

    /**
     * The three values of type; each value selects which layout sections are shown in initViews.
     */
    public static final int TYPE_1 = 0;
    public static final int TYPE_2 = 1;
    public static final int TYPE_3 = 2;

    private AnimationSet mErrorXInAnim;
    private AnimationSet mScaleInAnim, mScaleOutAnim;
    private View mDialogView;

    public NNContractDialog(Context context) {
        super(context, R.style.nn_findcar_dialog);
        mContext = context;

        // On API 10 and below, the loop leaves index at the first AlphaAnimation child, or at the
        // list size if there is none. The child is removed only when one was found, so a set with
        // no alpha child is left unchanged.
        mErrorXInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.sweet_error_x_in);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            List<Animation> childAnims = mErrorXInAnim.getAnimations();
            int index = 0;
            for (; index < childAnims.size(); index++) {
                if (childAnims.get(index) instanceof AlphaAnimation) {
                    break;
                }
            }
            if (index < childAnims.size()) {
                childAnims.remove(index);
            }
        }

        mScaleInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.sweet_dialog_scale_in);
        mScaleOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.sweet_dialog_scale_out);

        // When the scale-out animation ends, the content view is hidden and the real
        // Dialog.dismiss is posted to run after the animation callback returns.
        mScaleOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDialogView.setVisibility(View.GONE);
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        NNContractDialog.super.dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_find_contact_dialog);
        initViews();
    }

    private void initViews() {
        // This is the window's content root; the scale animations are applied to it.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);

        type2_layout = (LinearLayout) findViewById(R.id.type2_layout);
        type1_btns_layout = (FrameLayout) findViewById(R.id.type1_btns_layout);
        type3_btns_layout = (FrameLayout) findViewById(R.id.type3_btns_layout);
        cs_layout = (LinearLayout) findViewById(R.id.cs_layout);
        cs_name = (TextView) findViewById(R.id.cs_name);
        cs_fci_user_icon = (RoundedImageView) findViewById(R.id.fci_user_icon);
        text_content = (TextView) findViewById(R.id.text_content);
        text_content_type2 = (TextView) findViewById(R.id.text_content_type2);
        service_mobile = (TextView) findViewById(R.id.service_mobile);
        service_mobile.setText(NNContract.getNn400());
        btn_cancel = findViewById(R.id.btn_cancel);
        // The cancel button calls Dialog's own dismiss directly.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NNContractDialog.super.dismiss();
            }
        });

        // TYPE_1 binds btn_1 to listener1 and btn_2 to listener2, plus an FAQ button that also
        // records an analytics event. listener1 and listener2 must be set for these buttons to
        // work.
        if (type == TYPE_1) {
            type2_layout.setVisibility(View.GONE);
            cs_layout.setVisibility(View.VISIBLE);
            type1_btns_layout.setVisibility(View.VISIBLE);
            btn_1 = (LinearLayout) findViewById(R.id.btn_1);
            btn_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener1.onClick();
                }
            });
            btn_2 = (LinearLayout) findViewById(R.id.btn_2);
            btn_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener2.onClick();
                }
            });
            btn_2_faq = (LinearLayout) findViewById(R.id.btn_2_faq);
            btn_2_faq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty faq_url skips navigation, but the dialog still closes. The URL is
                    // read at click time, so it can be set at any point before the click.
                    if (!TextUtils.isEmpty(faq_url)) {
                        SchemeUtil.getInstance().initData(mContext, faq_url).schemeProcessing();
                    }
                    dismiss();
                    ZhugeIOHelper.track("客服弹窗Click", "点击", "问题解答");
                }
            });
            setUserInfoToViews();
        } else if (type == TYPE_2) {
            cs_layout.setVisibility(View.GONE);
            type1_btns_layout.setVisibility(View.GONE);
            type2_layout.setVisibility(View.VISIBLE);
            // Only the message text is shown here; the name and avatar are not used in TYPE_2.
            if (null != nnUserInfo)
                text_content_type2.setText(nnUserInfo.content);

            btn_3 = (LinearLayout) findViewById(R.id.btn_3);
            btn_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener3.onClick();
                }
            });
            btn_3_faq = (LinearLayout) findViewById(R.id.btn_3_faq);
            btn_3_faq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(faq_url)) {
                        SchemeUtil.getInstance().initData(mContext, faq_url).schemeProcessing();
                    }
                    dismiss();
                }
            });
        } else if (type == TYPE_3) {
            // TYPE_3 uses btn_4 with listener4 and its own FAQ button; it shows the agent section
            // like TYPE_1.
            type2_layout.setVisibility(View.GONE);
            type1_btns_layout.setVisibility(View.GONE);
            cs_layout.setVisibility(View.VISIBLE);
            type3_btns_layout.setVisibility(View.VISIBLE);
            btn_4 = (LinearLayout) findViewById(R.id.btn_4);
            btn_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener4.onClick();
                }
            });
            btn_4_faq = (LinearLayout) findViewById(R.id.btn_4_faq);
            btn_4_faq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(faq_url)) {
                        SchemeUtil.getInstance().initData(mContext, faq_url).schemeProcessing();
                    }
                    dismiss();
                }
            });
            setUserInfoToViews();
        }
    }

    /**
     * The listener setters return this so they can be chained. Each listener is read only when its
     * button is clicked.
     */
    public NNContractDialog setListner1(ClickListener listner1) {
        this.listener1 = listner1;
        return this;
    }

    public NNContractDialog setListner2(ClickListener listner2) {
        this.listener2 = listner2;
        return this;
    }

    public NNContractDialog setListner3(ClickListener listner3) {
        this.listener3 = listner3;
        return this;
    }

    public NNContractDialog setListner4(ClickListener listner4) {
        this.listener4 = listner4;
        return this;
    }

    public void setUserInfo(CustomerService ni) {
        this.nnUserInfo = ni;
    }

    /**
     * This requires setUserInfo to have been called. The name, message and avatar are filled only
     * when both name and mobile are non-empty; otherwise the agent views keep their layout
     * defaults.
     */
    private void setUserInfoToViews() {
        if (!TextUtils.isEmpty(nnUserInfo.name) && !TextUtils.isEmpty(nnUserInfo.mobile)) {
            cs_layout.setVisibility(View.VISIBLE);
            cs_name.setText(nnUserInfo.name);
            text_content.setText(nnUserInfo.content);

            String url = "" + nnUserInfo.avatar;
            if (!TextUtils.isEmpty(url)) {
                ImageUtils.getInstance().loadAvatar(mContext, url, cs_fci_user_icon);
            }
        }

    }

    public interface ClickListener {
        void onClick();
    }

    /**
     * This must be called before the first show, since initViews reads type only once, during
     * onCreate.
     */
    public NNContractDialog setType(int type) {
        this.type = type;
        return this;
    }
    private String faq_url;
    public void setFaq_url(String faq_url) {
        this.faq_url = faq_url;
    }

    /**
     * Each time the dialog starts, the scale-in animation is played on the content root.
     */
    @Override
    protected void onStart() {
        mDialogView.startAnimation(mScaleInAnim);
    }


}
