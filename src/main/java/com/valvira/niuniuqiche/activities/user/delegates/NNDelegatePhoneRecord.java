/*
 * Binds phone-record rows for a multi-type list adapter. convert fills in the name, an optional
 * icon, the mobile number and up to five title/content pairs, then narrows the name so it fits
 * beside the mobile number. Tapping a row opens an action sheet built from the record's action
 * items. A "mobile" action fetches the record's numbers through AccountUtil and opens a second
 * sheet whose entries place a call; any other action hands its scheme URL to SchemeUtil. Both
 * sheets are shown only when the context is an Activity that is not finishing, and each action
 * click logs an analytics event through a map shared by the delegate.
 */
package com.valvira.niuniuqiche.activities.user.delegates;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.models.user.NNActionSheetItem;
import com.valvira.niuniuqiche.models.user.NNPhoneRecordItem;
import com.valvira.niuniuqiche.models.user.NNPhoneRecordSubItem;
import com.valvira.niuniuqiche.models.user.UserMobiles;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.MobileTransaction;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.squareup.picasso.Picasso;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NNDelegatePhoneRecord implements ItemViewDelegate<Object> {

    private Context mContext;
    /**
     * Room for the row's title line: screen width minus 20 dp, computed once so every bind reuses
     * it.
     */
    private int titleLayoutWidth;
    /**
     * Gap of 3 dp in pixels, added to the measured mobile width and to the icon width when working
     * out how much room the name may take.
     */
    private int viewMarginLeft;
    /**
     * Optional status value attached to each analytics event; it is left out when empty.
     */
    private String status;

    public NNDelegatePhoneRecord(Context context , String status){
        this.mContext = context;
        this.titleLayoutWidth = ViewUtils.getScreenWidthPixels(context) - ViewUtils.dip2px(context, 20);
        this.viewMarginLeft = ViewUtils.dip2px(context , 3);
        this.status = status;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_phone_record;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Claims only NNPhoneRecordItem rows, so the adapter routes other item types to other
        // delegates.
        return (item instanceof NNPhoneRecordItem);
    }

    @Override
    public void convert(ViewHolder holder, final Object item, int position) {
        if (item instanceof NNPhoneRecordItem){

            final NNPhoneRecordItem phoneRecordItem = (NNPhoneRecordItem) item;
            TextView nameTv = holder.getView(R.id.name_tv);
            ImageView nameIcon = holder.getView(R.id.name_icon);
            TextView mobileTv = holder.getView(R.id.mobile_tv);
            LinearLayout display_items = holder.getView(R.id.display_items);

            nameTv.setText(TUtils.convertString(phoneRecordItem.name));
            // Row views are recycled, so the icon's visibility is set on both branches; an empty
            // URL hides the icon, which also drops its width from the name calculation below.
            if (!TextUtils.isEmpty(phoneRecordItem.name_icon_url)){
                nameIcon.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(phoneRecordItem.name_icon_url).into(nameIcon);
            }else{
                nameIcon.setVisibility(View.GONE);
            }

            mobileTv.setText(TUtils.convertString(phoneRecordItem.mobile));

            // Must run after the texts and the icon visibility are set, because it measures the
            // current text and reads the icon's visibility.
            resetNameTextSize(nameTv , nameIcon , mobileTv);

            // Clears sub-views left by a recycled row before this record's pairs are added.
            display_items.removeAllViews();
            if (phoneRecordItem.display_items != null){

                int itemSize = phoneRecordItem.display_items.size();
                // Keeps at most five pairs by replacing the model's list with its first five
                // entries, so the record stays truncated on later binds; e.g. eight entries become
                // indices 0 to 4.
                if (itemSize > 5){
                    phoneRecordItem.display_items = phoneRecordItem.display_items.subList(0 , 5);
                    itemSize = phoneRecordItem.display_items.size();
                }

                for (int i = 0 ; i < itemSize ; i++){
                    NNPhoneRecordSubItem subItem = phoneRecordItem.display_items.get(i);
                    // Each pair gets a freshly inflated view with no parent; addView on the
                    // container supplies its layout parameters.
                    View mView = View.inflate(mContext , R.layout.view_phone_record_sub_item, null);
                    TextView title_tv = (TextView) mView.findViewById(R.id.title_tv);
                    TextView content_tv = (TextView) mView.findViewById(R.id.content_tv);
                    title_tv.setText(TUtils.convertString(subItem.title));
                    content_tv.setText(TUtils.convertString(subItem.content));
                    display_items.addView(mView);
                }
            }

            // The listener is replaced on every bind so a recycled row opens the sheet for its
            // current record.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showActionSheetDialog(phoneRecordItem.action_items , phoneRecordItem.mobile_id);
                }
            });
        }
    }

    /**
     * Caps the name's width so that name, icon and mobile fit within titleLayoutWidth; otherwise
     * the name wraps its content.
     */
    private void resetNameTextSize(TextView nameTv , ImageView nameIcon , TextView mobileTv){

        int nameIconVisibility = nameIcon.getVisibility();

        boolean hasNameIcon = (nameIconVisibility == View.VISIBLE);

        // measure(0, 0) passes an unspecified spec, so each text reports its natural width
        // regardless of the current layout.
        nameTv.measure(0, 0);
        mobileTv.measure(0 , 0);
        int nameWidth = nameTv.getMeasuredWidth();
        int mobileWidth = mobileTv.getMeasuredWidth() + viewMarginLeft;

        int nameIconWidth = 0;
        if (hasNameIcon){
            nameIconWidth = ViewUtils.dip2px(mContext , 28) + viewMarginLeft;
        }

        // Example: with a 1080 px screen and dip2px giving 60, 9 and 84, titleLayoutWidth is 1020,
        // a 300 px mobile becomes 309, and the icon takes 93, which leaves 618; a 700 px name is
        // capped at 618.
        int indexWidth = titleLayoutWidth - mobileWidth - nameIconWidth;

        // The name shrinks only when it overflows; the else branch restores WRAP_CONTENT so a cap
        // set for a longer name on a recycled row does not persist.
        if (nameWidth > indexWidth){
            nameTv.getLayoutParams().width = indexWidth;
        }else{
            nameTv.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Reused for every sheet click and cleared before each event, so entries never carry over
     * between clicks.
     */
    private Map<String, Object> zhuGeMap = new HashMap<String, Object>();

    /**
     * Returns without showing anything when the context is not an Activity or the record has no
     * action items.
     */
    private void showActionSheetDialog(final List<NNActionSheetItem> action_items, final String mobile_id) {
        if (!(mContext instanceof Activity)) {
            return;
        }

        if (action_items == null) {
            return;
        }

        if (action_items.size() < 1) {
            return;
        }
        ActionSheetDialog dialog = new ActionSheetDialog(mContext);

        dialog.builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);

        for (int i = 0; i < action_items.size(); i++) {

            // Each entry shows its item's title; the listener looks the item up by the index the
            // dialog passes back instead of capturing i.
            dialog.addSheetItem(action_items.get(i).title, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int witch) {

                            // The dialog's index is treated as 1-based: clicking the first entry
                            // passes 1, which maps to element 0.
                            NNActionSheetItem item = action_items.get(witch - 1);

                            zhuGeMap.clear();
                            if (!TextUtils.isEmpty(status)){
                                zhuGeMap.put("状态", status);
                            }
                            zhuGeMap.put("点击" , "action_sheet_" + item.title);
                            ZhugeIOHelper.track("客户电话统计PV" , zhuGeMap);

                            // A "mobile" action fetches the record's numbers before any call;
                            // every other action is dispatched as a scheme URL.
                            if ("mobile".equals(item.action)) {
                                requestMobile(mobile_id);
                            } else {
                                SchemeUtil.getInstance()
                                        .initData(mContext, item.scheme_url)
                                        .schemeProcessing();
                            }
                        }
                    });
        }

        // Avoids attaching the dialog to an Activity that is going away.
        if (!((Activity) mContext).isFinishing()) {
            dialog.show();
        }
    }

    private void requestMobile(String mobile_id) {

        // Requests the numbers for mobile_id with an empty second argument; the reply's company
        // level decides how the sheet is labelled.
        AccountUtil.requestUserMobile(mContext, "", mobile_id, new AccountUtil.CallBackMobile() {
            @Override
            public void onSuccess(UserMobiles response) {

                if (response != null) {
                    // Only the "company" and "user" levels open a sheet: company replies show each
                    // contact's name before the number, and user replies show the number alone;
                    // any other level, or a null response, does nothing.
                    if ("company".equals(response.getCompany_level())) {
                        showMobileDialog(response, true);
                    } else if ("user".equals(response.getCompany_level())) {
                        showMobileDialog(response, false);
                    }
                }

            }

            @Override
            public void onFailure(String message) {
                // A failure shows the returned message as a long toast; a denied request is
                // ignored.
                ToastUtil.show(mContext, message, Toast.LENGTH_LONG);
            }

            @Override
            public void onDenied() {
            }
        });

    }

    /**
     * Builds the number sheet from the response, returning early when there is no Activity, no
     * response or no numbers.
     */
    private void showMobileDialog(final UserMobiles response, final boolean isCompany) {

        if (!(mContext instanceof Activity)) {
            return;
        }

        if (response == null) {
            return;
        }

        final List<UserMobiles.Mobiles> mobiles = response.getMobiles();

        if (mobiles == null) {
            return;
        }

        if (mobiles.size() == 0) {
            return;
        }

        if (mobiles.size() < 1) {
            return;
        }

        ActionSheetDialog dialog = new ActionSheetDialog(mContext);

        dialog.builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);

        // Hands the whole response to the dialog, and makes its rich title open the response's
        // scheme URL only when one is present.
        dialog.setUserMobile(response);
        if (!TextUtils.isEmpty(response.scheme_url)) {
            dialog.setRichTitleClickListener(new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int witch) {
                    SchemeUtil.getInstance()
                            .initData(mContext, response.scheme_url)
                            .schemeProcessing();
                }
            });
        }
        for (int i = 0; i < mobiles.size(); i++) {

            // For companies the label is name, a space, then the number; for users it is the
            // number with a leading space.
            dialog.addSheetItem(
                    (isCompany ? mobiles.get(i).getName() : "")
                            + " " + mobiles.get(i).getMobile(),
                    ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int witch) {
                            // Dials the number chosen by the 1-based index, passing the signed-in
                            // user's id and mobile along with it.
                            String mobile = mobiles.get(witch - 1).getMobile();
                            MobileTransaction.CallMobile(mContext, String.valueOf(AccountUtil.getUserId())
                                    , AccountUtil.getMobile(), "", "", mobile, false);
                        }
                    });
        }

        if (!((Activity) mContext).isFinishing()) {
            dialog.show();
        }
    }

}
