/*
 * Renders a bank-account section. renderDataToView shows an optional title and subtitle, builds up
 * to six equal-width tabs when there is more than one account, and fills the items area with the
 * first account's rows through switchAccount. Tapping a tab recolours every tab and calls
 * switchAccount again with the account stored in that tab's tag, which clears and rebuilds the
 * rows. Each row copies its title and content into a shared copy pop-up on long press, and on tap
 * opens a dialog, an image preview or a scheme link. initView must run before renderDataToView,
 * since it inflates rootView and prepares the pop-up.
 */
package com.valvira.niuniuqiche.customview.user;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.preview.NNPreviewHeadActivity;
import com.valvira.niuniuqiche.customview.NNCopyPopWin;
import com.valvira.niuniuqiche.customview.NNWidgetBaseLayout;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.user.AccountsBean;
import com.valvira.niuniuqiche.models.user.BankAccountSectionBean;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;

import java.util.List;

public class NNBankAccount extends NNWidgetBaseLayout {

  private View rootView;
  /**
   * Opaque ARGB colour for the left bar of the section header. It is applied inside
   * renderDataToView, so setSection_left_line_color only takes effect if it is called before
   * rendering.
   */
  private int section_left_line_color = 0xFFFF8500;
  /**
   * Created only when the context is an Activity, and shared by all rows; each long press
   * overwrites its title and content before showing it.
   */
  private NNCopyPopWin copyPopWin;
  /**
   * Horizontal offset in pixels, equal to 100 dp, used when dropping the copy pop-up below a row's
   * content text.
   */
  private int popWinXoff;
  private int popWinYoff;

  public NNBankAccount(Context context) {
    super(context);
  }

