/*
 * Runs the feedback screen, which has three parts: the user's own advisor card loaded from the
 * server, a text box with a live character counter, and a draggable grid of up to eight picked
 * images. picsList and picsSrcList are shared with the grid adapter and changed in place, always
 * followed by notifyDataSetChanged. picsList keeps a "plus" entry after the real image paths, and
 * image_count marks where new picks are inserted. The picker sends its results to
 * onActivityResult. Crop, delete and view events arrive through the base-class hooks
 * onPhotoCropped, onDelImg and onCheckImg. On submit, the trimmed text and every non-"plus" image
 * are posted as one multipart request, and the screen closes.
 */
package com.valvira.niuniuqiche.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.NNDraggableGridView;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.cropImg.CropHelper;
import com.valvira.niuniuqiche.customview.cropImg.CropParams;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.multi_image_selector.MultiImageSelectorActivity;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.MobileTransaction;
import com.valvira.niuniuqiche.utils.TextChanged;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NNFeedBackActivity extends NNBaseActivity implements View.OnClickListener {
    /**
     * Caps the number of attachments. The picker is asked for the remaining quota, so with 3
     * images already chosen it allows 5 more.
     */
    private static final int MAX_IMAGE_COUNT = 8;
    /**
     * Request codes let onActivityResult tell replacing one tapped image (5) apart from adding new
     * images (4).
     */
    private static final int REQUEST_CODE_CHANGE_IMAGES = 5;
    private static final int REQUEST_CODE_SELECT_IMAGES = 4;

    private NNLoading fb_progress;
    private NNUserInfo nnUserInfo = null;  // 爱车顾问信息
    private LinearLayout cs_layout;
    private View pub_title_back_btn;

    private LinearLayout feed_back_layout;
    private Button fb_submit_btn;
    private TextView limit_tv;
    private EditText fb_submit_edit;

    private RoundedImageView cs_fci_user_icon;  // 爱车顾问头像
    private LinearLayout call_cs_mobile;  // 爱车顾问电话
    private TextView cs_name; // 爱车顾问姓名
    private TextView cs_phone; // 爱车顾问电话号码

    private TextView contact_service;  // 联系客服服务电话
    private LinearLayout layout_contact_services;

    private NNDraggableGridView pics_draggable_grid_view;
    private NNDraggableGridView.GridViewAdapter pics_adapter; // 上传图片适配器
    /**
     * Grid paths in display order, ending with the "plus" add-button entry. The adapter holds this
     * same list instance, so every change here must be followed by notifyDataSetChanged.
     */
    private final ArrayList<String> picsList = new ArrayList<>();  // 待上传图片的路径
    /**
     * Originals returned by the picker: String paths, or a Uri for a camera shot, which is why the
     * element type is Object.
     */
    private final ArrayList<Object> picsSrcList = new ArrayList<>();  // 上传原图的路径

    /**
     * Count of real images in picsList, which is also the index of the "plus" entry and the
     * insertion point for new picks.
     */
    private int image_count = 0;  // 已选择的图片数量
    /**
     * Grows by one for each image picked or replaced and is passed to the picker as "image_index".
     * Deleting an image never lowers it.
     */
    private int image_max_index = 0;
    /**
     * Position of the last tapped image cell. onPhotoCropped and the replace-image result both
     * write into picsList at this index.
     */
    private int selected_index = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_contactus);

        // Builds the crop settings from a quarter of the screen width. mCropParams is handed back
        // through getCropParams.
        mCropParams = new CropParams(ViewUtils.getScreenWidthPixels(this) / 4, 4, 3);

        // initViews also sends the first advisor request.
        initViews();
    }

    private void initViews() {
        fb_progress = (NNLoading) findViewById(R.id.fb_progress);
        cs_layout = (LinearLayout) findViewById(R.id.cs_layout);
        call_cs_mobile = (LinearLayout) findViewById(R.id.call_cs_mobile);
        call_cs_mobile.setOnClickListener(this);
        cs_name = (TextView) findViewById(R.id.cs_name);
        cs_phone = (TextView) findViewById(R.id.cs_phone);

        pub_title_back_btn = findViewById(R.id.pub_title_back_btn);
        pub_title_back_btn.setOnClickListener(this);
        cs_fci_user_icon = (RoundedImageView) findViewById(R.id.fci_user_icon);

        feed_back_layout = (LinearLayout) findViewById(R.id.feed_back_layout);
        fb_submit_btn = (Button) feed_back_layout.findViewById(R.id.fb_submit_btn);
        // The greyed background signals an empty box. The button stays clickable, and onClick
        // makes its own empty check.
        fb_submit_btn.setBackgroundResource(R.drawable.btn_submit_pre);
        fb_submit_btn.setOnClickListener(this);
        // 字数限制
        limit_tv = (TextView) findViewById(R.id.limit_tv);
        limit_tv.setText(String.format("0/%d个字", NNContract.FEED_BACK_LIMIT_LENGTH));
        fb_submit_edit = (EditText) feed_back_layout.findViewById(R.id.fb_submit_edit);
        fb_submit_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Past the limit, the counter turns red and shows a warning. Otherwise it shows
                // the count; for example, 12 characters gives "12/1000个字".
                if (s.length() > NNContract.FEED_BACK_LIMIT_LENGTH) {
                    limit_tv.setTextColor(0xFFF02713);
                    limit_tv.setText(String.format("字数超%d上限", NNContract.FEED_BACK_LIMIT_LENGTH));
                } else {
                    limit_tv.setTextColor(0xFF848484);
                    limit_tv.setText(s.length() + "/1000个字");
                }
                // Whitespace-only text counts as empty, matching the trimmed check in onClick.
                if (TextUtils.isEmpty(s.toString().trim()))
                    fb_submit_btn.setBackgroundResource(R.drawable.btn_submit_pre);
                else
                    fb_submit_btn.setBackgroundResource(R.drawable.btn_submit_view);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        layout_contact_services = (LinearLayout) findViewById(R.id.layout_contact_services);
        contact_service = (TextView) findViewById(R.id.contact_services);
        // The hotline row is shown, and made clickable, only when NNContract.getNn400() returns a
        // non-empty number.
        if (TextUtils.isEmpty(NNContract.getNn400())) {
            layout_contact_services.setVisibility(View.GONE);
        } else {
            layout_contact_services.setVisibility(View.VISIBLE);
            contact_service.setText(NNContract.getNn400());
            contact_service.setOnClickListener(this);
        }

        pics_draggable_grid_view = (NNDraggableGridView) findViewById(R.id.pics_draggable_grid_view);
        // Seeds the grid with only the add-button cell, so image_count 0 points at it.
        picsList.add("plus");
        pics_adapter = new NNDraggableGridView.GridViewAdapter(this, picsList, picsSrcList);
        pics_draggable_grid_view.setAdapter(pics_adapter);
        pics_draggable_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                String img = picsList.get(position);
                // Tapping the "plus" cell opens the picker in multi-select mode. Tapping any other
                // cell records its position and hands it to the inherited selectImg.
                if ("plus".equals(img)) {
                    Intent intent = new Intent(NNFeedBackActivity.this, MultiImageSelectorActivity.class);
                    intent.putExtra("image_index", image_max_index);
                    intent.putExtra("show_camera", true);
                    // Limits the picker to the remaining slots; for example, 8 − 3 = 5.
                    intent.putExtra("max_select_count", MAX_IMAGE_COUNT - image_count);
                    intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
                    startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGES);
                } else {
                    selected_index = position;
                    selectImg(position);
                }
            }
        });

        // onResume also calls this while nnUserInfo is still null, which includes the first
        // onResume unless the response has already arrived.
        requestGetUserCustomerService();
    }

    /**
     * 设置爱车顾问信息
     */
    public void setUserInfoToViews(NNUserInfo nnUserInfo) {
        // Without both a name and a mobile, the card is hidden and the no-data layout is shown
        // instead.
        if (TextUtils.isEmpty(nnUserInfo.name) || TextUtils.isEmpty(nnUserInfo.mobile)) {
            cs_layout.setVisibility(View.GONE);
            (findViewById(R.id.no_user_data_layout)).setVisibility(View.VISIBLE);
            return;
        }
        cs_layout.setVisibility(View.VISIBLE);

        cs_name.setText(convertString(nnUserInfo.name));  // 爱车顾问姓名
        cs_phone.setText(convertString(nnUserInfo.mobile));  // 爱车顾问电话号码
        // Concatenating "" turns the avatar field into a String before the emptiness check that
        // guards loading.
        String imgUrl = nnUserInfo.avatar + "";
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageUtils.getInstance().loadAvatar(this, imgUrl, cs_fci_user_icon);
        }
    }

    /**
     * 获取用户专属客服
     */
    private void requestGetUserCustomerService() {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_USERS_CUSTOMER_SERVICE_V2(), params, new NNOkHttpResponseHandler<NNUserInfo>(new TypeReference<Result<NNUserInfo>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, NNUserInfo nnUserInfo) {
                // Kept for the call button and for feedback[receiver_id]. A non-null value also
                // stops onResume from requesting again.
                NNFeedBackActivity.this.nnUserInfo = nnUserInfo;
                setUserInfoToViews(nnUserInfo);
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, int errorCode, String msg) {
                // On failure nnUserInfo stays null, so the next onResume retries.
                super.onFailure(statusCode, throwable, errorCode, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fb_submit_btn:
                String fb_submit_edit_txt = fb_submit_edit.getText().toString().trim();
                // Blank or whitespace-only text shows a toast and sends nothing.
                if (!TextUtils.isEmpty(fb_submit_edit_txt)) {
                    // 判断字符长度，限制长度是1000字符
                    boolean result = TextChanged.textLengthListener(NNFeedBackActivity.this, fb_submit_edit, NNContract.FEED_BACK_LIMIT_LENGTH,
                            String.format(getString(R.string.feedback_add_tip), NNContract.FEED_BACK_LIMIT_LENGTH));
                    // A true result from the length check stops the submission. The tip passed in
                    // is the feedback_add_tip string formatted with the limit.
                    if (result)
                        return;
                    submitFeedback(fb_submit_edit_txt);
                } else {
                    Toast.makeText(this, "请填写您的意见反馈", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.call_cs_mobile:
                // Dialling needs the advisor response with a mobile number; before it arrives, a
                // toast is shown instead.
                if (nnUserInfo != null && nnUserInfo.mobile != null) {
                    MobileTransaction.CallMobile(this, String.valueOf(AccountUtil.getUserId()),
                            AccountUtil.getMobile(), String.valueOf(nnUserInfo.id), "",
                            nnUserInfo.mobile, false);
                } else {
                    toast("联系人信息错误！");
                }
                break;
            case R.id.contact_services:
                try {
                    MobileTransaction.CallMobile(this, String.valueOf(AccountUtil.getUserId()),
                            AccountUtil.getMobile(), "-1", "-1", NNContract.getNn400(), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.pub_title_back_btn:
                // Hides the soft keyboard before the activity closes.
                closeIme();
                this.finish();
                break;
        }
    }

    /**
     * 提交反馈信息
     */
    private void submitFeedback(String txt) {
        // Disables the button during the request to block duplicate submissions. Both response
        // callbacks turn it back on.
        fb_submit_btn.setEnabled(false);
        fb_submit_btn.setClickable(false);
        fb_progress.setVisibility(View.VISIBLE, false);
        NNRequestParams param = new NNRequestParams();
        param.put("token", AccountUtil.getToken());
        param.put("feedback[sender_id]", AccountUtil.getUserId());
        param.put("feedback[_type]", "1");
        param.put("feedback[content]", txt);
        // receiver_id is sent only once the advisor request has succeeded.
        if (nnUserInfo != null)
            param.put("feedback[receiver_id]", nnUserInfo.id);

        HashMap<String, Object> files = new HashMap<String, Object>();
        try {
            // Walks the adapter's items and skips the "plus" cell. Each file key comes from its
            // grid position plus one: item 0 becomes "photos[1]", item 2 becomes "photos[3]".
            for (int i = 0; i < pics_adapter.getCount(); i++) {
                String img_url = pics_adapter.getItem(i);
                if (img_url.startsWith("plus"))
                    continue;
                files.put("photos[i]".replace("i", String.valueOf(i + 1)), new File(img_url));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The multipart post carries the form fields in param and the image files in files.
        NNOkHttpClient.instance().post(NNOkHttpClient.API_MESSAGE_V2(), param, files,
                new NNOkHttpResponseJsonHandler() {
                    @Override
                    public void onSuccess(int paramInt, JSONObject data) {
                        super.onSuccess(paramInt, data);
                        fb_progress.setVisibility(LinearLayout.GONE);
                        // The thank-you toast appears only when the response has no "message"
                        // text.
                        if (TextUtils.isEmpty(data.getString("message")))
                            Toast.makeText(NNFeedBackActivity.this, "反馈意见我们已经收到，请耐心等待我们的处理",
                                    Toast.LENGTH_SHORT).show();
                        fb_submit_edit.setText("");
                        fb_submit_btn.setEnabled(true);
                        fb_submit_btn.setClickable(true);
                        finish();
                    }

                    @Override
                    public void onFailure(int paramInt, String paramString,
                                          Throwable paramThrowable) {
                        // Failure clears the box, shows the same thank-you toast as success and
                        // closes the screen, exactly like the success path.
                        super.onFailure(paramInt, paramString, paramThrowable);
                        fb_progress.setVisibility(LinearLayout.GONE);
                        fb_submit_edit.setText("");
                        Toast.makeText(NNFeedBackActivity.this, "反馈意见我们已经收到，请耐心等待我们的处理",
                                Toast.LENGTH_SHORT).show();
                        fb_submit_btn.setEnabled(true);
                        fb_submit_btn.setClickable(true);
                        finish();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nnUserInfo == null) {
            requestGetUserCustomerService();
        }
        // Records a page-view event on every resume.
        ZhugeIOHelper.track("意见反馈PV");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // Reads the cropped file by CropHelper.currentFileName, which onCheckImg sets to a
        // timestamp before opening the cropper. The path replaces the cell at selected_index.
        String path = CropHelper.getSavePathFromName(CropHelper.currentFileName);

        picsList.set(selected_index, path);
        pics_adapter.notifyDataSetChanged();
    }

    @Override
    public void onCropCancel() {
    }

    @Override
    protected void onDelImg(int index) {// 删除图片
        // Both lists lose the same index, each guarded by its own size, because picsSrcList can be
        // shorter than picsList.
        if (picsSrcList != null && index < picsSrcList.size())
            picsSrcList.remove(index);
        if (picsList != null && index < picsList.size())
            picsList.remove(index);

        // Measures the grid, then sets the height from the result. For example, with a measured
        // 100px, a 20px gap and 6 entries, the height is (100+20)×2−20 = 220. With 4 or fewer
        // entries it is 100.
        pics_draggable_grid_view.measure(0, 0);// 计算gridview的尺寸
        ViewGroup.LayoutParams param = pics_draggable_grid_view.getLayoutParams();
        param.height = (pics_draggable_grid_view.getMeasuredHeight() + ViewUtils.dip2px(this, 10)) * ((picsList != null ? picsList.size() : 0) > 4 ? 2 : 1) - ViewUtils.dip2px(this, 10);
        pics_adapter.notifyDataSetChanged();
        // Keeps the insertion index and the picker quota in step with the removed image.
        image_count--;
    }

    @Override
    protected void onCheckImg(int index) {// 查看图片
        super.onCheckImg(index);
        if (picsList != null && picsList.size() > index) {
            Intent intent = new Intent(NNFeedBackActivity.this, NNCropPhotoActivity.class);
            // Stamps a yyyyMMddHHmmss file name for the crop output, which onPhotoCropped reads
            // back.
            CropHelper.currentFileName = new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis());

            Object obj = picsList.get(index);
            Uri uri = null;
            // A path string is wrapped as a file Uri. If no Uri results, the cropper is not
            // started.
            if (obj instanceof String)
                uri = Uri.fromFile(new File((String) obj));
            else if (obj instanceof Uri)
                uri = (Uri) obj;
            if (uri != null) {
                intent.putExtra("Uri", uri);
                intent.putExtra("isFullScreen", true);
                startActivityForResult(intent, CropHelper.REQUEST_CROP);
            }
        }
    }

    @Override
    public void changePic(int index) {
        // Clears the cached crop file for the current crop Uri before a replacement is picked.
        CropHelper.clearCachedCropFile(mCropParams.uri);

        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("image_index", image_max_index);
        intent.putExtra("show_camera", true);
        // Replacing a cell allows exactly one pick.
        intent.putExtra("max_select_count", 1);
        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
        startActivityForResult(intent, REQUEST_CODE_CHANGE_IMAGES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT_IMAGES) {
            // A cancelled picker returns null data, and nothing changes.
            if (data == null)
                return;
            List<String> strList = data.getStringArrayListExtra("select_result");
            List<String> srcList = data.getStringArrayListExtra("select_result_src");
            // Originals and any camera Uri are appended before the empty-selection check below.
            if (srcList != null && srcList.size() > 0)
                picsSrcList.addAll(srcList);
            Uri take = data.getParcelableExtra("select_result_take_photo_src");
            if (take != null)
                picsSrcList.add(take);

            if (strList == null || strList.size() <= 0)
                return;
            // Inserting at image_count keeps "plus" last. For example, with 2 images, picking 3
            // inserts them at indices 2–4, and "plus" moves to index 5.
            picsList.addAll(image_count, strList);
            image_max_index += strList.size();

            image_count += strList.size();

            pics_draggable_grid_view.measure(0, 0);// 计算gridview的尺寸
            ViewGroup.LayoutParams param = pics_draggable_grid_view.getLayoutParams();
            // For example, with a measured 100px and a 20px gap, 5 or more entries give 100×2+20 =
            // 220, and 4 or fewer give 120.
            param.height = (pics_draggable_grid_view.getMeasuredHeight() * (picsList.size() > 4 ? 2 : 1)) + ViewUtils.dip2px(this, 10);
            pics_adapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_CODE_CHANGE_IMAGES) {
            if (data == null)
                return;
            List<String> img_list = data.getStringArrayListExtra("select_result");
            String img_url = null;
            if (img_list == null || img_list.size() <= 0)
                return;
            img_url = img_list.get(0);
            // Only the first returned path is used, and it overwrites the cell the user tapped.
            picsList.set(selected_index, img_url);
            pics_adapter.notifyDataSetChanged();
            image_max_index += 1;
            List<Object> originalList = new ArrayList<Object>();
            List<String> srcList = data.getStringArrayListExtra("select_result_src");
            if (srcList != null && srcList.size() > 0)
                originalList.addAll(srcList);
            Uri take = data.getParcelableExtra("select_result_take_photo_src");
            if (take != null)
                originalList.add(take);
            // 更新Original 若需要
            if (img_list.size() > 0 && selected_index < picsSrcList.size() && originalList.size() > 0) {
                picsSrcList.set(selected_index, originalList.get(0));
            }
        }
    }
}
