/*
 * Shows one user's detail page. It takes the user id and a "from" source from the intent extras,
 * or from the query of the intent's data URI when the extras leave them unset. It then requests
 * that user's info. On success it caches the name and avatar and adds either a self-run fragment
 * or a regular detail fragment into content_view, chosen by is_self_run. The fragment transaction
 * is begun in initData before the request and committed only in the success callback. Resume,
 * pause and the back key are passed on to whichever fragment was added.
 */
package com.valvira.niuniuqiche.activities.user.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.base.NNBaseFragment;
import com.valvira.niuniuqiche.activities.user.fragments.NNSelfRunFragment;
import com.valvira.niuniuqiche.activities.user.fragments.NNUserDetailFragment;
import com.valvira.niuniuqiche.cache.UsersCacheHelper;
import com.valvira.niuniuqiche.interfaces.CGetUserListener;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.models.user.User;
import com.valvira.niuniuqiche.services.contacts.RequestUserShow;
import com.valvira.niuniuqiche.utils.atyutil.AtyStateUtil;

import io.rong.eventbus.EventBus;

/**
 * 用户详情
 */
public class NNUserDetailNewActivity extends NNBaseActivity {

    /**
     * Key used for the intent extra, for the URI query parameter and for the saved state, so all
     * three must stay the same.
     */
    public static final String USER_ID = "user_id";

    /**
     * -1 means no id was found; the request is still sent with -1 in that case.
     */
    private int mUserId = -1;
    /**
     * Source tag forwarded both to the request and to the fragment that is created.
     */
    private String from;

    private LinearLayout page_progress;// 加载动画
    /**
     * Begun in initData and used only inside the success callback of requestUserInfo.
     */
    private FragmentTransaction transaction; // fragment事务
    /**
     * Stays null until a request succeeds, so onResume, onPause and onKeyDown do nothing for the
     * fragment before then.
     */
    private NNBaseFragment curFragment; // 当前fragment
    private LinearLayout mTitle_layout;

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_user_detail);
        initData();
        initView();
        requestUserInfo();
    }

    private void initData() {
        transaction = getSupportFragmentManager().beginTransaction();
        Intent intent = getIntent();
        if (intent != null) {
            // Extras take precedence, and the URI only fills values they leave empty; for example,
            // no user_id extra and a URI query user_id=42 gives mUserId 42.
            from = getIntent().getStringExtra("from");
            mUserId = intent.getIntExtra(USER_ID, -1);
            Uri uri = getIntent().getData();
            if (uri != null) {
                try {
                    if (TextUtils.isEmpty(from)) {
                        from = uri.getQueryParameter("from");
                    }
                    if (mUserId == -1) {
                        String user_id = uri.getQueryParameter(USER_ID);
                        // isDigitsOnly rejects "abc" and "-5", leaving -1; a digit string beyond
                        // int range makes parseInt throw, which the catch below absorbs, also
                        // leaving -1.
                        if (!TextUtils.isEmpty(user_id) && TextUtils.isDigitsOnly(user_id)) {
                            mUserId = Integer.parseInt(user_id);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initView() {
        page_progress = findViewById(R.id.page_progress);
        // Kept hidden until requestUserInfo shows it.
        page_progress.setVisibility(View.GONE);
        mTitle_layout = findViewById(R.id.fd_title_layout);
        View title_layout = mTitle_layout.findViewById(R.id.pub_title_layout);
        title_layout.setBackgroundColor(android.R.color.transparent);
        LinearLayout backbtn = mTitle_layout.findViewById(R.id.pub_title_back_btn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 请求用户信息
     */
    private void requestUserInfo() {
        // Progress stays visible until either callback hides it.
        page_progress.setVisibility(View.VISIBLE);
        RequestUserShow.getInstance(this).requestUserInfo(from, "user_detail", mUserId, new CGetUserListener() {
            @Override
            public void onSuccess(boolean isRetry, User<NNUserInfo> data) {
                page_progress.setVisibility(View.GONE);
                // The title bar with its back button is hidden only on success; after a failure it
                // remains so the user can leave.
                mTitle_layout.setVisibility(View.GONE);
                NNUserInfo user = data.getUser();
                if (user != null) {
                    // The user is cached before the isFinishing check, so this happens even if no
                    // fragment is added.
                    UsersCacheHelper.getInstance().addUserInfo(NNUserDetailNewActivity.this, String.valueOf(user.getId()), user.getName(), user.getAvatar());
                    // commitAllowingStateLoss lets the commit go ahead even if the callback
                    // arrives after the state was saved.
                    if (!isFinishing()) {
                        if (user.is_self_run) {
                            curFragment = NNSelfRunFragment.newInstance(from, isRetry, data);
                            transaction.add(R.id.content_view, curFragment);
                            transaction.commitAllowingStateLoss();
                        } else {
                            curFragment = NNUserDetailFragment.newInstance(from, isRetry, data);
                            transaction.add(R.id.content_view, curFragment);
                            transaction.commitAllowingStateLoss();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (page_progress != null) {
                    page_progress.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the id and source under the same keys initData reads, registered with AtyStateUtil
        // by this class's canonical name.
        String[] p = new String[]{USER_ID, "from"};
        Object[] o = new Object[]{mUserId, from};
        setTargetParam(p, o);
        AtyStateUtil.getInstance().saveTargetData(this.getClass().getCanonicalName(), mTargetParam);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (curFragment != null) {
            curFragment.doOnResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (curFragment != null) {
            curFragment.doOnPause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is first offered to the current fragment's judgeEvaluation; a true result
        // consumes the key and the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (curFragment instanceof NNUserDetailFragment) {
                if (((NNUserDetailFragment) curFragment).judgeEvaluation()) {
                    return true;
                }
            } else if (curFragment instanceof NNSelfRunFragment) {
                if (((NNSelfRunFragment) curFragment).judgeEvaluation()) {
                    return true;
                }
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getUserId() {
        return mUserId;
    }

}
