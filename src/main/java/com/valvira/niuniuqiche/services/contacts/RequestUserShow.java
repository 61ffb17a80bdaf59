/*
 * Singleton that fetches and refreshes the signed-in user's profile, other users' profiles and app
 * protocol settings over HTTP, then stores results through AccountUtil. Each request method builds
 * NNRequestParams carrying the stored token, sends it through NNOkHttpClient, and handles the
 * reply in an anonymous handler that decides the company flag, calls the listener and writes the
 * cache. When the server asks for a captcha, most handlers store a retry callback on the current
 * activity and open the code-check screen, so the same call is repeated once it passes. The shared
 * context is replaced by each getInstance call, so captcha retries attach to whichever screen
 * asked last.
 */
package com.valvira.niuniuqiche.services.contacts;

import android.content.Context;
import android.text.TextUtils;

import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.cache.UsersCacheHelper;
import com.valvira.niuniuqiche.interfaces.CGetUserListener;
import com.valvira.niuniuqiche.interfaces.IGetUserInfoListener;
import com.valvira.niuniuqiche.interfaces.IGetUsersInfoListener;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.helper.Helpers;
import com.valvira.niuniuqiche.models.helper.NNHelper;
import com.valvira.niuniuqiche.models.user.Contact;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.models.user.User;
import com.valvira.niuniuqiche.models.user.UserEditInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.services.cache.APIDataCache;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.FollowsCacheHelper;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.lang.reflect.Field;

/**
 * Not thread-safe: getInstance has no locking, and the time stamp and the no-mobile lock are plain
 * fields, so calls are expected from one thread.
 */
public class RequestUserShow {
    private static RequestUserShow single;
    private Context context;
    /**
     * Minimum gap of 40 000 ms between protocol refreshes, handed to DateConvert.checkRefreshTime
     * along with refreshLastTime.
     */
    private long time = 40 * 1000;
    private long refreshLastTime;

    public static RequestUserShow getInstance(Context context) {
        if (single == null) {
            single = new RequestUserShow(context);
        }
        // The caller's screen, so that a captcha check opens from it and repeats the request on its result.
        single.context = context;
        return single;
    }

    private RequestUserShow() {
    }

    RequestUserShow(Context context) {
        // Only the first instance is built here; getInstance overwrites this field with the raw
        // caller context on every call, including the first.
        this.context = context.getApplicationContext();
    }

    /**
     * Fills the signed-in user's profile from the "no mobile hf" endpoint by merging fields into
     * the cached NNUserInfo. It returns with no callback when there is no token.
     */
    public void requestUserInfo_no_mobile_hf(final IGetUserInfoListener userInfoListener) {
        if (TextUtils.isEmpty(AccountUtil.getToken())) return;
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_V2_USERS_SHOW_NO_MOBILE_HF(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response == null) return;
                // The HTTP call can succeed while the body's own status is not 200; then neither
                // listener method is called.
                int status = response.getIntValue("status");
                if (status != 200) return;
                JSONObject jsonObject = response.getJSONObject("data");
                if (jsonObject == null) return;
                int eventSyncStrategy = jsonObject.getIntValue("event_sync_strategy");
                int eventSyncQuantity = jsonObject.getIntValue("event_sync_count");
                // The event sync settings are saved before the user object is checked, so they are
                // stored even when "user" is missing.
                AccountUtil.setEventSyncStrategy(eventSyncStrategy);
                AccountUtil.setEventSyncCount(eventSyncQuantity);
                JSONObject jUser = jsonObject.getJSONObject("user");
                if (jUser == null) return;
                NNUserInfo userInfo = AccountUtil.getUserInfo();
                // Merging onto the cached object keeps any field the reply omits; a fresh
                // NNUserInfo is used only when nothing is cached yet.
                if (userInfo == null) userInfo = new NNUserInfo();
                RequestUserShow.this.update(userInfo, jUser);
                AccountUtil.setUserInfoToCache(userInfo);
                // The company flag is always false on this path, unlike the other profile
                // requests, which derive it from company_level.
                if (userInfoListener != null) userInfoListener.onSuccess(false, userInfo);
            }

