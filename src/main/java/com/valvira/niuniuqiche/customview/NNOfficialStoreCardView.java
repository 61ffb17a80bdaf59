/*
 * Card for an official store from PubDetail.OfficeStore. It shows an avatar, a title with an
 * optional tag image, an HTML subtitle, a width-fitted description and zero to two action buttons.
 * A button click first reports its text and index to an optional listener, then opens that
 * button's scheme URL. The layout is inflated once; renderDataToView looks up the child views on
 * each call and rebinds them. hideTopSpace must be called before renderDataToView, since the top
 * space visibility is applied there. Button margins are computed from the screen width to spread
 * the buttons across the row.
 */
package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.detail.PubDetail;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

public class NNOfficialStoreCardView extends LinearLayout {

    private Context mContext;
    private LinearLayout rootView;

    private View topLine, bottomLine;

    private boolean showBottomSpace = true;
    private int bottomSpaceHeight = 0;

    /**
     * Read only in renderDataToView, so it must be set before rendering to take effect.
     */
    private boolean hideTopSpace;

    /**
     * Optional; it is called before any scheme is opened for the clicked button.
     */
    private IOnBtnClickListener iOnBtnClickListener;

    public NNOfficialStoreCardView(Context context) {
        super(context);

        initViews(context);
    }

