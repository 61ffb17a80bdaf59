/*
 * Shows one group-resource history text, received as a serialized BatchTextsBean under
 * BATCH_TEXT_BEAN. The user can copy it or share it to two WeChat targets. onCreate reads the
 * extra before initViews, because initViews fills the text view and every action from that bean.
 * If the bean is null, the view keeps its layout text and each button shows a toast instead of
 * acting. The display uses convertString plus padding, while copy and share always use the raw
 * content.
 */
package com.valvira.niuniuqiche.activities.resource.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.models.groupres.NNGroupHistory;
import com.valvira.niuniuqiche.utils.ShareUtils;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.baidu.mobstat.StatService;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/***
 *
 * 分组历史详情页
 *
 */
@NBSInstrumented
public class NNGroupResDetailAty extends NNBaseActivity implements View.OnClickListener {
    //    <editor-fold desc="属性">
    public final static String BATCH_TEXT_BEAN = "BATCH_TEXT_BEAN";

    /**
     * Null when the intent carried no extra; every handler checks for this.
     */
    private NNGroupHistory.BatchTextsBean batchTextsBean;

    private LinearLayout mTitleLayout;
    private LinearLayout mBackBtn;
    private TextView mTitleText;

    private String mPageTitle = "查看历史";

    private TextView groupResDetail;

    private LinearLayout share_to_wx;
    private LinearLayout share_to_pyq;
    private LinearLayout copy_res;

    //    </editor-fold>
//    <editor-fold desc="系统事件">
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_res_history_detail);
        // Must run before initViews, which reads this field to fill the text.
        batchTextsBean = (NNGroupHistory.BatchTextsBean) getIntent().getSerializableExtra(BATCH_TEXT_BEAN);
        initViews();
    }

    //    </editor-fold>
//    <editor-fold desc="初始化view">
    private void initViews() {
        mTitleLayout = (LinearLayout) findViewById(R.id.fd_title_layout);
        mBackBtn = (LinearLayout) mTitleLayout.findViewById(R.id.pub_title_back_btn);
        mTitleText = (TextView) mTitleLayout.findViewById(R.id.pub_title_text);
        mBackBtn.setOnClickListener(this);
        mTitleText.setText(mPageTitle);

        groupResDetail = (TextView) findViewById(R.id.group_res_detail);

        if (batchTextsBean != null) {
            // Six trailing newlines add blank space below the text; copies and shares use the
            // unpadded raw content.
            groupResDetail.setText(convertString(batchTextsBean.getContent()) + "\n\n\n\n\n\n");
        }

        groupResDetail.setOnLongClickListener(new View.OnLongClickListener() {
            // THEME_HOLO_LIGHT dates from API 11, which the annotation declares.
            @TargetApi(11)
            @Override
            public boolean onLongClick(View v) {
                // Empty or missing content shows no dialog at all.
                if (batchTextsBean != null && !TextUtils.isEmpty(batchTextsBean.getContent())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(NNGroupResDetailAty.this, AlertDialog.THEME_HOLO_LIGHT);
                    builder.setItems(new String[]{"复制"}, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                // The dialog has one item, so index 0 is the only case.
                                case 0:
                                    TUtils.CopyContent(NNGroupResDetailAty.this, batchTextsBean.getContent(), "已复制，您可以粘贴到其他地方");
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    });
                    builder.show();
                }

                // Returning false leaves the long click unconsumed, so the view's own long-click
                // handling still runs after the dialog opens.
                return false;
            }
        });

        share_to_wx = (LinearLayout) findViewById(R.id.share_to_wx);
        share_to_pyq = (LinearLayout) findViewById(R.id.share_to_pyq);
        copy_res = (LinearLayout) findViewById(R.id.copy_res);

        share_to_wx.setOnClickListener(this);
        share_to_pyq.setOnClickListener(this);
        copy_res.setOnClickListener(this);

    }

    //    </editor-fold>
//    <editor-fold desc="统计">
    protected void onResume() {
        super.onResume();
        // The StatService calls are paired with onPause below so page time is recorded.
        StatService.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    //    </editor-fold>
//    <editor-fold desc="点击事件">
    @Override
    public void onClick(View v) {
        // The trace enter here is matched by the exit at the end of the method on every branch.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.share_to_wx:
                if (batchTextsBean != null && !TextUtils.isEmpty(batchTextsBean.getContent())) {
                    // The channel key picks the target; the text goes out as type "text" with the
                    // two middle arguments left empty.
                    ShareUtils.getSingleton().shareWithNoUI("weixin_message", batchTextsBean.getContent(), "", "", "text");
                } else {
                    ToastUtil.show(NNGroupResDetailAty.this, "分享内容不能为空", Toast.LENGTH_LONG);
                }
                break;
            case R.id.share_to_pyq:
                if (batchTextsBean != null && !TextUtils.isEmpty(batchTextsBean.getContent())) {
                    // Same checks as the case above, but with the weixin_timeline channel.
                    ShareUtils.getSingleton().shareWithNoUI("weixin_timeline", batchTextsBean.getContent(), "", "", "text");
                } else {
                    ToastUtil.show(NNGroupResDetailAty.this, "分享内容不能为空", Toast.LENGTH_LONG);
                }
                break;
            case R.id.copy_res:
                // Same copy and message as the long-press dialog, but here an empty text gets a
                // toast instead of doing nothing.
                if (batchTextsBean != null && !TextUtils.isEmpty(batchTextsBean.getContent())) {
                    TUtils.CopyContent(this, batchTextsBean.getContent(), "已复制，您可以粘贴到其他地方");
                } else {
                    ToastUtil.show(NNGroupResDetailAty.this, "复制内容不能为空", Toast.LENGTH_LONG);
                }
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
//    </editor-fold>

}
