package com.valvira.niuniuqiche.activities.resource.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNCropPhotoActivity;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.NNDraggableGridView;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.cropImg.CropHelper;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.customview.quote.QuoteDialog;
import com.valvira.niuniuqiche.models.AutoQuoteChooseItem;
import com.valvira.niuniuqiche.models.CustomerService;
import com.valvira.niuniuqiche.models.PostForRelease;
import com.valvira.niuniuqiche.models.ressundries.NNResPromotion;
import com.valvira.niuniuqiche.models.user.MyResource;
import com.valvira.niuniuqiche.multi_image_selector.MultiImageSelectorActivity;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NNCommonResEditActivity  extends NNBaseActivity implements View.OnClickListener {
    protected TextView text_car_in_area;

    protected TextView con_price;//车辆配置描述文本，车辆配置说明文本，配置价格文本
    protected EditText carframe_num_edit;
    protected EditText rr_note;
    protected TextView con_remark;

    protected boolean has_configuration;
    protected boolean is_chinese_standard;

    protected LinearLayout layout_car_in_area,layout_sell_area,layout_procedure,layout_arrival_time_store,
            layout_arrival_time_port,res_promotion_root_layout;

    protected TextView text_sell_area,text_procedure,text_arrival_time_store,text_arrival_time_port;

    protected PostForRelease mPostForRelease;//存储用户新输入的内容
    //已有的资源内容，先存储起来，便于用户二次修改时，判断是否有更改
    protected MyResource myResource;
    protected String oriResourceType;

    protected  NNResPromotion resPromotionParam;
    protected NNResPromotion resPromotionSelected;

    private boolean isShowQuoteDialog;
    private boolean paySuccessNeedRefresh;
    private boolean needRefreshAutoTender;
    private TextView configuration_hint;

    protected TextView insurance_tv;

    protected final List<AutoQuoteChooseItem> insuranceDates;
    //图片分组
    protected NNDraggableGridView pics_draggable_grid_view;
    protected NNDraggableGridView.GridViewAdapter pics_adapter;
    protected int image_count = 0;
    protected int image_max_index = 0;

    protected final ArrayList<String> picsList = new ArrayList<>();
    protected final ArrayList<String> picsList_medi = new ArrayList<>();
    //放置选择的图册来源
    private final ArrayList<Object> picsSrcList = new ArrayList<>();

    //标签
    protected List<String> tagsSelected;
    protected QuoteDialog quoteDialog;
    protected Map<String ,Object> changeAutoQuoteOptions;

    protected int discountWayTemp;
    protected String discountConTemp;

    private CustomerService serviceUserInfo;
    private boolean isDialog;

    //选择保险期限的弹窗
    private void showInsuranceDialog() {
        // With no insurance options loaded there is nothing to choose from, so no sheet is shown.
        if (insuranceDates.isEmpty())
            return;

        final ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
        for (AutoQuoteChooseItem item : insuranceDates) {
            dialog.addSheetItem(item.getName(), ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int position) {
                            if (insurance_tv != null) {
                                // The sheet listener's position is treated as 1-based, so the
                                // first item maps to index 0 of insuranceDates.
                                AutoQuoteChooseItem selectedItem = insuranceDates.get(position - 1);
                                insurance_tv.setTextColor(getResources().getColor(R.color.nnc_030303));
                                insurance_tv.setText(selectedItem.getName());
                                insurance_tv.setTag(selectedItem.getValue());
                                // The chosen value goes both into the view tag and into
                                // mPostForRelease, so the submit check and the later upload see
                                // the same value.
                                mPostForRelease.insurance = selectedItem.getValue();
                            }
                            checkSubmitBtnStatus();
                        }
                    });
        }

        dialog.show();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // These flags are set elsewhere while another screen is in front. Each is cleared before
        // its action runs so the action happens once per resume.
        if(isShowQuoteDialog){
            isShowQuoteDialog = false;
            quoteDialog.show();
        }
        // The submit button state is checked again on every resume, because returning screens may
        // have changed photos or fields.
        checkSubmitBtnStatus();

        if(paySuccessNeedRefresh){
            paySuccessNeedRefresh = false;
            paySuccessRefresh();
        }
        if(needRefreshAutoTender){
            needRefreshAutoTender = false;
            requestAutoTenderData();
        }
    }

    /**
     * Clearing the selected promotion before re-rendering makes the view show the promotion state
     * after payment, not the earlier pick.
     */
    protected void paySuccessRefresh(){
        resPromotionSelected = null;
        renderResPromotion();
    }

    //检查内容是否有变化
    protected boolean checkContentChange() {
        if (myResource == null || mPostForRelease == null){
            return false;
        }

        boolean inner_color_changed = !myResource.inner_color.equals(mPostForRelease.innerColor);
        boolean out_color_changed = !myResource.outer_color.equals(mPostForRelease.outerColor);

        String discount_way = convertString(myResource.discount_way);
        // Only codes 1 to 5 replace the stored quote way. Any other code, such as 0 when the user
        // never picked one, keeps the stored value so it compares as unchanged.
        switch (discountWayTemp){
            case 1:
                discount_way = "优惠点数";
                break;

            case 2:
                discount_way = "优惠金额";
                break;

            case 3:
                discount_way = "加价金额";
                break;

            case 4:
                discount_way = "直接报价";
                break;

            case 5:
                discount_way = "电议";
                break;
        }
        // A stored way that is null counts as "电议" here, so picking code 5 against a null stored
        // way is not a change.
        boolean discount_way_changed = !discount_way.equals(convertString(myResource.discount_way, "电议"));

        boolean discount_content_changed = false;
        try {
            String temp = convertString(discountConTemp, "0");
            // A parse failure is caught and leaves this flag false, so bad quote text alone never
            // marks the content as changed.
            discount_content_changed = (temp.length() > 0 && myResource.discount_content != Float.parseFloat(temp.trim()));
        }catch (Exception e){
            e.printStackTrace();
        }
        String con_remark_s = convertString(con_remark.getText().toString(), "");
        // Empty price text counts as "0", so a stored price of 0 with an empty field is not a
        // change.
        String con_price_s = convertString(con_price.getText().toString(), "0");

        String currentRemark = "";
        float currentPrice = 0;
        if(myResource.configuration != null){
            if (!TextUtils.isEmpty(myResource.configuration.remark)) {
                currentRemark = myResource.configuration.remark;
            }
            currentPrice = myResource.configuration.price;
        }
        boolean remark_changed = !currentRemark.equals(con_remark_s);
        boolean price_changed = (currentPrice != Float.parseFloat(con_price_s));
        // The configuration hint shows only when the remark is empty and the price text is exactly
        // "0". A value such as "0.0" hides it.
        if(TextUtils.isEmpty(con_remark_s) && "0".equals(con_price_s)){
            configuration_hint.setVisibility(View.VISIBLE);
        }else {
            configuration_hint.setVisibility(View.GONE);
        }

        String temp = convertString(discountConTemp, "0");
        boolean discount_value_changed = (myResource.discount_content != Float.parseFloat(temp));
        //车架号是否有变化
        String car_framenum = carframe_num_edit.getText().toString();
        // A null frame number is normalised to "" in the stored model, so an empty edit field
        // matches it.
        if(myResource.frame_number == null)
            myResource.frame_number = "";
        boolean car_framenum_changed = !myResource.frame_number.equals(car_framenum);

        boolean pic_count_equal = false;//表示图片的个数一样，但是图片对应的位置不一样了
        // Stored photo values are compared in map key order against the adapter slots in order.
        // Any empty entry or mismatch at the same position counts as a reorder or replacement.
        if (myResource.photos_new != null && myResource.photos_new.size() > 0) {
            int i = 0;
            for (String url : myResource.photos_new.keySet()) {
                String storage_url = myResource.photos_new.get(url);
                String local_url = pics_adapter.getItem(i++);
                if (TextUtils.isEmpty(storage_url) || TextUtils.isEmpty(local_url)
                        || !storage_url.equals(local_url)) {
                    pic_count_equal = true;
                    break;
                }
            }
        }
        boolean count_chaned = true;//表示图片个数有更改
        int count = pics_adapter.getCount();
        n:
        {
            // The grid may end with a "plus" add-tile. It is removed from the count, so 3 photos
            // plus the tile compare as 3 against the stored photos.
            if (count > 0) {//先判断是否存在添加图标，如果存在则去除掉多余的计数
                if (pics_adapter.getItem(count - 1).equals("plus"))
                    count--;
            }
            // A missing stored photo map counts as 0 photos.
            if (count == (myResource.photos_new == null ? 0 : myResource.photos_new.size())) {
                count_chaned = false;
            }
        }

        boolean photo_changed = false;
        if (pic_count_equal || count_chaned) {
            photo_changed = true;
        }

        String remark_new = rr_note.getText().toString().trim();
        boolean note_changed = !convertString(myResource.remark, "").trim().equals(remark_new);
        boolean car_in_area_change = false;
        // Location and time fields only count when their row is visible. Hidden rows never make
        // the form dirty.
        if(layout_car_in_area.getVisibility() == View.VISIBLE) {
            car_in_area_change = !text_car_in_area.getText().toString().equals(convertString(myResource.car_in_area));
        }

        boolean sell_area_changed = false;
        if(layout_sell_area.getVisibility() == View.VISIBLE) {
            sell_area_changed = !text_sell_area.getText().toString().equals(convertString(myResource.take_car_area));
        }

        boolean procedure_change = false;
        if(layout_procedure.getVisibility() == View.VISIBLE){
            procedure_change = !text_procedure.getText().toString().equals(convertString(myResource.ticket_pack_time));
        }

        boolean arrival_time_store_change = false;
        if(layout_arrival_time_store.getVisibility() == View.VISIBLE){
            arrival_time_store_change = !text_arrival_time_store.getText().toString().equals(convertString(myResource.arrival_time_store));
        }

        boolean arrival_time_port_change = false;
        if(layout_arrival_time_port.getVisibility() == View.VISIBLE){
            arrival_time_port_change = !text_arrival_time_port.getText().toString().equals(convertString(myResource.arrival_time_port));
        }

        boolean auto_quote_change = false;
        // Any pending auto-quote option change counts as a change, whatever its content.
        if(changeAutoQuoteOptions != null && changeAutoQuoteOptions.size() > 0){
            auto_quote_change = true;
        }

        boolean res_promotion_changed = false;
        if(res_promotion_root_layout != null && res_promotion_root_layout.getVisibility() == View.VISIBLE) {
            // A missing or empty promotion type on either side is treated as "", so none compared
            // with none is unchanged.
            String promotion_origin = myResource.res_promotion != null && !TextUtils.isEmpty(myResource.res_promotion.res_promotion_type) ? myResource.res_promotion.res_promotion_type : "";
            String promotion_new = resPromotionParam != null && !TextUtils.isEmpty(resPromotionParam.res_promotion_type) ? resPromotionParam.res_promotion_type : "";
            res_promotion_changed = !promotion_origin.equals(promotion_new);
        }

        boolean expiry_change = false;
        // The expiry date and insurance only count once the user has set a value. An empty new
        // value never counts as a change.
        if (!TextUtils.isEmpty(mPostForRelease.expiry_date)){
            expiry_change = !mPostForRelease.expiry_date.equals(myResource.expiry_date);
        }

        boolean resourceTypeChanged = false;
        // The resource type counts as changed if it was set and differs from the original, or if
        // it was cleared while an original existed.
        if (!TextUtils.isEmpty(mPostForRelease.resourceType)){
            resourceTypeChanged = !mPostForRelease.resourceType.equals(oriResourceType);
        }else if (!TextUtils.isEmpty(oriResourceType)){
            resourceTypeChanged = !oriResourceType.equals(mPostForRelease.resourceType);
        }

        boolean insuranceChanged = false;
        if (!TextUtils.isEmpty(mPostForRelease.insurance)){
            insuranceChanged = !mPostForRelease.insurance.equals(myResource.insurance);
        }

        // A null selection is turned into an empty list, so it compares equal to a stored null tag
        // list.
        if (tagsSelected == null){
            tagsSelected = new ArrayList<>();
        }

        boolean tagsChanged = true;
        if (myResource.remark_list == null){
            if (tagsSelected.isEmpty())
                tagsChanged = false;
        }else {
            // Tags are compared only when the counts match, and then each selected tag must be in
            // the stored set. Different counts always count as a change.
            if (myResource.remark_list.size() == tagsSelected.size()){
                Set<String> set = new HashSet<>(myResource.remark_list);
                tagsChanged = false;
                for (String str : tagsSelected){
                    if (!set.contains(str)){
                        tagsChanged = true;
                        break;
                    }
                }
            }
        }

        // National-standard resources compare the quote way and quote text. The configuration
        // remark and price count only when a configuration exists. Other resources compare the
        // frame number and the numeric quote value instead.
        if (is_chinese_standard) {
            if(has_configuration) {
                return inner_color_changed || out_color_changed || discount_way_changed
                        || discount_content_changed || note_changed || photo_changed || remark_changed || price_changed
                        || car_in_area_change|| sell_area_changed|| procedure_change|| arrival_time_store_change
                        || arrival_time_port_change || res_promotion_changed || auto_quote_change
                        || expiry_change || insuranceChanged || resourceTypeChanged || tagsChanged;
            }
            else{
                return inner_color_changed || out_color_changed || discount_way_changed
                        || discount_content_changed || note_changed || photo_changed
                        || car_in_area_change|| sell_area_changed
                        || procedure_change|| arrival_time_store_change
                        || arrival_time_port_change || res_promotion_changed
                        || auto_quote_change || expiry_change || insuranceChanged || resourceTypeChanged || tagsChanged;
            }


        } else {

            return inner_color_changed || out_color_changed
                    || note_changed || photo_changed || remark_changed || discount_value_changed
                    || car_framenum_changed
                    || car_in_area_change|| sell_area_changed || procedure_change|| arrival_time_store_change
                    || arrival_time_port_change || res_promotion_changed || auto_quote_change
                    || expiry_change || insuranceChanged || resourceTypeChanged || tagsChanged;
        }
    }

    //检查输入的内容，并进行更改
    protected void checkContentAndSet(){
        if (myResource == null)
            return;
        //内饰颜色
        if (!myResource.inner_color.equals(mPostForRelease.innerColor)) {
            myResource.inner_color = mPostForRelease.innerColor;
        }

        //外部颜色
        if (!myResource.outer_color.equals(mPostForRelease.outerColor)) {
            myResource.outer_color = mPostForRelease.outerColor;
        }

        //报价方式
        String discount_way = myResource.discount_way;
        switch (discountWayTemp){
            case 1:
                discount_way = "优惠点数";
                break;

            case 2:
                discount_way = "优惠金额";
                break;

            case 3:
                discount_way = "加价金额";
                break;

            case 4:
                discount_way = "直接报价";
                break;

            case 5:
                discount_way = "电议";
                break;
        }
        // A null stored way is compared as "电议", the same rule used by the change check.
        if (!discount_way.equals(convertString(myResource.discount_way, "电议"))) {
            myResource.discount_way = discount_way;
        }

        //车辆配置说明
        if(myResource.configuration != null) {
            // The configuration remark is only overwritten when a remark already exists. A null
            // remark stays null.
            if (myResource.configuration.remark != null) {
                String con_remark_s = convertString(con_remark.getText().toString(), "");
                if (!myResource.configuration.remark.equals(con_remark_s)) {
                    myResource.configuration.remark = con_remark_s;
                }
            }
            //配置价格
            String con_price_s = convertString(con_price.getText().toString(), "0");
            boolean price_changed = (myResource.configuration.price != Float.parseFloat(con_price_s));
            if (price_changed) {
                myResource.configuration.price = Float.parseFloat(con_price_s);
            }
        }

        // Empty quote text is written as 0.
        String temp = convertString(discountConTemp, "0");
        boolean discount_content_changed = (myResource.discount_content != Float.parseFloat(temp));
        if(discount_content_changed)
            myResource.discount_content = Float.parseFloat(temp);
        if (is_chinese_standard) {
            // For national-standard resources the trimmed text is parsed again and overrides the
            // value written above when they differ.
            String temp1 = convertString(discountConTemp.trim(), "0");
            boolean changed = (temp1.length() > 0 && myResource.discount_content != Float.parseFloat(temp1.trim()));
            if (changed)
                myResource.discount_content = Float.parseFloat(temp1.trim());
        }else{
            // The frame number is only written back for resources that are not national standard.
            String car_framenum = carframe_num_edit.getText().toString();
            if(!convertString(myResource.frame_number).equals(car_framenum))
                myResource.frame_number = car_framenum;
        }
        boolean pic_count_equal = false;//表示图片的个数一样，但是图片对应的位置不一样了
        if (myResource.photos_new != null && myResource.photos_new.size() > 0) {
            int i = 0;
            for (String url : myResource.photos_new.keySet()) {
                String storage_url = myResource.photos_new.get(url);
                String local_url = pics_adapter.getItem(i++);
                if (TextUtils.isEmpty(storage_url) || TextUtils.isEmpty(local_url)
                        || !storage_url.equals(local_url)) {
                    pic_count_equal = true;
                    break;
                }
            }
        }

        boolean count_chaned = true;//表示图片个数有更改
        int count = pics_adapter.getCount();
        n: {
            if (count > 0) {//先判断是否存在添加图标，如果存在则去除掉多余的计数
                if (pics_adapter.getItem(count - 1).equals("plus"))
                    count--;
            }
            if (count == (myResource.photos_new == null ? 0 : myResource.photos_new.size())) {
                count_chaned = false;
            }
        }

        if (pic_count_equal || count_chaned) {
        }

        String remark_new = rr_note.getText().toString().trim();
        if(!convertString(myResource.remark, "").trim().equals(remark_new))
            myResource.remark = remark_new;
    }

    //删除图片的回调
    @Override
    protected void onDelImg(int position) {
        // The three photo lists are kept parallel by index. Each removal is guarded, so a shorter
        // list is left as it is.
        if (position < picsSrcList.size())
            picsSrcList.remove(position);

        if (position < picsList.size())
            picsList.remove(position);

        if (position < picsList_medi.size())
            picsList_medi.remove(position);

        //更新GridView的尺寸
        pics_draggable_grid_view.measure(0, 0);
        // The height is one measured row plus 10dp spacing, times the number of rows (2 when there
        // are more than 4 photos), minus the trailing spacing. For example, a 100px row with 10dp
        // = 30px and 5 photos gives 130*2-30 = 230px.
        pics_draggable_grid_view.getLayoutParams().height = (pics_draggable_grid_view.getMeasuredHeight() +
                ViewUtils.dip2px(this, 10)) * (picsList.size() > 4 ? 2 : 1) -
                ViewUtils.dip2px(this, 10);
        pics_adapter.notifyDataSetChanged();

        // image_count tracks how many photos are shown, so the submit check sees one fewer.
        image_count--;
        checkSubmitBtnStatus();
    }

    //查看图片详情
    @Override
    protected void onCheckImg(int position) {
        // Positions past the source list, such as the add-tile, have no source to crop.
        super.onCheckImg(position);
        //长度判断
        if(picsSrcList.size() <= position)
            return;
        //开启新的Activity，对相应的图片进行裁剪
        final Intent intent = new Intent(this, NNCropPhotoActivity.class);
        // A timestamp name gives each crop its own output file name, to the second.
        CropHelper.currentFileName = new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis());
        Uri iconUri = null;
        // Sources can be file paths from the camera or content Uris from the gallery. Any other
        // type opens nothing.
        Object obj = picsSrcList.get(position);
        if(obj instanceof String)
            iconUri = Uri.fromFile(new File((String)obj));
        else if(obj instanceof Uri)
            iconUri = (Uri)obj;

        if(iconUri != null) {
            intent.putExtra("Uri", iconUri);
            intent.putExtra("isFullScreen", true);
            // Request code 127 identifies the full-screen crop result.
            startActivityForResult(intent, 127);
        }
    }

    //更改图片
    @Override
    public void changePic(int position) {
        // The previous cached crop is removed before a new image is picked for replacement.
        CropHelper.clearCachedCropFile(mCropParams.uri);
        final Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // image_max_index tells the selector which slot the new image should take.
        intent.putExtra("image_index", image_max_index);
        /**是否显示照相**/
        intent.putExtra("show_camera", true);
        /**最大可选择的图片张数,设置为1张**/
        intent.putExtra("max_select_count", 1);
        /**选择方式，显示单选还是多选**/
        intent.putExtra("select_count_mode", 1);
        // Request code 5 identifies a single-image replacement result.
        startActivityForResult(intent, 5);
    }

    public void showDeviateDialog(String content) {
        // isDialog lets only one price warning show at a time. It is reset on cancel, on confirm,
        // and when the back key is released.
        if (!isDialog){
            isDialog = true;
            // The quote dialog is hidden while the warning shows. Confirming reopens it so the
            // user can correct the price.
            if (quoteDialog != null)
                quoteDialog.dismiss();

            SweetAlertDialog deviateDialog = new SweetAlertDialog(NNCommonResEditActivity.this,
                    0).setTitleText("提示").setContentText(content);
            deviateDialog.setCancelText("联系客服").setConfirmText("立即修改").showCancelButton(true).setCancelClickListener(
                    new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            isDialog = false;
                            sweetAlertDialog.dismiss();

                            //请求联系客服
                            AccountUtil.requestGetUserCustomerService(NNCommonResEditActivity.this, serviceUserInfo,
                                    new AccountUtil.GetUserCustomerServiceListener() {
                                        @Override
                                        public void onSuccess(CustomerService valueInfo) {
                                            serviceUserInfo = valueInfo;
                                        }

                                        @Override
                                        public void onFailure() {
                                        }
                            });
                        }
                    });
            deviateDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    isDialog = false;
                    sweetAlertDialog.dismiss();
                    quoteDialog.show();
                }
            });
            deviateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    // Only the first back press counts, and only on key release. Returning false
                    // lets the dialog still handle the back key itself.
                    if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            isDialog = false;
                        }
                    }
                    return false;
                }
            });
            deviateDialog.show();
        }

    }
}