    public NNOfficialStoreCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public NNOfficialStoreCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context mContext) {
        this.mContext = mContext;

        // Inflated without a parent and added as this view's only child.
        rootView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_officia_store_card, null);
        addView(rootView);
    }

    public void renderDataToView(final PubDetail.OfficeStore officeStore) {
        // A null store returns at once, leaving whatever an earlier call rendered.
        if (officeStore == null) {
            return;
        }

        rootView.findViewById(R.id.top_space).setVisibility(hideTopSpace ? GONE : VISIBLE);

        //是否显示右侧箭头
        ImageView rightArr = (ImageView) rootView.findViewById(R.id.right_arr);
        // The arrow is shown only when the store has a scheme URL.
        if (TextUtils.isEmpty(officeStore.scheme_url)) {
            rightArr.setVisibility(GONE);
        } else {
            rightArr.setVisibility(VISIBLE);
        }

        RoundedImageView mUserIcon = (RoundedImageView) rootView.findViewById(R.id.user_icon);
        String icon = "" + officeStore.icon;
        if (!TextUtils.isEmpty(icon)) {
            ImageUtils.getInstance().loadAvatar(mContext, icon, mUserIcon);
        }

        //标题
        TextView textTitle = (TextView) rootView.findViewById(R.id.text_title);
        textTitle.setText(TUtils.convertString(officeStore.title));

        //标题tag
        ImageView imgTitleTag = (ImageView) rootView.findViewById(R.id.img_title_tag);
        // With no tag URL the tag view is hidden, so an image from an earlier render does not
        // show.
        if (!TextUtils.isEmpty(officeStore.title_tag_url)) {
            imgTitleTag.setVisibility(VISIBLE);
            Picasso.with(mContext).load(officeStore.title_tag_url)
                    .config(Bitmap.Config.RGB_565)
                    .into(imgTitleTag);
        } else {
            imgTitleTag.setVisibility(GONE);
        }

        //副标题
        TextView textSubTitle = (TextView) rootView.findViewById(R.id.text_sub_title);
        textSubTitle.setText(Html.fromHtml(TUtils.convertString(officeStore.subtitle_html)));

        //描述
        TextView textDesc = (TextView) rootView.findViewById(R.id.text_desc);
        // An empty description hides the text view; otherwise the text is sized to fit the screen
        // width minus 40 dp, between the limits 16 and 14.
        if (TextUtils.isEmpty(officeStore.desc)) {
            textDesc.setVisibility(GONE);
        } else {
            textDesc.setVisibility(VISIBLE);
            textDesc.setText(TUtils.convertString(officeStore.desc));
            TUtils.adaptiveTextSize(textDesc, 16, 14,
                    ViewUtils.getScreenWidthPixels(mContext) - ViewUtils.dip2px(mContext, 40));
        }

        //按钮布局
        LinearLayout layoutBtns = (LinearLayout) rootView.findViewById(R.id.layout_btns);
        // A null or empty button list hides the whole button row.
        if (officeStore.buttons == null || officeStore.buttons.size() <= 0) {
            layoutBtns.setVisibility(GONE);
        } else {
            layoutBtns.setVisibility(VISIBLE);
            //按钮1
            final TextView textBtn1 = (TextView) rootView.findViewById(R.id.text_btn_1);
            //按钮2
            final TextView textBtn2 = (TextView) rootView.findViewById(R.id.text_btn_2);

            // A single button gets a left margin of (screen width - 115 dp) / 2. For example, a
            // 1080 px screen with 115 dp as 345 px gives (1080 - 345) / 2 = 367 px.
            if (officeStore.buttons.size() == 1) {
                textBtn1.setVisibility(VISIBLE);
                textBtn2.setVisibility(GONE);

                int marginSpace = (ViewUtils.getScreenWidthPixels(mContext) - ViewUtils.dip2px(mContext, 115)) / 2;
                // The existing layout params object is changed in place.
                LinearLayout.LayoutParams lp = (LayoutParams) textBtn1.getLayoutParams();
                lp.leftMargin = marginSpace;
                textBtn1.setText(TUtils.convertString(officeStore.buttons.get(0).text));
                textBtn1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (iOnBtnClickListener != null) {
                            iOnBtnClickListener.callBack(textBtn1.getText().toString(), 0);
                        }
                        // The scheme URL is read from the list at click time, not copied when the
                        // listener is made.
                        if (!TextUtils.isEmpty(officeStore.buttons.get(0).scheme_url)) {
                            SchemeUtil.getInstance()
                                    .initData(mContext, officeStore.buttons.get(0).scheme_url)
                                    .schemeProcessing();
                        }
                    }
                });
            } else if (officeStore.buttons.size() == 2) {
                textBtn1.setVisibility(VISIBLE);
                textBtn2.setVisibility(VISIBLE);

                // Each of the two buttons gets a left margin of (screen width - 230 dp) / 3. For
                // example, 1080 px with 230 dp as 690 px gives 130 px each.
                int marginSpace = (ViewUtils.getScreenWidthPixels(mContext) - ViewUtils.dip2px(mContext, 230)) / 3;
                LinearLayout.LayoutParams lp1 = (LayoutParams) textBtn1.getLayoutParams();
                lp1.leftMargin = marginSpace;
                LinearLayout.LayoutParams lp2 = (LayoutParams) textBtn2.getLayoutParams();
                lp2.leftMargin = marginSpace;
                textBtn1.setText(TUtils.convertString(officeStore.buttons.get(0).text));
                textBtn1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener receives the button's shown text and index 0.
                        if (iOnBtnClickListener != null) {
                            iOnBtnClickListener.callBack(textBtn1.getText().toString(), 0);
                        }
                        if (!TextUtils.isEmpty(officeStore.buttons.get(0).scheme_url)) {
                            SchemeUtil.getInstance()
                                    .initData(mContext, officeStore.buttons.get(0).scheme_url)
                                    .schemeProcessing();
                        }
                    }
                });

                textBtn2.setText(TUtils.convertString(officeStore.buttons.get(1).text));
                textBtn2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (iOnBtnClickListener != null) {
                            // The listener receives the second button's shown text and index 1.
                            iOnBtnClickListener.callBack(textBtn2.getText().toString(), 1);
                        }
                        if (!TextUtils.isEmpty(officeStore.buttons.get(1).scheme_url)) {
                            SchemeUtil.getInstance()
                                    .initData(mContext, officeStore.buttons.get(1).scheme_url)
                                    .schemeProcessing();
                        }
                    }
                });
            } else {
                // With more than two buttons the row stays visible but both buttons are hidden.
                textBtn1.setVisibility(GONE);
                textBtn2.setVisibility(GONE);
            }
        }

    }

    public void setShowBottomSpace(boolean showBottomSpace) {
        this.showBottomSpace = showBottomSpace;
    }

    public void setBottomSpaceHeight(int bottomSpaceHeight) {
        this.bottomSpaceHeight = bottomSpaceHeight;
    }

    /**
     * Returns the original when it is non-empty; otherwise the first default if given and
     * non-empty; otherwise "". For example, (null, "x") gives "x" and ("") gives "".
     */
    private String convertString(String originalString, String... defaultStirng) {
        String resultString = "";
        if (TextUtils.isEmpty(originalString)) {
            if (defaultStirng.length > 0 && (!TextUtils.isEmpty(defaultStirng[0]))) {
                resultString = defaultStirng[0];
            }
        } else {
            resultString = originalString;
        }
        return resultString;
    }

    /**
     * Takes effect on the next renderDataToView; nothing here sets the flag back.
     */
    public void hideTopSpace() {
        hideTopSpace = true;
    }

    /**
     * Receives a button's shown text and its index, 0 or 1.
     */
    public interface IOnBtnClickListener {
        void callBack(String text, int index);
    }

    /**
     * Replaces any earlier listener; null stops the callbacks.
     */
    public void setOnBtnClickListener(IOnBtnClickListener os) {
        iOnBtnClickListener = os;
    }

}
