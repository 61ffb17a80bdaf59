/*
 * Base activity for the app's screens, handling registration with the application, session expiry,
 * logout, image picking and the soft keyboard. It registers itself with NNApplication on create
 * and resume, unregisters on destroy, and answers event-bus session-expired events with one
 * confirmation dialog at a time. Logout and account deletion call the sessions API and, once the
 * local account is removed, store the returned guest token. Image picking goes from an action
 * sheet to the gallery or the camera (after a permission check), and the result comes back through
 * onActivityResult into CropHelper, which reports to the CropHandler callbacks that subclasses
 * override. A subclass must set mCropParams before any gallery or camera action, since those paths
 * read its uri.
 */
package com.valvira.niuniuqiche.activities.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.valvira.niuniuqiche.accountcontrol.NNAccountControl;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.cropImg.CropHandler;
import com.valvira.niuniuqiche.customview.cropImg.CropHelper;
import com.valvira.niuniuqiche.customview.cropImg.CropParams;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.Area;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.Token;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.AreaDao;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DeviceUtil;
import com.valvira.niuniuqiche.utils.LeakCanaryUtil;
import com.valvira.niuniuqiche.utils.MediaPlayUtils;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.atyutil.AtyStateUtil;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class NNBaseActivity extends FragmentActivity implements CropHandler {
    /**
     * Crop settings whose uri is the target file for gallery and camera results; null until a
     * subclass assigns it, and onDestroy only clears the cached file when it is non-null.
     */
    public CropParams mCropParams = null;

    /**
     * Result codes passed to onAccountRemoveFinish; this class itself only ever passes
     * CLEAR_PASSWORD_FAILURE.
     */
    public int CLEAR_PASSWORD_SUCCESS = 1;
    public int CLEAR_PASSWORD_FAILURE = 0;
    /**
     * Set by the clear-all event and never reset, so once it is true this activity instance shows
     * no further session-expired dialog while the user is online.
     */
    private boolean shown403dialog;
    /**
     * The session-expired dialog last created here; it is checked so that a second exit event does
     * not stack another dialog on one that is still showing.
     */
    private SweetAlertDialog sweetAlertDialog;
    /**
     * Target parameters built by setTargetParam through AtyStateUtil.
     */
    public String mTargetParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops any playback running on the shared MediaPlayUtils instance when a new screen is
        // created; a failure there is only printed, so creation goes on.
        try {
            MediaPlayUtils.getsInstance().stopPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Marks this activity as current and adds it to the application's list; onResume marks it
        // current again and onDestroy removes it from the list.
        NNApplication.getInstance().setCurActivity(this);
        NNApplication.getInstance().addActivity(this);
    }

    /**
     * Main-thread event-bus handler for a session-expired event. If the stored status is online,
     * it shows one dialog (the server's deny message or a default re-login message), and
     * confirming it runs the exit action. Otherwise it runs the exit action at once with no
     * dialog. The exit action either removes the account and jumps to login (a 403 event) or
     * processes the fixed scheme with from_action_key.
     */
    public void onEventMainThread(NNEventType.NNExitEvent event) {
        if (event == null) {
            return;
        }

        try {
            if (NNContract.USER_ONLINE.equals(AccountUtil.getOnlineStatus())) {

                // An earlier clear-all event has already disabled the dialog for this activity.
                if (shown403dialog) return;

                if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
                    return;
                }

                sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
                sweetAlertDialog
                        .setTitleText("提示")
                        .setContentText(TextUtils.isEmpty(event.getDeny_message()) ? "您当前的登录信息已失效，请重新登录" : event.getDeny_message())
                        .setConfirmText("确定")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {

                                // Same two-way choice as the offline branch below, run only after
                                // the user confirms.
                                if (event.getIs403()) {

                                    AccountUtil.removeAccountJumpLogin(NNBaseActivity.this, true,
                                            true, null, event.getFromActionKey());
                                } else {

                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("from_action_key", event.getFromActionKey());
                                    SchemeUtil.getInstance().initData(NNBaseActivity.this,
                                            "niuniu://84", map)
                                            .schemeProcessing(false, -1, false,
                                                    -1, null, null);
                                }

                                sweetAlertDialog.dismiss();
                                // Tells other subscribed activities to dismiss their own expiry
                                // dialogs and set their shown403dialog flag, so a confirmation
                                // clears the dialog everywhere at once.
                                EventBus.getDefault().post(new NNEventType.NNClearAll403DialogEvent());
                            }
                        })
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            // Returning false leaves every key, including back, to the dialog's
                            // default handling.
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                return false;
                            }
                        });
                sweetAlertDialog.show();
                // The visitor-session source and the TYPE_403 operation event are recorded as soon
                // as the dialog appears, before the user confirms it.
                AccountUtil.setVisitorSessionsFrom("403_app");
                EventBus.getDefault().post(new NNEventType.NNUserOperationEvent("TYPE_403"));
            } else {
                // Offline path: the same exit action runs immediately because there is no session
                // to warn about.
                if (event.getIs403()) {

                    AccountUtil.removeAccountJumpLogin(NNBaseActivity.this, true,
                            true, null, event.getFromActionKey());
                } else {

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("from_action_key", event.getFromActionKey());
                    SchemeUtil.getInstance().initData(NNBaseActivity.this,
                            "niuniu://84", map)
                            .schemeProcessing(false, -1, false,
                                    -1, null, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the flag even when no dialog exists, so later exit events that arrive while online are
     * ignored by this activity.
     */
    public void onEventMainThread(NNEventType.NNClearAll403DialogEvent event) {
        try {
            shown403dialog = true;
            if (sweetAlertDialog != null) {
                sweetAlertDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTargetParam(String[] params, Object[] values) {

        // AtyStateUtil combines the parallel params and values arrays into one string.
        this.mTargetParam = AtyStateUtil.getInstance().getTargetParam(params, values);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Drops the target data stored under this class's canonical name when the activity is
        // reused with a new intent; onResume does the same on every return to the foreground.
        AtyStateUtil.getInstance().removeTargetData(this.getClass().getCanonicalName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        NNApplication.getInstance().setCurActivity(this);

        AtyStateUtil.getInstance().removeTargetData(this.getClass().getCanonicalName());
    }

    /**
     * Logs the user out with a DELETE on the sessions endpoint, sending the token and device id.
     * The listener gets "begin" before the request and "end" when any response or failure arrives.
     * On a non-null Token it records the logout source, posts TYPE_LOGOUT and removes the account;
     * when removal succeeds, the returned token becomes the stored guest session.
     * onAccountRemoveFinish is only called with FAILURE, for a null response, a failed removal or
     * a failed request.
     */
    protected void clearUserPassword(final ICallBackListener<String> iCallBackListener) {
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        requestParams.put("device_id", DeviceUtil.getDeviceId(this));
        if (iCallBackListener != null)
            iCallBackListener.onSuccess("begin");
        NNOkHttpClient.instance().deleteWithoutEncode(NNOkHttpClient.API_SESSIONS(), requestParams,
                new NNOkHttpResponseHandler<Token>(new TypeReference<Result<Token>>() {
                }) {

                    @Override
                    public void onSuccess(int statusCode, final Token response) {
                        if (iCallBackListener != null)
                            iCallBackListener.onSuccess("end");
                        if (response != null) {
                            AccountUtil.setVisitorSessionsFrom("log_out_app");
                            EventBus.getDefault().post(new NNEventType.NNUserOperationEvent("TYPE_LOGOUT"));
                            AccountUtil.removeAccountJumpLogin(NNBaseActivity.this, false,
                                    new ICallBackListener() {
                                        @Override
                                        public void onSuccess(Object data) {
                                            // The server's new token and user id replace the old
                                            // session, and the mobile number is blanked, before
                                            // the account is saved in GUEST_MODE.
                                            AccountUtil.setToken(response.token.value);
                                            AccountUtil.setMobile("");
                                            AccountUtil.setUserId(response.token.user_id);
                                            // Both save callbacks are empty, so the save outcome
                                            // does not reach the caller.
                                            NNAccountControl.getInstance(NNBaseActivity.this).saveAccount
                                                    ("GUEST_MODE", "com.valvira.niuniuqiche", "",
                                                            response, new NNAccountControl.ISaveAccountControl() {
                                                                @Override
                                                                public void saveAccountSuccess() {

                                                                }

                                                                @Override
                                                                public void saveAccountFailure() {

                                                                }
                                                            });
                                        }

                                        @Override
                                        public void onFailure(String message) {
                                            onAccountRemoveFinish(CLEAR_PASSWORD_FAILURE);
                                        }
                                    });

                        } else {
                            onAccountRemoveFinish(CLEAR_PASSWORD_FAILURE);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg, Throwable t) {
                        // The base handler runs first, then the listener is told "end" so it can
                        // close any progress state it opened on "begin".
                        super.onFailure(statusCode, error_msg, t);
                        if (iCallBackListener != null)
                            iCallBackListener.onSuccess("end");
                        onAccountRemoveFinish(CLEAR_PASSWORD_FAILURE);
                    }
                });
    }

    /**
     * Deletes the account with a POST to the cancel-user endpoint; the response handling matches
     * clearUserPassword, except there are no begin/end callbacks and no visitor-session source is
     * recorded.
     */
    protected void requestDeleteAccount() {
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        requestParams.put("device_id", DeviceUtil.getDeviceId(this));
        NNOkHttpClient.instance().postWithoutEncode(NNOkHttpClient.API_SESSIONS_CANCAL_USER(), requestParams,
                new NNOkHttpResponseHandler<Token>(new TypeReference<Result<Token>>() {
                }) {

                    @Override
                    public void onSuccess(int statusCode, final Token response) {
                        if (response != null) {
                            EventBus.getDefault().post(new NNEventType.NNUserOperationEvent("TYPE_LOGOUT"));
                            AccountUtil.removeAccountJumpLogin(NNBaseActivity.this, false,
                                    new ICallBackListener() {
                                        @Override
                                        public void onSuccess(Object data) {
                                            AccountUtil.setToken(response.token.value);
                                            AccountUtil.setMobile("");
                                            AccountUtil.setUserId(response.token.user_id);
                                            NNAccountControl.getInstance(NNBaseActivity.this).saveAccount
                                                    ("GUEST_MODE", "com.valvira.niuniuqiche", "",
                                                            response, new NNAccountControl.ISaveAccountControl() {
                                                                @Override
                                                                public void saveAccountSuccess() {

                                                                }

                                                                @Override
                                                                public void saveAccountFailure() {

                                                                }
                                                            });
                                        }

                                        @Override
                                        public void onFailure(String message) {
                                            onAccountRemoveFinish(CLEAR_PASSWORD_FAILURE);
                                        }
                                    });

                        } else {
                            onAccountRemoveFinish(CLEAR_PASSWORD_FAILURE);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg, Throwable t) {
                        super.onFailure(statusCode, error_msg, t);
                        onAccountRemoveFinish(CLEAR_PASSWORD_FAILURE);
                    }
                });
    }

    /**
     * Hook for subclasses, called with CLEAR_PASSWORD_FAILURE when logout or deletion does not
     * finish; empty by default.
     */
    protected void onAccountRemoveFinish(int action) {

    }

    public void toast(String msg) {
        // Null or empty messages are skipped, so callers can pass a server message directly.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(this, msg, ToastUtil.LENGTH_SHORT);
        }
    }

    /**
     * Returns str when it is non-empty; otherwise returns the first fallback when that is
     * non-empty, or else "". Only strs[0] is looked at. For example, ("", "n/a") gives "n/a",
     * (null) gives "", and ("x", "n/a") gives "x".
     */
    public String convertString(String str, String... strs) {
        if (TextUtils.isEmpty(str)) {
            if (strs.length > 0) {
                if (!TextUtils.isEmpty(strs[0])) {
                    return strs[0];
                } else {
                    return "";
                }
            } else {
                return "";
            }
        } else {
            return str;
        }
    }

    /**
     * The mode passed to selectImg(String...), kept so the sheet can be built for that mode.
     */
    private String imgType = "";

    /**
     * Shows the image action sheet for the mode in args[0], and only the first argument is read.
     * The item order is: DEL_VIEW gives delete, view, gallery, camera; DEL gives delete, gallery,
     * camera; VIEW gives gallery, camera, view; no argument or any other mode gives gallery and
     * camera only.
     */
    public void selectImg(String... args) {

        imgType = args.length == 0 ? "" : args[0];

        actionSheetDialog = new ActionSheetDialog(this);

        actionSheetDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);

        if (imgType.equals(IMG_TYPE_DEL_VIEW)) {

            actionSheetDialog.addSheetItem(IMG_DEL, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {

                            onDelImg();
                        }
                    });

            actionSheetDialog.addSheetItem(IMG_CHECK, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {

                            onCheckImg();
                        }
                    });
        }

        if (imgType.equals(IMG_TYPE_DEL)) {

            actionSheetDialog.addSheetItem(IMG_DEL, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {

                            onDelImg();
                        }
                    });
        }

        actionSheetDialog
                .addSheetItem(IMG_SELECT, ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {

                                getImgByGallery();
                            }
                        })
                .addSheetItem(IMG_TPHOTO, ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {

                                getImgByCamera();
                            }
                        });

        if (imgType.equals(IMG_TYPE_VIEW)) {

            actionSheetDialog.addSheetItem(IMG_CHECK, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {

                            onCheckImg();
                        }
                    });
        }
        actionSheetDialog.show();
    }

    /**
     * Hooks for the delete and view items of the mode-based sheet; empty by default.
     */
    protected void onDelImg() {

    }

    protected void onCheckImg() {

    }
    /**
     * Hook for the "replace" item of the index-based sheet; empty by default.
     */
    public void changePic(int index){

    }

    /**
     * Sheet for an image already in a list: delete, preview and replace, each passing index to its
     * subclass hook. It does not touch imgType and gives no direct gallery or camera item.
     */
    public void selectImg(final int index) {

        actionSheetDialog = new ActionSheetDialog(this);

        actionSheetDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);

        actionSheetDialog.addSheetItem(IMG_DEL, ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {

                        onDelImg(index);
                    }
                });
        actionSheetDialog.addSheetItem("预览", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {

                        onCheckImg(index);
                    }
                });
        actionSheetDialog.addSheetItem("替换", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {

                        changePic(index);
                    }
                }).show();
    }

    protected void onDelImg(int index) {

    }

    protected void onCheckImg(int index) {

    }

    /**
     * Request code that onRequestPermissionsResult matches before it retries the camera launch.
     */
    private final int PERMISSIONS_REQUEST_CAMERA = 1827;

    public void getImgByGallery() {
        // Clears any earlier file at the crop uri before launching; the picked image returns as
        // REQUEST_GALLERY through onActivityResult to CropHelper.handleResult.
        CropHelper.clearCachedCropFile(getCropParams().uri);
        Intent intent = CropHelper.buildCropFromGalleryIntent(getCropParams().uri);
        startActivityForResult(intent, CropHelper.REQUEST_GALLERY);
    }

    /**
     * Launches the camera when the permission is granted. Otherwise it shows an explanatory tip
     * and requests the permission once the tip is dismissed, unless the stored tip flag for the
     * camera is already true, in which case it returns silently. Any exception is printed and
     * swallowed.
     */
    public void getImgByCamera() {
        try {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                if (NNApplication.asp.read("REQUEST_PERMISSIONS_TIP_android.permission.CAMERA", false)) {
                    return;
                }

                AccountUtil.requestPermissionsWithTip(this, new AccountUtil.PermissionDialogCallback() {
                    @Override
                    public void onDismiss() {
                        ActivityCompat.requestPermissions(NNBaseActivity.this,
                                new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CAMERA);
                    }
                }, "牛牛汽车需要访问您的相机，以便您正常使用更换头像、发布资源和报价等服务", Manifest.permission.CAMERA);
            } else {
                CropHelper.clearCachedCropFile(getCropParams().uri);
                Intent intent = CropHelper.buildCaptureIntent(getCropParams().uri);
                // From Android 7.0 the capture target is passed as a uri the camera app must be
                // allowed to read and write, so both grant flags are added.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }

                startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_CAMERA) {
            try {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CropHelper.clearCachedCropFile(getCropParams().uri);
                    Intent intent = CropHelper.buildCaptureIntent(getCropParams().uri);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }

                    startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Request code for the captcha screen, told apart from crop request codes in onActivityResult.
     */
    public static final int REQUEST_CODE_CAPTCHA = 0x8983;
    public CaptchaCallback captchaCallback;

    public interface CaptchaCallback {
        void onSuccess();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The captcha callback runs whenever this request returns, whatever resultCode holds;
        // every other request code is handed to CropHelper, which calls back into the CropHandler
        // methods below.
        if (requestCode == REQUEST_CODE_CAPTCHA) {
            if (captchaCallback != null) {
                captchaCallback.onSuccess();
            }
        } else {
            CropHelper.handleResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public Activity getContext() {
        return this;
    }

    /**
     * Crop result callbacks from CropHelper; empty here for subclasses to override.
     */
    @Override
    public void onPhotoCropped(Uri uri) {

    }

    @Override
    public void onCropCancel() {

    }

    @Override
    public void onCropFailed(String message) {

    }

    /**
     * CropHelper reads the uri through this, so it returns null until mCropParams is set.
     */
    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeIme();
        if (getCropParams() != null) {
            CropHelper.clearCachedCropFile(getCropParams().uri);
        }

        NNApplication.getInstance().deleteActivity(this);
        LeakCanaryUtil.startWatch(this);
    }

    public int version;

    /**
     * Mode strings accepted by selectImg(String...); any other value gives the plain gallery and
     * camera sheet.
     */
    public static String IMG_TYPE_DEL = "IMG_TYPE_DEL";
    public static String IMG_TYPE_VIEW = "IMG_TYPE_VIEW";
    public static String IMG_TYPE_DEL_VIEW = "IMG_TYPE_DEL_VIEW";

    /**
     * Province names in AreaDao order, filled by initProvinceDatas.
     */
    protected String[] mProvinceDatas;

    /**
     * Province name mapped to its city names, in the order AreaDao returns them.
     */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();

    /**
     * The first province and its first city, used as the picker's initial selection.
     */
    protected String mCurrentProviceName;

    protected String mCurrentCityName;

    /**
     * City name mapped to area id; a city name found under two provinces keeps the id of the later
     * province.
     */
    protected Map<String, Integer> mIdDatasMap = new HashMap<String, Integer>();
    protected int mCurrentId;
    protected int mCurrentProvId;

    public String getAtyTitle() {
        // A null title makes toString throw, and that case returns "".
        try {
            return this.getTitle().toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Fills the province and city tables from AreaDao. The current selection defaults to the first
     * province and, when it has cities, that province's first city and its id. The loop then
     * queries the cities of every province once more to build the name arrays and the name-to-id
     * map.
     */
    protected void initProvinceDatas() {
        AreaDao areaDao = new AreaDao(this);
        List<Area> provinceList = areaDao.findAllProvinces();
        if (provinceList != null && !provinceList.isEmpty()) {
            List<Area> cityList = areaDao.findAllCities(provinceList.get(0));
            mCurrentProviceName = provinceList.get(0).getName();
            if (cityList != null && !cityList.isEmpty()) {
                mCurrentCityName = cityList.get(0).getName();
                mCurrentId = cityList.get(0).getId();
            }
        }
        mProvinceDatas = new String[provinceList.size()];
        for (int i = 0; i < provinceList.size(); i++) {
            mProvinceDatas[i] = provinceList.get(i).getName();
            List<Area> cityNames = areaDao.findAllCities(provinceList.get(i));
            String[] cityNameString = new String[cityNames.size()];
            for (int j = 0; j < cityNames.size(); j++) {
                cityNameString[j] = cityNames.get(j).getName();
                mIdDatasMap.put(cityNameString[j], cityNames.get(j).getId());
            }
            mCitisDatasMap.put(provinceList.get(i).getName(), cityNameString);
        }
    }

    /**
     * Shared by both selectImg overloads; each call replaces it with a new sheet.
     */
    private ActionSheetDialog actionSheetDialog = null;

    /**
     * Labels for the action sheet items: delete, choose from album, take photo and view full
     * image.
     */
    private final String IMG_DEL = "删除";

    private final String IMG_SELECT = "从手机相册选择";
    private final String IMG_TPHOTO = "拍照";

    private final String IMG_CHECK = "查看大图";

    /**
     * Hides the keyboard only when there is a focused view with a window token; HIDE_NOT_ALWAYS
     * leaves alone a keyboard the user opened explicitly.
     */
    protected void closeIme() {
        InputMethodManager imeManager = (InputMethodManager) NNBaseActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imeManager != null && NNBaseActivity.this.getCurrentFocus() != null
                && NNBaseActivity.this.getCurrentFocus().getWindowToken() != null) {
            imeManager.hideSoftInputFromWindow(NNBaseActivity.this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * One-off notice dialog with a single acknowledge button; it is not stored, so nothing here
     * dismisses it.
     */
    protected void showAlertErrDialog(String msg) {

        new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("提示")
                .setContentText(msg)
                .setConfirmText("知道了")
                .show();

    }

    /**
     * Builds the push extra as a JSON string by hand. forumPostId is inserted without quotes, so
     * it must already be a valid JSON value such as digits; only sender_id is quoted. For example,
     * (2, 1, "55", 9) with user id 7 gives
     * {"type":2,"data":{"post_type":1,"post_id":55,"user_id":9,"sender_id":"7","push_type":1}}.
     */
    protected String extraJsonCreator(int posterType, int option, String forumPostId, int posterUserId) {

        StringBuilder text = new StringBuilder();
        text.append("{");
        text.append("\"type\":").append(posterType).append(",");
        text.append("\"data\":{");
        text.append("\"post_type\":").append(option).append(",");
        text.append("\"post_id\":").append(forumPostId).append(",");
        text.append("\"user_id\":").append(posterUserId).append(",");
        text.append("\"sender_id\":\"").append(AccountUtil.getUserId()).append("\",");
        text.append("\"push_type\":").append(1);
        text.append("}");
        text.append("}");
        return text.toString();
    }

    /**
     * Alternative touch dispatch. ACTION_DOWN hides the keyboard when the tap is outside the
     * focused EditText and then goes through dispatchTouchEvent. Every other action goes straight
     * to the window and then to onTouchEvent, so it skips this class's dispatchTouchEvent and
     * EventListener.
     */
    public boolean dTEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Window-relative hit test with strict bounds, so a tap exactly on an edge counts as outside.
     * For an EditText at left 100 with width 200, x = 150 stays, while x = 300 hides the keyboard.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            EventListener(event);
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * On ACTION_DOWN outside the focused EditText, clears its focus and hides the keyboard before
     * the touch reaches any view.
     */
    public void EventListener(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, event)) {
                v.clearFocus();
                hideKeyboard(v.getWindowToken());
            }
        }
    }

    /**
     * Compares getRawX/getRawY against the box from getLocationInWindow, with edges counting as
     * outside; it is protected so a screen can widen or narrow the area that keeps the keyboard
     * open.
     */
    protected boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom);
        }
        return false;
    }

    protected void hideKeyboard(IBinder token) {
        // A null token means no window is attached, so nothing is hidden.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
