/*
 * Renders a group's detail header: name, optional description, member count, and a row of member
 * avatars with VIP badges and manager markers. Each renderDataToView call first resets these views
 * to empty defaults and clears the member row, then fills them from the model. This lets the same
 * view be rendered again with a new group. Only when the apply status is approved is the arrow
 * shown and the member area made to open the group's member scheme URL.
 */
package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.group.GroupBean;
import com.valvira.niuniuqiche.models.group.NNGroupDetail;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ViewGroupDetail extends LinearLayout {

    private Context mContext;

    /**
     * Inflated content; the view fields below are looked up from it on every render rather than
     * once in initViews.
     */
    private RelativeLayout rootView;
    private LinearLayout group_desc_layout;
    private LinearLayout dg_members_layout_root;
    private LinearLayout dg_members_layout;
    private GCOnclickListener onclickListener;

    private TextView gd_group_name;
    private TextView gd_group_desc;
    private TextView dg_member_count;
    private ImageView arrow;

    public interface GCOnclickListener {
        public void onClick(View view);
    }

    public ViewGroupDetail(Context context) {
        super(context);
        initViews(context);
    }

    public ViewGroupDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ViewGroupDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        mContext = context;
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_group_detail, null);
        addView(rootView);
    }

    /**
     * A null model returns before the reset, so the previous content stays on screen.
     */
    public void renderDataToView(NNGroupDetail model) {

        if(model == null) return;

        gd_group_name = (TextView) rootView.findViewById(R.id.gd_group_name);
        group_desc_layout = (LinearLayout) rootView.findViewById(R.id.group_desc_layout);
        group_desc_layout.setVisibility(GONE);
        gd_group_desc = (TextView) rootView.findViewById(R.id.gd_group_desc);
        dg_member_count = (TextView) rootView.findViewById(R.id.dg_member_count);

        // These defaults remain when getGroup() returns null or the group lacks the value.
        gd_group_name.setText("");
        gd_group_desc.setText("");
        dg_member_count.setText("0人");

        // Searched from this view rather than rootView; the result is the same because rootView is
        // this view's only child.
        arrow = (ImageView) findViewById(R.id.arrow);
        arrow.setVisibility(GONE);

        dg_members_layout_root = (LinearLayout) rootView.findViewById(R.id.dg_members_layout_root);
        dg_members_layout = (LinearLayout) rootView.findViewById(R.id.dg_members_layout);
        // Cleared so that rendering again does not append the member list a second time.
        dg_members_layout.removeAllViews();

        final GroupBean groupBean = model.getGroup();
        if (groupBean != null) {

            gd_group_name.setText(convertString(groupBean.getName()));
            if(!TextUtils.isEmpty(groupBean.getDesc())){
                group_desc_layout.setVisibility(VISIBLE);
                gd_group_desc.setText(groupBean.getDesc());
            }

            dg_member_count.setText(convertString(String.valueOf(groupBean.getMember_count()), "0") + "人");

            if("approved".equals(groupBean.getApply_status())){

                arrow.setVisibility(VISIBLE);

                // Both the outer and inner member layouts get the same handler, because a
                // clickable inner layout consumes taps that would otherwise reach the outer one.
                // An empty member_scheme_url makes the tap do nothing.
                dg_members_layout_root.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(groupBean.member_scheme_url)) {
                            SchemeUtil.getInstance().initData(mContext , groupBean.member_scheme_url).schemeProcessing();
                        }
                    }
                });

                dg_members_layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(groupBean.member_scheme_url)) {
                            SchemeUtil.getInstance().initData(mContext , groupBean.member_scheme_url).schemeProcessing();
                        }
                    }
                });
            }
        }

        List<NNGroupDetail.MembersBean> members = model.getMembers();
        if (members != null) {

            // Each member item is one fifth of the screen width, so on a 1080 px wide screen that
            // is 216 px.
            int widthPixels = ViewUtils.getScreenWidthPixels(mContext);
            for (NNGroupDetail.MembersBean mb: members) {

                View view = View.inflate(mContext, R.layout.layout_gc_member_item, null);
                view.setLayoutParams(new LayoutParams((widthPixels / 5), LayoutParams.WRAP_CONTENT));

                RoundedImageView user_icon = (RoundedImageView)view.findViewById(R.id.user_icon);
                ImageView user_vip = (ImageView) view.findViewById(R.id.user_vip);
                ImageView manager_tip = (ImageView) view.findViewById(R.id.manager_tip);
                TextView user_name = (TextView)view.findViewById(R.id.user_name);

                String avatar = mb.getAvatar();
                if (!TextUtils.isEmpty(avatar)) {
                    // The default avatar drawable shows while loading and on failure. An empty
                    // avatar URL skips loading, and the item layout's own image stays.
                    Picasso.with(mContext).load(avatar).placeholder(R.drawable.img_avatar_default).error(R.drawable.img_avatar_default).into(user_icon);
                }

                // Uses the same three-quarter sizing as the card badges, so a 40 x 20 icon becomes
                // 30 x 15 dp before px conversion.
                NNIconInfo nnIconInfo = NNIconUtils.getInstance().getVipIconLargeForLevelAndYear(mb.getVip_level(), mb.getVip_year());
                if (nnIconInfo != null) {
                    user_vip.setVisibility(VISIBLE);
                    user_vip.getLayoutParams().width = DisplayUtil.dip2px(mContext, nnIconInfo.icon_width * 3/4);
                    user_vip.getLayoutParams().height = DisplayUtil.dip2px(mContext, nnIconInfo.icon_height * 3/4);

                    Picasso.with(mContext).load(nnIconInfo.large_icon_url).config(Bitmap.Config.RGB_565).into(user_vip);
                } else {
                    user_vip.setVisibility(GONE);
                }

                // Only the exact role string manager shows the marker; any other role, including
                // null, hides it.
                if ("manager".equals(mb.getRole())) {
                    manager_tip.setVisibility(VISIBLE);
                } else {
                    manager_tip.setVisibility(GONE);
                }

                user_name.setText(convertString(mb.getName()));

                dg_members_layout.addView(view);
            }
        }
    }

    /**
     * Empty or null value yields the first default when it is non-empty, otherwise an empty
     * string; for example (null, "0") gives "0".
     */
    private String convertString(String value, String... defaultValue){
        if(TextUtils.isEmpty(value)){
            if (defaultValue.length > 0 && !TextUtils.isEmpty(defaultValue[0]))
                value = defaultValue[0];
            else
                value = "";
        }
        return value;
    }

    public void setOnclickListener(GCOnclickListener onclickListener) {
        this.onclickListener = onclickListener;
    }
}
