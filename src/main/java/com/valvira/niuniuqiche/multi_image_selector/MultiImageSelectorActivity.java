/*
 * Hosts an image picker screen: it reads the selection limits from the launching intent and passes
 * them to a MultiImageSelectorFragment. It then adds that fragment into the image grid container,
 * either at once or after a storage permission request. The fragment reports picks through the
 * Callback methods, which keep srcList and the done button's counter text in step. The screen
 * closes with RESULT_OK and the picked paths from the done button, a single pick, a handler
 * message or request code 4, and with RESULT_CANCELED from the back button.
 */
package com.valvira.niuniuqiche.multi_image_selector;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.utils.AccountUtil;

import java.io.File;
import java.util.ArrayList;

public class MultiImageSelectorActivity extends FragmentActivity implements MultiImageSelectorFragment.Callback {

    /**
     * 最大图片选择次数，int类型，默认9
     */
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    /**
     * 图片选择模式，int类型，默认多选
     */
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    /**
     * 是否显示相机，boolean类型，默认显示
     */
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String IMAGE_INDEX = "image_index";
    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_RESULT_SRC = "select_result_src";
    public static final String EXTRA_RESULT_TAKE_PHOTO_SRC = "select_result_take_photo_src";
    /**
     * 默认选择集
     */
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";

    /**
     * 单选
     */
    public static final int MODE_SINGLE = 0;
    /**
     * 多选
     */
    public static final int MODE_MULTI = 1;


    private MultiImageSelectorFragment fragment;

    private LinearLayout img_compress_progress;

    private TextView mSubmitButton;