            @Override
            public void onFailure(int statusCode, Throwable error, JSONObject response) {
                super.onFailure(statusCode, error, response);
                if (userInfoListener != null) userInfoListener.onFailure("");
            }
        });
    }

    /**
     * Reads the SSL and response encryption switches from the protocol endpoint at most once per
     * throttle window; the token is optional here.
     */
    public void requestProtocol() {
        if (!DateConvert.checkRefreshTime(refreshLastTime, time, true)) return;
        // The stamp is set before the request goes out, so a failed request still counts as the
        // latest refresh.
        refreshLastTime = System.currentTimeMillis();
        NNRequestParams params = new NNRequestParams();
        if (!TextUtils.isEmpty(AccountUtil.getToken())) {
            params.put("token", AccountUtil.getToken());
        }

        NNOkHttpClient.instance().getWithoutEncode(NNOkHttpClient.API_APP_PROTOCOL(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response == null) return;
                int status = response.getIntValue("status");
                if (status != 200) return;
                JSONObject json_data = response.getJSONObject("data");
                if (json_data == null) return;
                // A missing or unreadable "ssl_protocol" key means SSL on.
                boolean ssl = true;
                try {
                    if (json_data.containsKey("ssl_protocol")) {
                        ssl = json_data.getBooleanValue("ssl_protocol");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The stored flag also defaults to true, so host and port are switched only when
                // the server value differs from what was last saved.
                if (NNApplication.asp.read("SSL_PROTOCOL", true) != ssl) {
                    NNApplication.asp.write("SSL_PROTOCOL", ssl);
                    NNOkHttpClient.changeHostAndPort(ssl);
                }

                try {
                    if (json_data.containsKey("encrypt_response")) {
                        // ENCRYPT_RESPONSE is a static switch on the client, so the change affects
                        // every later request; an absent key turns it off.
                        NNOkHttpClient.ENCRYPT_RESPONSE = json_data.getBooleanValue("encrypt_response");
                    } else {
                        NNOkHttpClient.ENCRYPT_RESPONSE = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, JSONObject response) {
                super.onFailure(statusCode, error, response);
            }
        });
    }

    /**
     * Copies each JSON key onto the public field of the same name by reflection, choosing the
     * setter from the field type's name suffix.
     */
    @SuppressWarnings("rawtypes")
    private void update(Object target, JSONObject jsonObject) {
        for (String key : jsonObject.keySet()) {
            try {
                // getField sees only public fields; keys with no matching field throw and are
                // skipped by the catch, as are fields of any type not listed below.
                Field field = target.getClass().getField(key);
                Class type = field.getType();
                String typeName = type.toString();
                // Matching by suffix on the class name: a field of type java.lang.String gives
                // "class java.lang.String", which ends with "String".
                if (typeName.endsWith("String")) {
                    field.set(target, jsonObject.getString(key));
                } else if (typeName.endsWith("int") || typeName.endsWith("Integer")) {
                    field.setInt(target, jsonObject.getIntValue(key));
                } else if (typeName.endsWith("boolean") || typeName.endsWith("Boolean")) {
                    field.setBoolean(target, jsonObject.getBooleanValue(key));
                } else if (typeName.endsWith("Contact")) {
                    // This branch reads the "contact" object no matter which key led here, and the
                    // StandardType branch below likewise reads "standard_type_new".
                    field.set(target, JSON.parseObject(jsonObject.getJSONObject("contact").toString(), Contact.class));
                } else if (typeName.endsWith("StandardType")) {
                    field.set(target, JSON.parseObject(jsonObject.getJSONObject("standard_type_new").toString(), NNUserInfo.StandardType.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the signed-in user's full profile; needGeetest decides whether a captcha demand is
     * acted on or silently ignored.
     */
    public void requestUserInfo(final String type, final IGetUserInfoListener userInfoListener, final boolean needGeetest) {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        if (!TextUtils.isEmpty(type)) {
            params.put("viewer_type", type);
        }
        NNOkHttpClient.instance().get(NNOkHttpClient.API_V2_USERS_SHOW(), params, new NNOkHttpResponseHandler<User<NNUserInfo>>(new NNOkHttpResponseHandler.Callback() {
            @Override
            public void onNeedCodeCheck(String code) {
                if (needGeetest) {
                    // Without an activity no retry is set, but the code-check screen still opens.
                    if(context instanceof NNBaseActivity) {
                        ((NNBaseActivity) context).captchaCallback = new NNBaseActivity.CaptchaCallback() {
                            @Override
                            public void onSuccess() {
                                // The retry reuses the same arguments, including needGeetest, so a
                                // second captcha demand is handled the same way.
                                requestUserInfo(type, userInfoListener, needGeetest);
                            }
                        };
                    }
                    SchemeUtil.jumpToCodeCheck(context,code);
                }
            }
        }, new TypeReference<Result<User<NNUserInfo>>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, User<NNUserInfo> user) {
                if (user != null && user.user != null) {
                    if (userInfoListener != null) {
                        // An empty company_level or "user" means a personal account and gives
                        // false; any other non-empty value gives true.
                        if (TextUtils.isEmpty(user.user.company_level)) {
                            userInfoListener.onSuccess(false, user.user);
                        } else if (user.user.company_level.equals("user")) {
                            userInfoListener.onSuccess(false, user.user);
                        } else {
                            userInfoListener.onSuccess(true, user.user);
                        }
                    }
                    // The listener is told before the cache is written, so code inside the
                    // listener that reads AccountUtil still sees the previous profile.
                    AccountUtil.setUserInfoToCache(user.user);
                } else {
                    if (userInfoListener != null) {
                        userInfoListener.onFailure("");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String content) {
                super.onFailure(statusCode, error, errorCode, content);
                if (userInfoListener != null) {
                    userInfoListener.onFailure("");
                }
            }
        });
    }

    /**
     * Same flow as requestUserInfo for the edit endpoint, but no captcha callback is passed, so a
     * code-check demand gets no retry from here.
     */
    public void requestEditUserInfo(final String type, final IGetEditUserInfoListener editUserInfoListener, final boolean needGeetest) {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        if (!TextUtils.isEmpty(type)) {
            params.put("viewer_type", type);
        }
        NNOkHttpClient.instance().get(NNOkHttpClient.API_V2_USERS_EDIT(), params, new NNOkHttpResponseHandler<UserEditInfo>(new TypeReference<Result<UserEditInfo>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, UserEditInfo userEditInfo) {
                if (userEditInfo != null && userEditInfo.user != null) {
                    if (editUserInfoListener != null) {
                        if (TextUtils.isEmpty(userEditInfo.user.company_level)) {
                            editUserInfoListener.onSuccess(false, userEditInfo);
                        } else if (userEditInfo.user.company_level.equals("user")) {
                            editUserInfoListener.onSuccess(false, userEditInfo);
                        } else {
                            editUserInfoListener.onSuccess(true, userEditInfo);
                        }
                    }
                    // Only the nested user is cached; the rest of UserEditInfo goes to the
                    // listener alone.
                    AccountUtil.setUserInfoToCache(userEditInfo.user);
                } else {
                    if (editUserInfoListener != null) {
                        editUserInfoListener.onFailure("");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String content) {
                super.onFailure(statusCode, error, errorCode, content);
                if (editUserInfoListener != null) {
                    editUserInfoListener.onFailure("");
                }
            }
        });
    }

    public interface IGetEditUserInfoListener {
        /**
         * company is false for an empty or "user" company_level and true otherwise.
         */
        void onSuccess(boolean company, UserEditInfo userEditInfo);

        void onFailure(String message);
    }

    /**
     * Set while a no-argument requestUserInfoNoMobile call is in flight so overlapping calls
     * return at once; it is released only in onFinish.
     */
    private boolean userInfoNoMobileLock;

    /**
     * Refreshes the cached profile from the no-mobile endpoint with no listener, keeping phone
     * numbers the reply does not carry.
     */
    public void requestUserInfoNoMobile() {
        if (TextUtils.isEmpty(AccountUtil.getToken())) return;
        if (userInfoNoMobileLock) {
            return;
        }
        userInfoNoMobileLock = true;

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_V2_USERS_SHOW_NO_MOBILE(), params, new NNOkHttpResponseHandler<User<NNUserInfo>>(new TypeReference<Result<User<NNUserInfo>>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, User<NNUserInfo> user) {
                if (user != null && user.user != null) {
                    // When the reply has no mobile, the cached profile's mobile is used, then
                    // AccountUtil's stored mobile; when it has one, that value becomes the stored
                    // mobile.
                    if (TextUtils.isEmpty(user.user.mobile)) {
                        String mobile = AccountUtil.getUserInfo() != null ? AccountUtil.getUserInfo().getMobile() : null;
                        if (TextUtils.isEmpty(mobile)) {
                            mobile = AccountUtil.getMobile();
                        }
                        if (!TextUtils.isEmpty(mobile)) {
                            user.user.setMobile(mobile);
                        }
                    } else {
                        AccountUtil.setMobile(user.user.mobile);
                    }
                    // Backup numbers are copied from the cache only when the reply has none, so a
                    // non-empty list from the server wins.
                    if ((user.user.backup_mobiles == null || user.user.backup_mobiles.isEmpty())
                            && AccountUtil.getUserInfo() != null
                            && AccountUtil.getUserInfo().getBackup_mobiles() != null) {
                        user.user.setBackup_mobiles(AccountUtil.getUserInfo().getBackup_mobiles());
                    }
                    AccountUtil.setUserInfoToCache(user.user);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                userInfoNoMobileLock = false;
            }
        });
    }


    /**
     * Reports the cached profile at once, then again after the network reply, so the listener may
     * run twice and must not be null.
     */
    public void requestUserInfoNoMobile(final String type, final IGetUserInfoListener userInfoListener) {
        NNUserInfo myUserInfo = AccountUtil.getUserInfo();
        if (myUserInfo != null) {
            if (TextUtils.isEmpty(myUserInfo.company_level)) {
                userInfoListener.onSuccess(false, myUserInfo);
            } else if (myUserInfo.company_level.equals("user")) {
                userInfoListener.onSuccess(false, myUserInfo);
            } else {
                userInfoListener.onSuccess(true, myUserInfo);
            }
        }

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        if (!TextUtils.isEmpty(type)) {
            params.put("viewer_type", type);
        }
        // The APIDataCache entry is handed to the handler together with the captcha callback and
        // the result type.
        NNOkHttpClient.instance().get(NNOkHttpClient.API_V2_USERS_SHOW_NO_MOBILE(), params, new NNOkHttpResponseHandler<User<NNUserInfo>>(APIDataCache.getInstance().USERS_SHOW_NO_MOBILE, new NNOkHttpResponseHandler.Callback() {
            @Override
            public void onNeedCodeCheck(String code) {
                if(context instanceof NNBaseActivity) {
                    ((NNBaseActivity)context).captchaCallback = new NNBaseActivity.CaptchaCallback() {
                        @Override
                        public void onSuccess() {
                            requestUserInfoNoMobile(type,userInfoListener);
                        }
                    };
                }
                SchemeUtil.jumpToCodeCheck(context,code);
            }
        }, new TypeReference<Result<User<NNUserInfo>>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, User<NNUserInfo> user) {
                if (user != null && user.user != null) {
                    // The listener receives the server object before the mobile and backup numbers
                    // below are copied onto it.
                    if (TextUtils.isEmpty(user.user.company_level)) {
                        userInfoListener.onSuccess(false, user.user);
                    } else if (user.user.company_level.equals("user")) {
                        userInfoListener.onSuccess(false, user.user);
                    } else {
                        userInfoListener.onSuccess(true, user.user);
                    }
                    String mobile = AccountUtil.getUserInfo() != null ? AccountUtil.getUserInfo().getMobile() : null;
                    if (TextUtils.isEmpty(mobile)) {
                        mobile = AccountUtil.getMobile();
                    }
                    // Unlike the no-argument overload, the cached mobile always replaces whatever
                    // the reply carried, whenever a cached one exists.
                    if (!TextUtils.isEmpty(mobile)) {
                        user.user.setMobile(mobile);
                    }
                    // Cached backup numbers also replace the reply's list whenever the cache has
                    // one.
                    if (AccountUtil.getUserInfo() != null && AccountUtil.getUserInfo().getBackup_mobiles() != null) {
                        user.user.setBackup_mobiles(AccountUtil.getUserInfo().getBackup_mobiles());
                    }
                    AccountUtil.setUserInfoToCache(user.user);
                } else {
                    userInfoListener.onFailure("用户信息获取失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String content) {
                super.onFailure(statusCode, error, errorCode, content);
                userInfoListener.onFailure("用户信息获取失败");
            }
        });
    }


    /**
     * Looks up another user by id with no from value; the empty string is dropped when params are
     * built.
     */
    public void requestUserInfo(final String type, int userId, final CGetUserListener userListener) {
        requestUserInfo("",type,userId,userListener);
    }

    /**
     * Fetches one user by id for display and passes the whole User wrapper to the listener;
     * nothing is cached.
     */
    public void requestUserInfo(final String from, final String type, int userId, final CGetUserListener userListener) {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("id", userId);
        if (!TextUtils.isEmpty(type)) {
            params.put("viewer_type", type);
        }
        if (!TextUtils.isEmpty(from)) {
            params.put("from", from);
        }
        NNOkHttpClient.instance().get(NNOkHttpClient.API_V2_USERS_SHOW(), params, new NNOkHttpResponseHandler<User<NNUserInfo>>(new NNOkHttpResponseHandler.Callback() {
            @Override
            public void onNeedCodeCheck(String code) {
                if(context instanceof NNBaseActivity) {
                    ((NNBaseActivity) context).captchaCallback = new NNBaseActivity.CaptchaCallback() {
                        @Override
                        public void onSuccess() {
                            // The retry goes through the three-argument overload, which sends no
                            // from value.
                            requestUserInfo( type, userId, userListener);
                        }
                    };
                }
                SchemeUtil.jumpToCodeCheck(context,code);
            }
        }, new TypeReference<Result<User<NNUserInfo>>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, User<NNUserInfo> user) {
                if (user != null && user.user != null) {
                    if (TextUtils.isEmpty(user.user.company_level)) {
                        userListener.onSuccess(false, user);
                    } else if (user.user.company_level.equals("user")) {
                        userListener.onSuccess(false, user);
                    } else {
                        userListener.onSuccess(true, user);
                    }

                } else {
                    userListener.onFailure("用户信息获取失败");

                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String content) {
                super.onFailure(statusCode, error, errorCode, content);
                userListener.onFailure("用户信息获取失败");
            }
        });
    }

    /**
     * 批量获取用户信息
     */

    public void requestUsers(final String userIds, final IGetUsersInfoListener usersInfoListener) {
        if (TextUtils.isEmpty(userIds)) {
            return;
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.add("array{user_ids}", userIds);
        NNOkHttpClient.instance().post(NNOkHttpClient.API_USERS_LIST_V2(), params, new NNOkHttpResponseHandler<com.valvira.niuniuqiche.models.user.UserInfos<NNUserInfo>>(new NNOkHttpResponseHandler.Callback() {
            @Override
            public void onNeedCodeCheck(String code) {
                if(context instanceof NNBaseActivity) {
                    ((NNBaseActivity) context).captchaCallback = new NNBaseActivity.CaptchaCallback() {
                        @Override
                        public void onSuccess() {
                            requestUsers(userIds, usersInfoListener);
                        }
                    };
                }
                SchemeUtil.jumpToCodeCheck(context,code);
            }
        }, new TypeReference<Result<com.valvira.niuniuqiche.models.user.UserInfos<NNUserInfo>>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, com.valvira.niuniuqiche.models.user.UserInfos<NNUserInfo> models) {

                // An empty user list is reported as a failure, the same as a failed request.
                if (models.getUsers() != null && models.getUsers().size() > 0) {
                    usersInfoListener.onSuccess(models);
                } else {
                    usersInfoListener.onFailure("用户信息获取失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String content) {
                super.onFailure(statusCode, error, errorCode, content);
                usersInfoListener.onFailure("用户信息获取失败");
            }
        });
    }

    /**
     * Refreshes the follows cache using the application context rather than the stored screen
     * context; completion and failure are both ignored.
     */
    public void requestFollowsListToCache() {
        FollowsCacheHelper.checkFollows(NNApplication.getContext(), new UsersCacheHelper.CallBackUpdateCache() {
            @Override
            public void onCacheUpdateComplete() {
            }

            @Override
            public void onCacheUpdateFailure() {
            }
        });
    }

    /**
     * Sends one profile field as key and value, with the value passed through TUtils.convertString
     * first. The reply is ignored and the local cached profile is left unchanged, so callers
     * update it themselves.
     */
    public void requestUpdateUserInfo(String key, String value) {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put(key, TUtils.convertString(value));
        NNOkHttpClient.instance().put(NNOkHttpClient.API_USERS_UPDATE_V2(), params, new NNOkHttpResponseHandler<Helpers<NNHelper>>(new TypeReference<Result<Helpers<NNHelper>>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, Helpers<NNHelper> models) {

            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String content) {
                super.onFailure(statusCode, error, errorCode, content);
            }
        });
    }
}
