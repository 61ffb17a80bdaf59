/*
 * Shows an editing screen for one ground-push company and sends the edits back to the server.
 * onCreate reads the company id from the launch Uri, and requestStart loads the name, address,
 * note, photos, contacts, bound staff and staff choices into the views. Photo edits from the
 * picker, crop, preview and delete callbacks all change picsList, picsList_medi and picsSrcList,
 * which the grid adapter shares, so their positions must stay aligned. requestSave collects the
 * note, chosen staff, new contact rows and photos, sends them in a PUT request, and on success
 * calls requestStart again to reload.
 */
package com.valvira.niuniuqiche.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.preview.NNPreviewPictureActivity;
import com.valvira.niuniuqiche.adaptor.resAdapter.ResFilterObaAdapter;
import com.valvira.niuniuqiche.customview.NNDraggableGridView;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.cropImg.CropHelper;
import com.valvira.niuniuqiche.customview.cropImg.CropParams;
import com.valvira.niuniuqiche.customview.edittext.EditTextField;
import com.valvira.niuniuqiche.customview.gridviews.NoScrollListView;
import com.valvira.niuniuqiche.customview.topLayout.NNTopLayout;
import com.valvira.niuniuqiche.models.GroundPushEdit;
import com.valvira.niuniuqiche.models.GroundPushEditBean;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.resfilter.RFOba;
import com.valvira.niuniuqiche.multi_image_selector.MultiImageSelectorActivity;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 地推搜索公司，编辑公司
 */
public class NNGroundPushEditAty extends NNBaseActivity implements View.OnClickListener {

    /**
     * Upper limit on grid photos; the picker is asked for at most this many minus image_count.
     */
    public static final int MAX_IMAGE_COUNT = 8;
    /**
     * Request code for adding photos from the multi-image picker; handled in onActivityResult.
     */
    public static final int REQUEST_CODE_SELECT_IMAGES = 4;
    /**
     * Request code for replacing the photo at selected_index with a single picked image.
     */
    public static final int REQUEST_CODE_CHANGE_IMAGES = 5;

    private NNLoading progress;
    /**
     * Stays -1 when the Uri has no parseable "id"; requestSave then does nothing, though
     * requestStart still sends -1.
     */
    private int id = -1;
    private TextView text_name;
    private TextView text_address;
    private EditText remark_edit_text;
    private LinearLayout layout_mobiles;

    /**
     * Grid of photo tiles whose adapter reads picsList directly, so the list must be changed
     * before notifyDataSetChanged.
     */
    protected NNDraggableGridView pics_draggable_grid_view;
    protected NNDraggableGridView.GridViewAdapter pics_adapter;

    /**
     * Server URLs and local file paths in display order, with the literal "plus" as the add-button
     * tile; new photos are inserted before it.
     */
    protected ArrayList<String> picsList = new ArrayList<>();
    /**
     * Medium-size photo paths kept at the same indexes as picsList and handed to the adapter by
     * setPaths_medium.
     */
    protected ArrayList<String> picsList_medi = new ArrayList<>();
    /**
     * Picker source entries (strings or a camera Uri) kept in step with picked photos; onDelImg
     * and the change path index it by grid position.
     */
    protected ArrayList<Object> picsSrcList = new ArrayList<>();

    /**
     * Number of real photos, not counting "plus"; it is also the insert index for newly picked
     * images.
     */
    protected int image_count = 0;
    /**
     * Running value sent to the picker as "image_index"; it grows on every add or change and does
     * not shrink on delete.
     */
    protected int image_max_index = 0;
    /**
     * Grid position last tapped; the change and crop results replace the entry at this index.
     */
    private int selected_index = 0;

    /**
     * 绑定的员工
     */
    private String staff;
    /**
     * Value of the chosen staff, sent as scan_company[reward_staff_id]; it stays null when neither
     * the server nor the user sets one.
     */
    private String staff_value;

    /**
     * 更换绑定的员工
     */
    private LinearLayout staff_filter;
    private NNTopLayout top_staff_layout;
    private ImageView staff_arrow;
    private TextView staff_text;
    private ResFilterObaAdapter staffsAdapter;

