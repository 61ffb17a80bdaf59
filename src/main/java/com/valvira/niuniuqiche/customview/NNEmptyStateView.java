/*
 * Shows a placeholder for empty or failed screens: it inflates one shared layout and, from an
 * integer type fixed at construction, reveals one image or tip panel in it. Optional hint panels
 * (publish-resource and join-group) are revealed by flags read during the same set-up. The child
 * views for the chosen type are stored in fields and every other type's fields stay null. Each
 * public setter checks its field for null first, so calling a setter that does not match the
 * current type does nothing.
 */
package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.SwitchStandard;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class NNEmptyStateView extends LinearLayout {
    /**
     * Values 1 and 2 select a network-error image, and 11 to 16 select a no-data image or panel;
     * any other value reveals nothing.
     */
    public static final int TYPE_NO_NET_PUB = 1;
    public static final int TYPE_NO_NET_PUB_S = 2;
    public static final int TYPE_NO_DATA_S = 11;
    public static final int TYPE_NO_DATA_B = 12;
    public static final int TYPE_NO_DATA_O = 13;
    public static final int TYPE_NO_DATA_VIP = 14;
    public static final int TYPE_NO_DATA_GROUP = 15;
    public static final int TYPE_NO_DATA_RES = 16;

    /**
     * The inflated layout, added as this view's only child at the end of initViews.
     */
    private View mEmptyView;
    /**
     * Each of these is looked up only when the type asks for it, so its null state tells the
     * setters below whether it exists.
     */
    private ImageView empty_net, empty_net_s, empty_data_s, empty_data_b, empty_data_o;
    private TextView empty_type_text, tip_vip_text, tip_manager_tv;
    private TextView empty_tip_btn;
    private LinearLayout tip_manager_res, tip_group_nd, tip_group, tip_vip_open, tip_res_list;
    private TextView tip_group_nd_text, tip_group_nd_btn;
    private SwitchStandard switchStandard;
    private LinearLayout.LayoutParams layoutParams;

    private int mType;
    private String mTip;
    /**
     * Default text for the publish-resource hint; the XML constructor replaces it with the
     * attribute value.
     */
    private String resTip = "点击去发布资源";
    private boolean isShowResTip = false;//默认隐藏 发布资源提示
    private boolean isShowGroupTip = false;//默认隐藏 加入粉丝群组提示
    //发车
    private boolean showFcBtns = false;//默认不显示发车相关按钮
    private LinearLayout layout_fc;
    private FrameLayout empty_fc_normal_btn, empty_fc_auction_btn;


    /**
     * Builds with the given type, no hint panels and no bottom buttons.
     */
    public NNEmptyStateView(Context context, int type) {
        super(context);
        mType = type;
        initViews(context);
    }

    /**
     * Same as the type-only constructor but also keeps the given SwitchStandard.
     */
    public NNEmptyStateView(Context context, int type, SwitchStandard switchStandard) {
        super(context);
        mType = type;
        this.switchStandard = switchStandard;
        initViews(context);
    }

    /**
     * Reads the type, tip texts and hint flags from XML attributes before initViews, which depends
     * on them being set already.
     */
    public NNEmptyStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.emptyView);
        // An absent type gives 0, which matches no case and shows no image.
        mType = typedArray.getInt(R.styleable.emptyView_type, 0);
        mTip = typedArray.getString(R.styleable.emptyView_tip);
        // When the attribute is absent getString returns null and the default is lost, but
        // initViews then skips the setText, so the layout's own text stays.
        resTip = typedArray.getString(R.styleable.emptyView_resTip);
        isShowResTip = typedArray.getBoolean(R.styleable.emptyView_isShowResTip, false);
        isShowGroupTip = typedArray.getBoolean(R.styleable.emptyView_isShowGroupTip, false);
        typedArray.recycle();
        initViews(context);
    }

    /**
     * Type stays 0, so only the text and the layout's default content are shown.
     */
    public NNEmptyStateView(Context context) {
        super(context);
        initViews(context);
    }


    /**
     * showFcBtns only has an effect when type is TYPE_NO_DATA_RES.
     */
    public NNEmptyStateView(Context context, int type, boolean showFcBtns) {
        super(context);
        mType = type;
        this.showFcBtns = showFcBtns;
        initViews(context);
    }

    /**
     * Reads mType, mTip, resTip and both hint flags, so every constructor must assign them before
     * calling this; changing them later does not rebuild the view.
     */
    private void initViews(Context context) {
        // Inflated with no parent, so the layout's own root size is not applied; the MATCH_PARENT
        // params set below take its place.
        mEmptyView = LayoutInflater.from(context).inflate(R.layout.view_empty, null);
        tip_manager_res = mEmptyView.findViewById(R.id.tip_manager_res);
        tip_manager_tv = mEmptyView.findViewById(R.id.tip_manager_tv);
        // Null or empty text keeps the text from the layout.
        if (!TextUtils.isEmpty(resTip)) {
            tip_manager_tv.setText(resTip);
        }
        ImageView hand_down = tip_manager_res.findViewById(R.id.hand_down);
        // The hint panels are only ever made visible here, never hidden, and the hand image is
        // loaded only when its panel is shown.
        if (isShowResTip) {
            tip_manager_res.setVisibility(VISIBLE);
            Picasso.with(context).load(R.drawable.view_empty_hand_down)
                    .into(hand_down);
        }
        tip_group = mEmptyView.findViewById(R.id.tip_group);
        ImageView hand_up = tip_group.findViewById(R.id.hand_up);
        if (isShowGroupTip) {
            tip_group.setVisibility(VISIBLE);
            Picasso.with(context).load(R.drawable.view_empty_hand_up)
                    .into(hand_up);
        }
        empty_type_text = mEmptyView.findViewById(R.id.empty_type_text);
        // Same rule as above: null or empty mTip keeps the layout's text.
        if (!TextUtils.isEmpty(mTip)) {
            empty_type_text.setText(mTip);
        }
        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        switch (mType) {
            case TYPE_NO_NET_PUB:
                empty_net = mEmptyView.findViewById(R.id.empty_net);
                empty_net.setVisibility(VISIBLE);
                Picasso.with(context).load(R.drawable.view_empty_net)
                        .into(empty_net);
                break;
            case TYPE_NO_NET_PUB_S:
                empty_net_s = mEmptyView.findViewById(R.id.empty_net_s);
                empty_net_s.setVisibility(VISIBLE);
                Picasso.with(context).load(R.drawable.view_empty_net)
                        .into(empty_net_s);
                // also shows the small no-data image
            case TYPE_NO_DATA_S:
                empty_data_s = mEmptyView.findViewById(R.id.empty_data_s);
                empty_data_s.setVisibility(VISIBLE);
                Picasso.with(context).load(R.drawable.view_empty_data2)
                        .into(empty_data_s);
                break;
            case TYPE_NO_DATA_B:
                empty_data_b = mEmptyView.findViewById(R.id.empty_data_b);
                empty_data_b.setVisibility(VISIBLE);
                Picasso.with(context).load(R.drawable.view_empty_data2)
                        .into(empty_data_b);
                break;
            case TYPE_NO_DATA_O:
                empty_data_o = mEmptyView.findViewById(R.id.empty_data_o);
                empty_data_o.setVisibility(VISIBLE);
                Picasso.with(context).load(R.drawable.view_empty_data1)
                        .into(empty_data_o);
                break;
            case TYPE_NO_DATA_VIP:
                tip_vip_open = mEmptyView.findViewById(R.id.tip_vip_open);
                tip_vip_open.setVisibility(VISIBLE);
                tip_vip_text = mEmptyView.findViewById(R.id.tip_vip_text);
                empty_tip_btn = mEmptyView.findViewById(R.id.empty_tip_btn);
                break;
            case TYPE_NO_DATA_GROUP:
                tip_group_nd = mEmptyView.findViewById(R.id.tip_group_nd);
                tip_group_nd.setVisibility(VISIBLE);
                tip_group_nd_text = mEmptyView.findViewById(R.id.tip_group_nd_text);
                tip_group_nd_btn = mEmptyView.findViewById(R.id.tip_group_nd_btn);
                break;
            case TYPE_NO_DATA_RES:
                tip_res_list = mEmptyView.findViewById(R.id.tip_res_list);
                tip_res_list.setVisibility(VISIBLE);
                // Only in this branch are the two bottom buttons found and given click handlers.
                if (showFcBtns) {
                    //显示底部发车按钮
                    layout_fc = tip_res_list.findViewById(R.id.layout_fc);
                    layout_fc.setVisibility(VISIBLE);
                    empty_fc_normal_btn = tip_res_list.findViewById(R.id.empty_fc_normal_btn);
                    empty_fc_normal_btn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tracking is wrapped so that an exception from it cannot stop the
                            // jump that follows.
                            try {
                                ZhugeIOHelper.track("资源列表Click", "点击", "发布普通寻车");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("jump_page_title", "发布寻车");
                            // Passes a page title in the map; the auction button below passes no
                            // map.
                            SchemeUtil.getInstance().initData(getContext(), "niuniu://6", map).schemeProcessing(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                    });
                    empty_fc_auction_btn = tip_res_list.findViewById(R.id.empty_fc_auction_btn);
                    empty_fc_auction_btn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                ZhugeIOHelper.track("资源列表Click", "点击", "发布靠谱寻车");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            SchemeUtil.getInstance().initData(getContext(), "niuniu://26")
                                    .schemeProcessing(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                    });
                } else {
                    // The else branch hides the panel explicitly rather than relying on the
                    // layout's default.
                    layout_fc = tip_res_list.findViewById(R.id.layout_fc);
                    layout_fc.setVisibility(GONE);
                }
                break;
            default:
                break;
        }
        mEmptyView.setLayoutParams(layoutParams);
        setGravity(Gravity.CENTER_HORIZONTAL);
        addView(mEmptyView);
    }

    /**
     * 显示提示文字
     *
     * @param tipText 提示
     */
    public void setTip(String tipText) {
        // Unlike the constructor path, an empty string is accepted here and clears the text; only
        // null is ignored.
        if (null != empty_type_text && null != tipText) {
            empty_type_text.setText(tipText);
        }
    }

    /**
     * 设置提示文字颜色
     *
     * @param color 颜色
     */
    public void setTipColor(int color) {
        // A color of 0 is treated as not given, so fully transparent black cannot be set this way.
        if (null != empty_type_text && color != 0) {
            empty_type_text.setTextColor(color);
        }
    }

    /**
     * 显示提示文字
     *
     * @param tipText 提示
     * @param lp      布局
     */
    public void setTip(String tipText, LayoutParams lp) {
        // The layout params are applied only together with a non-null text; a null text leaves
        // both unchanged.
        if (null != empty_type_text && null != tipText) {
            empty_type_text.setText(tipText);
            if (null != lp) {
                empty_type_text.setLayoutParams(lp);
            }
        }
    }

    /**
     * 设置默认图片
     *
     * @param resId 图片
     * @param lp    VIEW大小
     */
    public void setTipView(int resId, LayoutParams lp) {
        // Only the image that matches the current type changes, and the VIP, group and resource
        // types do nothing. For TYPE_NO_NET_PUB_S the case falls through, so both the network
        // image and the small no-data image get resId. Only TYPE_NO_DATA_B loads through Picasso
        // and applies lp; every other case ignores lp.
        switch (mType) {
            case TYPE_NO_NET_PUB_S:
                if (null != empty_net_s) {
                    ImageUtils.getInstance().displayFromDrawable(resId, empty_net_s);
                }
            case TYPE_NO_DATA_S:
                if (null != empty_data_s) {
                    ImageUtils.getInstance().displayFromDrawable(resId, empty_data_s);
                }
                break;
            case TYPE_NO_NET_PUB:
                if (null != empty_net) {
                    ImageUtils.getInstance().displayFromDrawable(resId, empty_net);
                }
                break;
            case TYPE_NO_DATA_B:
                if (null != empty_data_b) {
                    Picasso.with(getContext()).load(resId).into(empty_data_b);
                    if (lp != null) {
                        empty_data_b.setLayoutParams(lp);
                    }
                }
                break;
            case TYPE_NO_DATA_O:
                if (null != empty_data_o) {
                    ImageUtils.getInstance().displayFromDrawable(resId, empty_data_o);
                }
                break;
        }
    }

    /**
     * 显示VIP提示文字
     *
     * @param tipText 提示
     */
    public void setVipTip(String tipText) {
        // tip_vip_text exists only for TYPE_NO_DATA_VIP, so other types ignore this call.
        if (null != tip_vip_text && null != tipText) {
            tip_vip_text.setText(tipText);
        }
    }

    /**
     * 隐藏vip按钮
     */
    public void hintVipBtn() {
        // The button is found only for TYPE_NO_DATA_VIP.
        if (null != empty_tip_btn) {
            empty_tip_btn.setVisibility(GONE);
        }
    }

    /**
     * 设置提示按钮事件
     */
    public void setVipOnClick(OnClickListener onClickListener) {
        if (null != empty_tip_btn) {
            empty_tip_btn.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置提示按钮事件 加入群组
     */
    public void setGroupOnClick(OnClickListener onClickListener) {
        // The join-group button is found only for TYPE_NO_DATA_GROUP, so the listener is dropped
        // for any other type.
        if (null != tip_group_nd_btn) {
            tip_group_nd_btn.setOnClickListener(onClickListener);
        }
    }

    /**
     * Hides whichever type images were looked up; the tip text and the tip panels keep their
     * visibility.
     */
    public void hideTipImg() {
        if (null != empty_net) {
            empty_net.setVisibility(GONE);
        }

        if (null != empty_net_s) {
            empty_net_s.setVisibility(GONE);
        }

        if (null != empty_data_s) {
            empty_data_s.setVisibility(GONE);
        }

        if (null != empty_data_b) {
            empty_data_b.setVisibility(GONE);
        }

        if (null != empty_data_o) {
            empty_data_o.setVisibility(GONE);
        }
    }

    public void setShowResTip(boolean isShow) {
        // true reveals the panel; false does nothing, so this cannot hide a panel that is already
        // shown.
        if (null != tip_manager_res && isShow) {
            tip_manager_res.setVisibility(VISIBLE);
        }
    }

    public void setShowGroupTip(boolean isShow) {
        // As with setShowResTip, only true has an effect.
        if (null != tip_group && isShow) {
            tip_group.setVisibility(VISIBLE);
        }
    }

}