  public NNBankAccount(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public NNBankAccount(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }


  @Override
  public void initData() {

  }

  @Override
  public void initView() {
    // The pop-up is prepared before inflation; initPop skips creation when one already exists.
    initPop();
    rootView = View.inflate(mContext, R.layout.layout_bank_account, null);
    addView(rootView);
  }


  public void renderDataToView(final BankAccountSectionBean bank_account_section) {
    // A null section hides the whole widget rather than leaving content from an earlier render
    // visible.
    if (bank_account_section == null) {
      rootView.setVisibility(GONE);
      return;
    }

    rootView.setVisibility(VISIBLE);
    LinearLayout section_layout = (LinearLayout) rootView.findViewById(R.id.section_layout);
    View section_left_line = rootView.findViewById(R.id.section_left_line);
    section_left_line.setBackgroundColor(section_left_line_color);
    View section_layout_line = rootView.findViewById(R.id.section_layout_line);
    TextView section_title_view = (TextView) rootView.findViewById(R.id.section_title);
    LinearLayout section_tabs_layout = (LinearLayout) rootView.findViewById(R.id.section_tabs_layout);
    // Both containers are emptied first, so a second render does not append tabs or rows to those
    // from the previous call.
    section_tabs_layout.removeAllViews();
    LinearLayout section_items_layout = (LinearLayout) rootView.findViewById(R.id.section_items_layout);
    section_items_layout.removeAllViews();

    // An empty or null title hides the header row together with its divider line.
    if (!TextUtils.isEmpty(bank_account_section.section_title)) {
      section_layout.setVisibility(VISIBLE);
      section_layout_line.setVisibility(VISIBLE);
      section_title_view.setText(bank_account_section.section_title);
    } else {
      section_layout.setVisibility(GONE);
      section_layout_line.setVisibility(GONE);
    }


    // With no accounts, the items area stays empty from the clear above and no tabs are added.
    if (bank_account_section.accounts != null && !bank_account_section.accounts.isEmpty()) {
      final List<AccountsBean> accounts = bank_account_section.accounts;
      //绘制第一个账号数据
      AccountsBean first_account = accounts.get(0);
      // The first account is shown by default, which matches the tab that gets the white
      // background below.
      switchAccount(first_account, section_items_layout);
      //根据账号个数渲染对应的tabs选项卡
      int tab_count = Math.min(accounts.size(), 6);
      if (tab_count > 1) {
        section_tabs_layout.setVisibility(VISIBLE);
        for (int x = 0; x < tab_count; x++) {
          AccountsBean account = accounts.get(x);
          //根据tabs个数添加item项
          View tab_item_view = View.inflate(mContext, R.layout.account_tab_item, null);
          // A weight of 1.0 gives every tab an equal share of the bar's width.
          LinearLayout.LayoutParams tab_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
          tab_item_view.setLayoutParams(tab_lp);
          // The account is kept in the tag so the click handler can find which account to show
          // without tracking indexes.
          tab_item_view.setTag(account);
          TextView tab_title = (TextView) tab_item_view.findViewById(R.id.tab_title);
          tab_title.setText(TUtils.convertString(account.tab_title));
          // White marks the selected tab and light grey the others; index 0 starts selected.
          if (x == 0) {
            tab_item_view.setBackgroundColor(getResources().getColor(R.color.nnc_FFFFFF));
          } else {
            tab_item_view.setBackgroundColor(getResources().getColor(R.color.nnc_F1F1F1));
          }
          tab_item_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (section_tabs_layout != null) {
                //重置所有tabs选项卡的背景色
                int child_count = section_tabs_layout.getChildCount();
                // Every child is repainted on each click, so only the tapped tab stays white.
                for (int child_index = 0; child_index < child_count; child_index++) {
                  View child_view = section_tabs_layout.getChildAt(child_index);
                  if (child_view == v) {
                    child_view.setBackgroundColor(getResources().getColor(R.color.nnc_FFFFFF));
                  } else {
                    child_view.setBackgroundColor(getResources().getColor(R.color.nnc_F1F1F1));
                  }
                }
                if (v.getTag() != null) {
                  AccountsBean account_bean = (AccountsBean) v.getTag();
                  switchAccount(account_bean, section_items_layout);
                } else {
                  switchAccount(null, section_items_layout);
                }
              }
            }
          });
          section_tabs_layout.addView(tab_item_view);
        }
      } else {
        section_tabs_layout.setVisibility(GONE);
      }
    }

    //公共部分
    LinearLayout subtitle_layout = (LinearLayout) rootView.findViewById(R.id.layout_subtitle);
    // The subtitle is rendered as HTML and only becomes clickable when a scheme URL is also
    // present.
    if (!TextUtils.isEmpty(bank_account_section.section_subtitle_html)) {
      subtitle_layout.setVisibility(VISIBLE);
      TextView text_subtitle = (TextView) subtitle_layout.findViewById(R.id.text_subtitle);
      text_subtitle.setText(Html.fromHtml(TUtils.convertString(bank_account_section.section_subtitle_html)));
      if (!TextUtils.isEmpty(bank_account_section.section_scheme_url)) {
        subtitle_layout.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            // The scheme URL is read from the section captured when the section was rendered.
            SchemeUtil.getInstance().initData(mContext, bank_account_section.section_scheme_url).schemeProcessing();
          }
        });
      }

    } else {
      subtitle_layout.setVisibility(GONE);
    }

  }


  /**
   * 切换不同的账号数据信息
   *
   * @param account_bean
   */
  private void switchAccount(AccountsBean account_bean, LinearLayout section_items_layout) {
    // Rows of the previously selected account are removed first; a null account or one with no
    // items leaves the area empty.
    section_items_layout.removeAllViews();
    if (account_bean == null) return;
    if (account_bean.items == null || account_bean.items.isEmpty()) {
      return;
    }
    // The last row gets the full-width divider and the others the short one; with 3 items, index 2
    // shows the long line.
    final int last_item_index = account_bean.items.size() - 1;
    for (int x = 0; x < account_bean.items.size(); x++) {
      final AccountsBean.ItemsBean item = account_bean.items.get(x);
      final View item_view = View.inflate(mContext, R.layout.layout_bank_account_item, null);
      item_view.setTag(item);
      final TextView title = (TextView) item_view.findViewById(R.id.title);
      final TextView content = (TextView) item_view.findViewById(R.id.content);
      ImageView arrow_img = (ImageView) item_view.findViewById(R.id.img_arrow);
      title.setText(TUtils.convertString(item.title));
      content.setText(TUtils.convertString(item.content));
      final View short_line_view = item_view.findViewById(R.id.short_line);
      final View long_line_view = item_view.findViewById(R.id.long_line);
      if (x == last_item_index) {
        short_line_view.setVisibility(GONE);
        long_line_view.setVisibility(VISIBLE);
      } else {
        short_line_view.setVisibility(VISIBLE);
        long_line_view.setVisibility(GONE);
      }

      // A long press copies the row's displayed title and content into the shared pop-up. When
      // copyPopWin is null because the context is not an Activity, the call throws and the catch
      // only prints the trace, so nothing appears.
      item_view.setOnLongClickListener(new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          try {
            copyPopWin.setCopyContent(content.getText().toString());
            copyPopWin.setCopyTitle(title.getText().toString());
            copyPopWin.showAsDropDown(content, popWinXoff, -10);
            copyPopWin.update();
          } catch (Exception e) {
            e.printStackTrace();
          }
          // Returning false leaves the long press unconsumed.
          return false;
        }
      });

      // Tap actions are chosen in priority order: a dialog first, then an image URL, then a scheme
      // URL. Only the image and scheme cases make the arrow visible; the dialog case leaves it as
      // the item layout defines it.
      if (item.dialog != null) {
        item_view.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            showServiceDialog(item.dialog);
          }
        });
      } else if (!TextUtils.isEmpty(item.img_url)) {
        item_view.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            try {
              // The row's on-screen position and size are passed along so the preview screen knows
              // where the tapped row sits.
              Intent intent_preview_head = new Intent(mContext, NNPreviewHeadActivity.class);
              int[] location = new int[2];
              item_view.getLocationOnScreen(location);
              intent_preview_head.putExtra("locationX", location[0]);
              intent_preview_head.putExtra("locationY", location[1]);
              intent_preview_head.putExtra("width", item_view.getWidth());
              intent_preview_head.putExtra("height", item_view.getHeight());
              intent_preview_head.putExtra("IMAGE_URL", item.img_url);
              intent_preview_head.putExtra("imgType", NNPreviewHeadActivity.USER_ICON);
              mContext.startActivity(intent_preview_head);
              // Zero enter and exit animations suppress the default activity transition, which
              // needs an Activity context.
              if (mContext != null && mContext instanceof Activity) {
                ((Activity) mContext).overridePendingTransition(0, 0);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
        arrow_img.setVisibility(VISIBLE);
      } else if (!TextUtils.isEmpty(item.scheme_url)) {
        item_view.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            SchemeUtil.getInstance().initData(mContext, item.scheme_url).schemeProcessing();
          }
        });
        arrow_img.setVisibility(VISIBLE);
      } else {
        // Rows without any tap action hide the arrow.
        arrow_img.setVisibility(GONE);
      }


      section_items_layout.addView(item_view);
    }
  }


  /**
   * 打开联系客服弹框
   *
   * @param commonDialogInfo
   */
  private void showServiceDialog(CommonDialogInfo commonDialogInfo) {
    // A null dialog description shows nothing.
    if (commonDialogInfo == null) return;
    CommonDialog commonDialog = new CommonDialog(mContext).setDialogContent(commonDialogInfo);
    // The dismiss listener is empty, so closing the dialog has no further effect here.
    commonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {

      }
    });
    commonDialog.show();
  }


  public void setSection_left_line_color(int section_left_line_color) {
    this.section_left_line_color = section_left_line_color;
  }


  private void initPop() {
    // The pop-up needs an Activity, so other contexts leave copyPopWin null. The null check stops
    // repeated calls from creating a second pop-up.
    if (copyPopWin == null && mContext instanceof Activity) {
      copyPopWin = new NNCopyPopWin((Activity) mContext, DisplayUtil.dip2px(mContext, 100), DisplayUtil.dip2px(mContext, 50));
      // Dismisses the copy pop-up as soon as its content view loses focus.
      copyPopWin.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
          if (!hasFocus) {
            copyPopWin.dismiss();
          }
        }
      });

      popWinXoff = ViewUtils.dip2px(mContext, 100);
      popWinYoff = -ViewUtils.dip2px(mContext, 12);
    }
    if (copyPopWin != null) {
      // Making the pop-up focusable lets its content take focus, and the focus listener above
      // depends on that to close it.
      copyPopWin.setFocusable(true);
    }
  }


}