    /**
     * One entry per editable contact row, holding the mobile field at index 0 and the name field
     * at index 1; requestSave reads them in that order.
     */
    private List<List<EditTextField>> contactList = new ArrayList<>();
    /**
     * Backing list for staffsAdapter; requestStart refills it in place so the adapter keeps the
     * same list.
     */
    private List<RFOba> staffsDatas = new ArrayList<>();

    /**
     * Maps each server photo URL back to its photo id, so requestSave can send ids for photos that
     * were already uploaded.
     */
    protected Map<String, String> url2IdMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ground_push_edit);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Crop parameters are built from a quarter of the screen width and returned later by
        // getCropParams.
        mCropParams = new CropParams(dm.widthPixels / 4, 4, 3);
        initViews();
        Intent data = getIntent();
        // The company id comes only from the "id" query parameter of the launch Uri; a parse
        // failure is printed and id keeps -1.
        if (data != null && data.getData() != null) {
            Uri uri = data.getData();
            String id_string = uri.getQueryParameter("id");
            try {
                id = Integer.parseInt(id_string);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The views must exist before this call, because the response handler writes into them.
        requestStart();
    }

    private void initViews() {
        progress = findViewById(R.id.progress);
        ((LinearLayout) findViewById(R.id.pub_title_back_btn)).setOnClickListener(this);
        ((TextView) findViewById(R.id.pub_title_text)).setText("编辑公司");
        TextView title_help = ((TextView) findViewById(R.id.pub_title_help));
        title_help.setText("保存");
        title_help.setVisibility(View.VISIBLE);
        title_help.setOnClickListener(this);

        text_name = findViewById(R.id.text_name);
        text_address = findViewById(R.id.text_address);
        remark_edit_text = findViewById(R.id.remark_edit_text);

        /*门店照片*/
        pics_draggable_grid_view = findViewById(R.id.pics_draggable_grid_view);
        // 底部是添加按钮
        picsList.add("plus");
        // The adapter shares picsList and picsSrcList, so a drag inside the grid reorders these
        // same lists.
        pics_adapter = new NNDraggableGridView.GridViewAdapter(this, picsList, picsSrcList);
        pics_adapter.setCallback(new NNDraggableGridView.SwapCallback() {
            @Override
            public void onSwaped() {

            }
        });
        pics_draggable_grid_view.setAdapter(pics_adapter);
        pics_draggable_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The "plus" tile opens the picker; any other tile counts as a photo tap and goes
                // to the base-class selectImg handling.
                String item = picsList.get(position);
                if ("plus".equals(item)) {
                    Intent intent = new Intent(NNGroundPushEditAty.this, MultiImageSelectorActivity.class);
                    // 已经选择的图片
                    intent.putExtra("image_index", image_max_index);
                    // 是否显示调用相机拍照
                    intent.putExtra("show_camera", true);
                    // 最多可选图片数
                    intent.putExtra("max_select_count", MAX_IMAGE_COUNT - image_count);
                    // 选择模式
                    intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
                    // Example: with 3 photos shown, the picker allows 8 - 3 = 5 more selections.
                    startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGES);
                } else {
                    // 执行点击图片预览
                    selected_index = position;
                    selectImg(position);
                }
            }
        });

        /*绑定员工*/
        top_staff_layout = findViewById(R.id.top_staff_layout);
        staff_filter = findViewById(R.id.staff_filter);
        staff_filter.setOnClickListener(this);
        staff_text = findViewById(R.id.staff_text);
        staff_arrow = findViewById(R.id.staff_arrow);

        // The staff list view is built once here and placed inside the drop-down layout; later
        // data changes only refresh its adapter.
        View staffsView = getStaffsView();
        top_staff_layout.addContentView(staffsView);
        top_staff_layout.initMenuLayout(this);
        top_staff_layout.setVisibleListener(new NNTopLayout.IViewVisibleListener() {
            @Override
            public void state(boolean visible) {
                // Arrow and label colour follow the menu state: orange with an up arrow while it
                // is open, grey with a down arrow while it is closed.
                if (visible) {
                    staff_arrow.setImageResource(R.drawable.arrow_enable_up);
                    staff_text.setTextColor(getResources().getColor(R.color.colorOrange1));
                } else {
                    staff_arrow.setImageResource(R.drawable.arrow_disable_down);
                    staff_text.setTextColor(getResources().getColor(R.color.colorGray1));
                }
            }
        });

        /*联系人*/
        layout_mobiles = findViewById(R.id.layout_mobiles);
        // Adds one empty editable contact row so the section is usable before the data arrives.
        addMobileView();
    }

    /**
     * Inserts an editable contact row at the top of the section and registers its two fields in
     * contactList. Tapping the row's add text inserts another row above it, then hides that add
     * text and shows the empty text in its place, so only the newest row offers add.
     */
    private void addMobileView() {
        final View view = getLayoutInflater().inflate(R.layout.layout_ground_push_mobile_edit, null);
        final TextView text_add = view.findViewById(R.id.text_add);
        final TextView text_empty = view.findViewById(R.id.text_empty);
        text_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMobileView();
                text_add.setVisibility(View.GONE);
                text_empty.setVisibility(View.VISIBLE);
            }
        });
        EditTextField edit_mobile = view.findViewById(R.id.edit_mobile);
        EditTextField edit_name = view.findViewById(R.id.edit_name);
        List<EditTextField> textViewList = new ArrayList<>();
        textViewList.add(edit_mobile);
        textViewList.add(edit_name);
        contactList.add(textViewList);
        // Index 0 puts the new editable row above every row already in the section.
        layout_mobiles.addView(view, 0);
    }

    /**
     * Appends a read-only row for an existing server contact; these rows are not in contactList,
     * so requestSave does not send them.
     */
    private void addMobileView(GroundPushEdit.User user) {
        final View view = getLayoutInflater().inflate(R.layout.layout_ground_push_mobile, null);
        TextView text_mobile = view.findViewById(R.id.text_mobile);
        text_mobile.setText(convertString(user.mobile));
        TextView text_name = view.findViewById(R.id.text_name);
        text_name.setText(convertString(user.name));
        layout_mobiles.addView(view);
    }

    /**
     * 绑定员工Popup窗口
     *
     * @return view
     */
    private View getStaffsView() {
        // The adapter shows staffsDatas, which requestStart fills after the request returns, so
        // the list starts empty.
        staffsAdapter = new ResFilterObaAdapter(this, staffsDatas, R.layout.layout_res_filter_oba_item);
        View view = getLayoutInflater().inflate(R.layout.layout_no_scroll_list_view, null);
        NoScrollListView oba_lv = view.findViewById(R.id.oba_lv);
        oba_lv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        oba_lv.setAdapter(staffsAdapter);
        oba_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Object itemAtPosition = adapterView.getItemAtPosition(position);
                // Label and check mark change only when the item has a non-empty name, but the
                // menu closes on every RFOba tap.
                if (itemAtPosition != null && itemAtPosition instanceof RFOba) {
                    RFOba rfOba = (RFOba)itemAtPosition;
                    staff = rfOba.getName();
                    staff_value = rfOba.getValue();
                    if (!TextUtils.isEmpty(staff)) {
                        staff_text.setText(staff);
                        if (staffsAdapter != null) {
                            staffsAdapter.setCheckItem(position);
                        }
                    }
                    top_staff_layout.hideMenu();
                }
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, the staff bar opens or closes the drop-down, and the title-bar
        // "保存" action saves.
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.staff_filter:
                top_staff_layout.showOrHidMenu();
                break;
            case R.id.pub_title_help:
                requestSave();
                break;
        }
    }

    /**
     * 请求公司详细信息
     */
    private void requestStart() {
        // Shows the loading view; the second argument differs from requestSave, which passes
        // false.
        progress.setVisibility(View.VISIBLE, true);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("id", id);
        NNOkHttpClient.instance().getWithoutEncode(NNOkHttpClient.API_SCAN_SEARCH_COMPANIES_EDIT(), params, new NNOkHttpResponseHandler<GroundPushEditBean>(new TypeReference<Result<GroundPushEditBean>>() {
         }) {
            @Override
            public void onSuccess(int statusCode, GroundPushEditBean bean) {
                progress.setVisibility(View.GONE);

                // A missing bean or company leaves the screen as initialised, with only the
                // loading view hidden.
                if (bean == null || bean.company == null) return;

                GroundPushEdit company = bean.company;

                text_name.setText(convertString(company.name, ""));
                text_address.setText(convertString(company.address, "暂无地址"));
                remark_edit_text.setText(convertString(company.note));

                LinkedHashMap<String, String> photos = company.photos;
                LinkedHashMap<String, String> medium_photos = company.medium_photos;

                List<String> pics_list_temp = new ArrayList<>();
                url2IdMap.clear();
                if (photos != null) {
                    // Each photos entry maps a photo id to its URL, so the URL is the grid item
                    // and the id is kept in url2IdMap for saving.
                    for (String key : photos.keySet()) {
                        String value = photos.get(key);
                        url2IdMap.put(value, key);
                        pics_list_temp.add(value);
                    }
                }

                List<String> medi_pics_list_temp = new ArrayList<>();
                if (medium_photos != null) {
                    for (String key : medium_photos.keySet()) {
                        String value = medium_photos.get(key);
                        medi_pics_list_temp.add(value);
                    }
                }

                picsList.clear();
                picsList.add("plus");
                // "plus" goes in first and the photos are inserted at index 0, so the add tile
                // ends up last; for example two photos give [u1, u2, plus].
                picsList.addAll(0, pics_list_temp);

                picsList_medi.clear();
                picsList_medi.addAll(0, medi_pics_list_temp);
                pics_adapter.setPaths_medium(picsList_medi);

                // Both counters restart at the number of server photos, discarding any local
                // additions.
                image_count = 0;
                image_count += pics_list_temp.size();

                image_max_index = 0;
                image_max_index += pics_list_temp.size();

                // One tile side is a quarter of the screen width less 50dp. For example, if the
                // screen is 1080px and dip2px(50) returns 150, a tile is 232; five or more items
                // need two rows, giving 464 plus 10dp.
                int screenWidth = (ViewUtils.getScreenWidthPixels(NNGroundPushEditAty.this) - ViewUtils.dip2px(NNGroundPushEditAty.this, 50)) / 4;
                pics_draggable_grid_view.getLayoutParams().height = screenWidth * (picsList.size() > 4 ? 2 : 1) + ViewUtils.dip2px(NNGroundPushEditAty.this, 10);
                pics_adapter.notifyDataSetChanged();

                // Rebuilds the contact section from scratch: one fresh editable row on top, then
                // the server contacts listed read-only below it.
                contactList.clear();
                layout_mobiles.removeAllViews();
                addMobileView();

                for (GroundPushEdit.User user : company.contacts) {
                    addMobileView(user);
                }

                if (company.reward_staff != null) {
                    staff = company.reward_staff.name;
                    staff_value = company.reward_staff.value;
                }
                // Falls back to "未指定" when neither the response nor an earlier pick has set staff.
                staff_text.setText(convertString(staff, "未指定"));

                staffsDatas.clear();
                if (bean.staffs != null) {
                    staffsDatas.addAll(bean.staffs);
                    staffsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, int error_code, String msg) {
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 保存修改信息
     */
    private void requestSave() {
        // Without a parsed company id nothing is sent and no loading view is shown.
        if (id == -1) return;

        progress.setVisibility(View.VISIBLE, false);
        progress.setTip("正在上传请稍等");

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("id", id);
        params.put("scan_company[note]", remark_edit_text.getText().toString());
        params.put("scan_company[reward_staff_id]", staff_value);

        String contacts = "";
        // Builds "mobile|name" pairs joined by commas from rows whose mobile is non-empty. Rows
        // with an empty mobile are skipped, and an empty name leaves "mobile|"; for example rows
        // (111, A) and (222, empty) give "111|A,222|".
        for (List<EditTextField> list : contactList) {
            EditTextField editTextField = list.get(0);
            if (editTextField.getText() != null && !TextUtils.isEmpty(editTextField.getText().toString())) {
                contacts += editTextField.getText().toString() + "|";
                EditTextField editTextField1 = list.get(1);
                if (editTextField1.getText() != null && !TextUtils.isEmpty(editTextField1.getText().toString())) {
                    contacts += editTextField1.getText().toString();
                }
                contacts += ",";
            }
        }
        // Removes the final comma; with no filled rows contacts stays an empty string.
        if (contacts.endsWith(",")){
            contacts = contacts.substring(0, contacts.length() - 1);
        }
        params.put("contacts", contacts);

        // 已上传的图片传id，本地图片传文件
        Map filesMap = new HashMap<>();
        try {
            // Keys are photos[n] with n as the 1-based grid position, so the tile at position 0
            // becomes "photos[1]". A URL item sends its id from url2IdMap, a local path sends the
            // file itself, and the "plus" tile is skipped.
            int pics_count = pics_adapter.getCount();
            for (int mm = 0; mm < pics_count; mm++) {
                String item = pics_adapter.getItem(mm);
                if (item.startsWith("http")) {
                    String url = "photos[i]".replace("i", String.valueOf(mm + 1));
                    filesMap.put(url, url2IdMap.get(item));
                } else if (!item.startsWith("plus")) {
                    String url = "photos[i]".replace("i", String.valueOf(mm + 1));
                    filesMap.put(url, new File(item));
                }
            }
        } catch (Exception e) { e.printStackTrace(); }

        NNOkHttpClient.instance().putWithoutEncode(NNOkHttpClient.API_SCAN_SEARCH_COMPANIES(),
                params, filesMap, new NNOkHttpResponseJsonHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        progress.setVisibility(View.GONE);

                        // After a successful save the screen reloads from the server, which resets
                        // the photo lists and contact rows.
                        requestStart();
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg, Throwable e) {
                        super.onFailure(statusCode, errorMsg, e);
                        progress.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    protected void onCheckImg(int position) {
        try {
            ArrayList<String> pictureList = new ArrayList<>();
            if (pics_adapter.getCount() > 0) {
                for (int i = 0; i < pics_adapter.getCount(); i++) {
                    String item = pics_adapter.getItem(i);
                    if (!TextUtils.isEmpty(item)) {
                        if (item.startsWith("http")) {
                            pictureList.add("" + item);
                        } else if (!item.startsWith("plus")) {
                            pictureList.add("file://" + item);
                        }
                    }
                }
                Intent intent = new Intent(this, NNPreviewPictureActivity.class);
                intent.putExtra("IMAGE_INDEX", position);
                intent.putStringArrayListExtra("IMAGE_DATA", pictureList);

                // 放大缩小动画参数
                int[] location_x = new int[pictureList.size()];
                int[] location_y = new int[pictureList.size()];
                // Index mm in pictureList is taken to be adapter position mm, which holds because
                // "plus" is always the last tile.
                for (int mm = 0; mm < pictureList.size(); mm++) {
                    int[] loctions = new int[2];
                    pics_adapter.getImageViews().get(mm).getLocationOnScreen(loctions);
                    location_x[mm] = loctions[0];
                    location_y[mm] = loctions[1];
                }

                intent.putExtra("locationX", location_x);
                intent.putExtra("locationY", location_y);
                intent.putExtra("width", pics_adapter.getImageViews().get(position).getWidth());
                intent.putExtra("height", pics_adapter.getImageViews().get(position).getHeight());
                intent.putExtra("NEED_TAP_RETURN", true);

                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void changePic(int position) {
        CropHelper.clearCachedCropFile(mCropParams.uri);
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("image_index", image_max_index);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 最多可选图片数
        intent.putExtra("max_select_count", 1);
        // 选择模式
        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
        startActivityForResult(intent, REQUEST_CODE_CHANGE_IMAGES);
    }

    @Override
    protected void onDelImg(int position) {
        if (picsSrcList != null && position < picsSrcList.size()) {
            picsSrcList.remove(position);
        }

        if (picsList != null && position < picsList.size()) {
            picsList.remove(position);
        }

        if (picsList_medi != null && position < picsList_medi.size()) {
            picsList_medi.remove(position);
        }

        pics_draggable_grid_view.measure(0, 0);
        pics_draggable_grid_view.getLayoutParams().height = pics_draggable_grid_view.getMeasuredHeight() * (picsList.size() > 4 ? 2 : 1) + ViewUtils.dip2px(NNGroundPushEditAty.this, 10);
        pics_adapter.notifyDataSetChanged();
        image_count--;

        try {
            // When the grid was full the add tile had been removed; deleting a photo brings it
            // back at the end.
            if (!picsList.contains("plus")) {
                picsList.add("plus");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // The cropped file's path replaces only the picsList entry at selected_index.
        String path = CropHelper.getSavePathFromName(CropHelper.currentFileName);
        picsList.set(selected_index, path);
        pics_adapter.notifyDataSetChanged();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT_IMAGES) {
            if (data == null) {
                return;
            }

            List<String> images = data.getStringArrayListExtra("select_result");
            List<String> images_src = data.getStringArrayListExtra("select_result_src");
            // Source entries are appended before the empty check, so a camera Uri is recorded even
            // when no path list came back.
            if (images_src != null && images_src.size() > 0) {
                picsSrcList.addAll(images_src);
            }
            Uri camera_take_photo_src = data.getParcelableExtra("select_result_take_photo_src");
            if (camera_take_photo_src != null) {
                picsSrcList.add(camera_take_photo_src);
            }
            if (images == null || images.size() <= 0) {
                return;
            }
            // Inserting at image_count places new images after existing photos and before "plus";
            // for example [a, b, plus] with [c] becomes [a, b, c, plus].
            picsList.addAll(image_count, images);
            try {
                // Example: 7 photos plus "plus" with one more picked gives 9 items, so "plus" is
                // removed to leave 8 photos.
                if (picsList.size() > MAX_IMAGE_COUNT) {
                    if ("plus".equals(picsList.get(picsList.size() - 1))) {
                        picsList.remove("plus");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // New local images fill the medium list as well, keeping it at the same indexes as
            // picsList.
            picsList_medi.addAll(image_count, images);
            image_max_index += images.size();
            image_count += images.size();

            // The grid's measured height is doubled when there are more than four items, plus
            // 10dp.
            pics_draggable_grid_view.measure(0, 0);
            pics_draggable_grid_view.getLayoutParams().height = pics_draggable_grid_view.getMeasuredHeight() * (picsList.size() > 4 ? 2 : 1) + ViewUtils.dip2px(NNGroundPushEditAty.this, 10);
            pics_adapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_CODE_CHANGE_IMAGES) {
            if (data == null) {
                return;
            }

            List<String> images = data.getStringArrayListExtra("select_result");
            if (images == null || images.size() <= 0) {
                return;
            }
            // Replaces the tapped photo in both picsList and picsList_medi with the newly picked
            // path.
            picsList.set(selected_index, images.get(0));
            picsList_medi.set(selected_index, images.get(0));
            pics_adapter.notifyDataSetChanged();

            image_max_index += 1;

            List<Object> images_src = new ArrayList<>();
            List<String> images_list = data.getStringArrayListExtra("select_result_src");
            if (images_list != null && images_list.size() > 0) {
                images_src.addAll(images_list);
            }

            Uri camera_take_photo_src = data.getParcelableExtra("select_result_take_photo_src");
            if (camera_take_photo_src != null) {
                images_src.add(camera_take_photo_src);
            }

            // The matching source entry is replaced only when selected_index already has one.
            if (images != null && images.size() > 0 && selected_index < picsSrcList.size() && images_src.size() > 0) {
                picsSrcList.set(selected_index, images_src.get(0));
            }
        }
    }



}
