/*
 * Loads the image at the Uri passed in the intent with a background task, shows it in a crop view,
 * and on confirm saves the cropped result as a JPEG. Before saving, the JPEG quality is lowered
 * step by step until the file fits a size cap. Storage permissions are checked at two points.
 * Before the load, a missing permission leads to a tip dialog and then a system request, and the
 * result callback starts the load. Before the save, a missing write permission leads to the same
 * kind of request, and the result callback starts the save. Confirm, cancel and rotate get their
 * listeners only in the load task's success callback. Saving runs on a new thread that sets
 * RESULT_OK, writes the file and finishes the activity.
 */
package com.valvira.niuniuqiche.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.cropImg.CVAsyncTaskGetImage;
import com.valvira.niuniuqiche.customview.cropImg.CVCropImageView;
import com.valvira.niuniuqiche.customview.cropImg.CropHelper;
import com.valvira.niuniuqiche.customview.cropImg.IGetImgListener;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.FilePathHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片切图
 */
public class NNCropPhotoActivity extends NNBaseActivity {
    /**
     * Crop view that both displays the loaded bitmap and produces the cropped bitmap on save.
     */
    private CVCropImageView cvCropImageView;
    private Button confirm, cancel;
    private LinearLayout rotate;
    /**
     * Source image taken from the "Uri" extra; when null, initViews shows the error dialog instead
     * of loading.
     */
    private Uri imgData;
    /**
     * Bitmap delivered by the load task, recycled in onDestroy.
     */
    private Bitmap bitmap;
    /**
     * Shown at once in initData, closed when loading ends, and shown again while a save or
     * permission request is pending.
     */
    private ProgressDialog progressDialog;
    /**
     * Guards showErrorDialog so at most one error dialog is open at a time.
     */
    private boolean isShowDialog;
    /**
     * Holds the confirm listener while it is detached, so it can be attached again after a denied
     * or skipped permission request.
     */
    private View.OnClickListener confirmListener;

    /**
     * Request code for the write permission asked for at save time; handled in
     * onRequestPermissionsResult by starting the save.
     */
    private final int PERMISSIONS_REQUEST_WRITE = 1910;
    /**
     * Request code for the read/write permissions asked for before loading; its result always
     * starts the load.
     */
    private final int PERMISSIONS_REQUEST_WRITE_PRE = 1911;


    /**
     * Caller tag; the value "wechat_group_send" sends the saved file to a fixed name and folder.
     */
    private String from;