    /**
     * Request code that routes the permission result to the branch that adds the grid fragment;
     * other codes go to the fragment.
     */
    private final int PERMISSIONS_REQUEST_WRITE = 291;
    /**
     * Paths picked so far, in pick order; it is sent back as EXTRA_RESULT_SRC, and its size drives
     * the done button's text and enabled state.
     */
    private ArrayList<String> srcList = new ArrayList<>();
    /**
     * Highest pick count from EXTRA_SELECT_COUNT, 9 if absent; here it only feeds the fragment
     * bundle and the n/max counter.
     */
    private int mDefaultCount;
    private int image_index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_default);

        Intent intent = getIntent();
        mDefaultCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        image_index = intent.getIntExtra(IMAGE_INDEX, 0);
        int mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        boolean isShow = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        // The "from" extra is forwarded unchanged and is null if the caller did not set it.
        String from = intent.getStringExtra("from");


        Bundle bundle = new Bundle();
        bundle.putInt(IMAGE_INDEX, image_index);
        bundle.putInt(EXTRA_SELECT_COUNT, mDefaultCount);
        bundle.putInt(EXTRA_SELECT_MODE, mode);
        bundle.putBoolean(EXTRA_SHOW_CAMERA, isShow);
        // srcList is still empty at this point, so the fragment receives an empty default_result
        // list.
        bundle.putStringArrayList("default_result", srcList);
        bundle.putString("from", from);
        // The fragment is only built here; it is attached later, either in the else branch below
        // or in onRequestPermissionsResult.
        fragment = (MultiImageSelectorFragment) Fragment.instantiate(this, MultiImageSelectorFragment.class.getName(),
                bundle);


        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        try {
            ArrayList<String> toApplyList = new ArrayList<>();

            // Collects only the permissions not yet granted; when both are held the list is empty
            // and the grid is added at once.
            for (int i = 0; i < permissions.length; i++) {
                String perm = permissions[i];
                if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                    toApplyList.add(perm);
                }
            }
            // Typed array sized to the missing permissions and handed to toArray, so the callback
            // passes a String[] to requestPermissions.
            final String[] tmpList = new String[toApplyList.size()];
            // The flag key is built from the write permission name; the default false means no tip
            // has been recorded.
            boolean permission_tip_read = NNApplication.asp.read("REQUEST_PERMISSIONS_TIP_" + Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    false);
            // If the tip flag is already stored, nothing is asked again and the grid is added below,
            // as onRequestPermissionsResult adds it whatever the user chose.
            if (!toApplyList.isEmpty() && !permission_tip_read) {
                // The system prompt is raised only after the tip dialog is dismissed, so the grid
                // stays empty until onRequestPermissionsResult runs.
                AccountUtil.requestPermissionsWithTip(this, new AccountUtil.PermissionDialogCallback() {
                    @Override
                    public void onDismiss() {
                        ActivityCompat.requestPermissions(MultiImageSelectorActivity.this, toApplyList.toArray(tmpList),
                                PERMISSIONS_REQUEST_WRITE);
                    }
                },"牛牛汽车需要获取您的存储权限，以便您正常使用更换头像、发布资源和报价等服务", Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                // Permissions are already held or were asked for once, so the grid fragment is
                // added straight away.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.image_grid, fragment)
                        .commit();
            }
        } catch (Exception e) {
            // Any exception in the permission step is only logged; the view setup below still
            // runs, but the grid fragment may never be added.
            e.printStackTrace();
        }
        img_compress_progress = (LinearLayout) findViewById(R.id.img_compress_progress);
        img_compress_progress.setVisibility(View.GONE);

        // 返回按钮
        View btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back reports RESULT_CANCELED with no data intent.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // 完成按钮
        mSubmitButton = (TextView) findViewById(R.id.commit);
        // srcList is empty on first create, so the done button starts disabled; onImageSelected
        // enables it after the first pick.
        if (srcList != null && srcList.size() > 0) {
            updateDoneText();
            mSubmitButton.setEnabled(true);
        }else{
            mSubmitButton.setEnabled(false);
        }
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (srcList != null && srcList.size() > 0) {
                    // The progress overlay is shown and hidden within the same click, so it is not
                    // drawn before the result is set and the activity finishes.
                    img_compress_progress.setVisibility(View.VISIBLE);
                                img_compress_progress.setVisibility(View.GONE);

                                Intent intent = new Intent();
                                // EXTRA_RESULT takes the fragment's own result list while
                                // EXTRA_RESULT_SRC takes srcList, so the caller receives both
                                // lists.
                                intent.putStringArrayListExtra(EXTRA_RESULT, fragment.getResultList());
                                intent.putStringArrayListExtra(EXTRA_RESULT_SRC, srcList);
                                setResult(RESULT_OK, intent);
                                finish();
                }
            }
        });
    }
    /**
     * Formats the counter as 完成(n/max); for example, 3 picks with the default limit of 9 give
     * 完成(3/9).
     */
    private void updateDoneText() {
        mSubmitButton.setText(String.format("%s(%d/%d)", "完成",
                srcList.size(), mDefaultCount));
    }

    /**
     * Single mode returns at once: the path is appended to srcList, which goes back under
     * EXTRA_RESULT only, with no EXTRA_RESULT_SRC.
     */
    @Override
    public void onSingleImageSelected(String path) {
        Intent data = new Intent();
        srcList.add(path);
        data.putStringArrayListExtra(EXTRA_RESULT, srcList);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onImageSelected(String path) {
        // The contains check keeps srcList free of duplicates when the same path is reported
        // twice.
        if (!srcList.contains(path)) {
            srcList.add(path);
        }
        if (srcList.size() > 0) {
            // Refreshes the counter after each pick and enables the done button if it was still
            // disabled.
            updateDoneText();
            if (!mSubmitButton.isEnabled()) {
                mSubmitButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onImageUnselected(String path) {
        String uri = path;
        // Unselecting a path that is not in srcList changes nothing, but the counter is still
        // refreshed.
        if (srcList.contains(uri)) {
            srcList.remove(uri);
        }
        updateDoneText();
        // When the last path is removed, the counter text set just above is replaced by the plain
        // action_done label and the button is disabled; for example, 完成(0/9) becomes that label.
        if (srcList.size() == 0) {
            mSubmitButton.setText(R.string.action_done);
            mSubmitButton.setEnabled(false);
        }
    }

    @Override
    public void onCameraShot(File imageFile) {
    }

    /**
     * Acts only on what 1, finishing with the same two extras as the done button; any other what
     * value is ignored. The no-argument Handler binds to the looper of the thread that constructs
     * the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {//此方法在ui线程运行
            super.handleMessage(msg);

            if (msg.what == 1) {

                img_compress_progress.setVisibility(View.GONE);

                Intent intent = new Intent();
                intent.putStringArrayListExtra(EXTRA_RESULT, fragment.getResultList());
                intent.putStringArrayListExtra(EXTRA_RESULT_SRC, srcList);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // 请求码为4时，原样返回结果并关闭
        if (requestCode == 4) {
            // Neither resultCode nor the data is checked, so whatever request 4 returns, even a
            // null intent, is passed upward as RESULT_OK.
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // The grid is added for this code whatever grantResults hold, so it appears even when
            // storage access is denied.
            if (requestCode == PERMISSIONS_REQUEST_WRITE) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.image_grid, fragment)
                        .commit();
            } else {
                // Any other request code is handed to the fragment's own permission handler.
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