    /**
     * Size cap in KB for the saved JPEG; imgLimit_high replaces it when the highResolution extra
     * is true.
     */
    private final int imgLimit = 150;
    private final int imgLimit_high = 200;
    /**
     * Both the amount quality drops on each compression pass and the floor at which the passes
     * stop.
     */
    private final int qualityLimit = 5;
    /**
     * JPEG quality that saveBitmap starts from and lowers in place.
     */
    private int quality = 100;
    private CVAsyncTaskGetImage asyncTaskGetImage;
    private boolean isFullScreen = false;
    private boolean highResolution = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_photo);
        initData();
        initViews();
    }

    private void initData() {
        imgData = (Uri) getIntent().getExtras().get("Uri");
        isFullScreen = getIntent().getBooleanExtra("isFullScreen", false);
        highResolution = getIntent().getBooleanExtra("highResolution", false);
        // The same dialog instance is reused by the confirm flow, so it is created here rather
        // than per action.
        progressDialog = ProgressDialog.show(this, "",
                "加载中...", true);
        from = getIntent().getStringExtra("from");
    }

    private void initViews() {
        confirm = (Button) findViewById(R.id.confirm);
        cancel = (Button) findViewById(R.id.cancel);
        rotate = (LinearLayout) findViewById(R.id.rotate);
        cvCropImageView = (CVCropImageView) findViewById(R.id.cropimage);
        if (!isFullScreen) {
            // Fixes the crop frame to a 7:5 shape unless the caller asked for full screen.
            cvCropImageView.setCustomRatio(7, 5);
        }
        if (imgData == null) {
            showErrorDialog();
            return;
        }
        // The listener runs when the task finishes, so everything the user can press is wired
        // inside onSuccess.
        asyncTaskGetImage = new CVAsyncTaskGetImage(this, imgData, new IGetImgListener() {

            @Override
            public void onSuccess(Bitmap b) {
                try {
                    progressDialog.dismiss();
                    bitmap = b;
                    // A null bitmap leaves the view empty, but the buttons below are still wired.
                    if (bitmap != null) {
                        cvCropImageView.setImageBitmap(bitmap);
                    }
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Detaches itself on first tap so a double tap cannot start two save
                            // threads; it is attached again if permission is not granted.
                            confirmListener = this;
                            confirm.setOnClickListener(null);
                            progressDialog.show();
                            if (ContextCompat.checkSelfPermission(getContext(),
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                // If the tip was already shown once, it returns without asking
                                // again; the progress dialog is closed and the button works again.
                                if (NNApplication.asp.read("REQUEST_PERMISSIONS_TIP_android.permission.WRITE_EXTERNAL_STORAGE", false)) {
                                    progressDialog.dismiss();
                                    confirm.setOnClickListener(this);
                                    return;
                                }
                                AccountUtil.requestPermissionsWithTip(NNCropPhotoActivity.this, new AccountUtil.PermissionDialogCallback() {
                                    @Override
                                    public void onDismiss() {
                                        ActivityCompat.requestPermissions(NNCropPhotoActivity.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                PERMISSIONS_REQUEST_WRITE);
                                    }
                                }, "牛牛汽车需要获取您的存储权限，以便您正常使用更换头像、发布资源和报价等服务",
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            } else {
                                startSaveThread();
                            }
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });

                    rotate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                cvCropImageView
                                        .rotateImage(CVCropImageView.RotateDegrees.ROTATE_90D);
                                // After each quarter turn the frame is reset to full scale and,
                                // when not full screen, given the 7:5 ratio again, as at start.
                                cvCropImageView.setInitialFrameScale(1.0F);
                                if (!isFullScreen) {
                                    cvCropImageView.setCustomRatio(7, 5);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    cvCropImageView.setIsFree(true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int code, String message) {
                // Failure only closes the progress dialog; no button listeners are attached in
                // this case.
                progressDialog.dismiss();
            }
        });
        try {
            // Collects each storage permission not yet granted; if the list is empty, loading
            // starts at once.
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            final List<String> toApplyList = new ArrayList<String>();
            for (String perm : permissions) {
                if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(NNCropPhotoActivity.this, perm)) {
                    toApplyList.add(perm);
                }
            }
            // Sized to the list so toArray fills this array instead of allocating a new one.
            final String[] tmpList = new String[toApplyList.size()];
            if (!toApplyList.isEmpty()) {
                // Same "tip already shown" flag as the save path: when set, the load starts
                // without asking again.
                if (NNApplication.asp.read("REQUEST_PERMISSIONS_TIP_android.permission.WRITE_EXTERNAL_STORAGE", false)) {
                    asyncTaskGetImage.execute();
                    return;
                }
                // The tip dialog is shown first and the system request is made only once it is
                // dismissed; the answer arrives in onRequestPermissionsResult under
                // PERMISSIONS_REQUEST_WRITE_PRE.
                AccountUtil.requestPermissionsWithTip(NNCropPhotoActivity.this, new AccountUtil.PermissionDialogCallback() {
                    @Override
                    public void onDismiss() {
                        ActivityCompat.requestPermissions(NNCropPhotoActivity.this, toApplyList.toArray(tmpList), PERMISSIONS_REQUEST_WRITE_PRE);
                    }
                }, "牛牛汽车需要获取您的存储权限，以便您正常使用更换头像、发布资源和报价等服务",
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                asyncTaskGetImage.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cropping, compressing and writing happen off the UI thread; the activity is finished from
     * that same thread when they end.
     */
    private void startSaveThread() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The result is set before the save, so the caller gets RESULT_OK whether or not a
                // file was written.
                setResult(RESULT_OK);
                Bitmap bitmap = cvCropImageView.getCroppedBitmap();
                String path = CropHelper.getCurrentFileName();
                // For "wechat_group_send" the name is always "pic_nn", so each such save replaces
                // the previous file in that folder.
                if ("wechat_group_send".equals(from)) {
                    saveBitmap(bitmap, "pic_nn", FilePathHelper.getInstance().PATH_PIC_NIUNIU);
                } else {
                    saveBitmap(bitmap, path);
                }
                finish();
            }
        }).start();
    }

    /**
     * Saves into the general image folder from FilePathHelper.
     */
    private void saveBitmap(Bitmap bitmap, String imgName) {
        saveBitmap(bitmap, imgName, FilePathHelper.getInstance().getImgsPath());
    }

    /**
     * 将经过裁剪的图片保存至本地
     */
    private void saveBitmap(Bitmap bitmap, String imgName, String filePath) {
        // With no cropped bitmap nothing is written, and the caller still receives RESULT_OK and
        // the activity finishes.
        if (bitmap == null)
            return;

        // The folder and name are joined by plain concatenation, so filePath must end with a path
        // separator; for example, a folder "/x/" with the name "pic_nn" gives "/x/pic_nn.jpg".
        String path = filePath;
        File dirs = new File(path);
        if (!dirs.isDirectory() && !dirs.exists()) {
            // mkdir creates only the last folder level, so the parent folders must already exist.
            dirs.mkdir();
        }
        File f = new File(path + imgName + ".jpg");
        try {
            // Any earlier file of the same name is removed so the new JPEG starts from an empty
            // file.
            if (f.exists())
                f.delete();
            f.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // The trial compressions go to memory only, to measure the size before anything reaches
        // the file.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        int imgKb = highResolution ? imgLimit_high : imgLimit;
        // Example with the 150 KB cap: if quality 100 gives 180 KB and 95 gives 140 KB, one pass
        // lowers quality to 95 and the loop ends. If the size never fits, quality falls 95, 90, …
        // down to 5, where the loop stops without compressing again.
        while ((baos.toByteArray().length / 1024f) > imgKb) {
            quality = quality - qualityLimit;
            baos.reset();// 清空baos
            if (quality > qualityLimit) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 按quality压缩，把压缩后的数据存放到baos中
            } else {
                break;
            }
        }
        // The file receives a fresh compression at the last quality reached, not the bytes held in
        // baos.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);// 将经过质量压缩的图片数据存到本地

        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when no image Uri was passed; confirming it closes the activity.
     */
    public void showErrorDialog() {
        if (!isShowDialog) {
            isShowDialog = true;
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("提示")
                    .setContentText("图片读取错误，请选取一张有效图片！");
            pDialog.setConfirmText("确定")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            isShowDialog = false;
                            sDialog.dismiss();
                            finish();
                        }
                    });
            pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back resets the guard flag, and returning false leaves the key to the
                    // dialog's default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        isShowDialog = false;
                    }
                    return false;
                }
            });
            pDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            if (requestCode == PERMISSIONS_REQUEST_WRITE) {
                // grantResults may be empty if the request was cancelled; that is treated as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startSaveThread();
                } else {
                    progressDialog.dismiss();
                    // On denial the progress dialog closes and the stored listener is attached
                    // again, so the user can retry.
                    confirm.setOnClickListener(confirmListener);
                }
            } else if (requestCode == PERMISSIONS_REQUEST_WRITE_PRE) {
                // The load starts whatever the user answered; the task is null only when no Uri
                // was passed.
                if (asyncTaskGetImage != null) {
                    asyncTaskGetImage.execute();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loaded bitmap is recycled only when the activity is destroyed, so it is no longer
        // needed by the crop view.
        if (bitmap != null) {
            bitmap.recycle();
        }
        if (progressDialog != null) {
            // Dismissed here so the dialog does not outlive the activity's window.
            progressDialog.dismiss();
        }
    }

}
