/*
 * Shows one caller-supplied title view as a bar and, when it is tapped, drops one content panel
 * down over a dimming mask. setDropDownMenu must run before openMenu, because switchMenu uses the
 * mask and panel it creates. current_tab_position is only a flag here, 1 while open and -1 while
 * closed, so openMenu toggles between the two states. Taps that DateConvert reports as a fast
 * double click are dropped, and with an action key set they pass through SchemeUtil first.
 */
package com.valvira.niuniuqiche.customview.ddmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.SchemeUtil;

/**
 * @describe 下拉筛选菜单
 */
public class SingleDropDownMenu extends LinearLayout {

    private LinearLayout tabMenuLayout;
    private FrameLayout menusLayout, containerLayout;
    private View maskView, shadeView;
    private int current_tab_position = -1;
    private
    @ColorInt
    int maskColor = 0x66030303;
    private String actionKey;
    private IMenuStatus menuStatus;

    /**
     * No position is passed, since there is only one panel.
     */
    public interface IMenuStatus {
        void open();

        void close();
    }

    public SingleDropDownMenu(Context context) {
        this(context, null);
    }

    public SingleDropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleDropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        //获取自定义属性和默认值（按R.styleable.SingleDropDownMenu中的属性下标读取）
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SingleDropDownMenu);
        // The default 50 is raw pixels.
        float tabMenuHeight = a.getDimension(R.styleable.SingleDropDownMenu_ddheight, 50);

        maskColor = a.getColor(R.styleable.SingleDropDownMenu_ddmaskColor, maskColor);
        a.recycle();

        //初始化tabMenuLayout并添加到当前布局
        tabMenuLayout = new LinearLayout(context);
        tabMenuLayout.setOrientation(HORIZONTAL);
        // The bar background is fixed to white; no color attribute is read for it.
        tabMenuLayout.setBackgroundColor(Color.WHITE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) tabMenuHeight);
        tabMenuLayout.setLayoutParams(layoutParams);
        addView(tabMenuLayout, 0);

        containerLayout = new FrameLayout(context);
        containerLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        addView(containerLayout, 1);
    }

    /**
     * 初始化DropDownMenu
     */
    public void setDropDownMenu(@NonNull View titleView,
                                @NonNull View contentView) {
        // The title view fills the whole bar.
        titleView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // titleView must contain a view with id hor_tag_layout; otherwise findViewById returns
        // null here.
        titleView.findViewById(R.id.hor_tag_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openMenu();
            }
        });

        tabMenuLayout.addView(titleView);
        // Taps on the bar outside hor_tag_layout also reach openMenu.
        tabMenuLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openMenu();
            }
        });

        maskView = new View(getContext());
        maskView.setVisibility(GONE);
        maskView.setBackgroundColor(maskColor);
        maskView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        // The mask sits at index 0 and the panel at 1, so the panel draws over the mask, and the
        // shade line appended last draws over both.
        containerLayout.addView(maskView, 0);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // With WRAP_CONTENT height, the 49dp bottom margin keeps a tall panel out of the bottom
        // 49dp of the container.
        layoutParams.setMargins(0,0,0,dp2Px(49));
        menusLayout = new FrameLayout(getContext());
        menusLayout.setBackgroundColor(Color.WHITE);
        // setOnClickListener(null) still marks the panel clickable, so taps on it are consumed
        // instead of reaching the mask beneath and closing the menu.
        menusLayout.setOnClickListener(null);
        menusLayout.setLayoutParams(layoutParams);
        menusLayout.setVisibility(GONE);
        menusLayout.addView(contentView);
        containerLayout.addView(menusLayout, 1);

        shadeView = new View(getContext());
        shadeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                dp2Px(0.5f)));
        shadeView.setBackgroundColor(0xFFE3E3E3);
        containerLayout.addView(shadeView);
    }

    public void openMenu() {
        if (DateConvert.isFastDoubleClick()) {
            return;
        }
        if (TextUtils.isEmpty(actionKey)) {
            switchMenu();
        } else {
            // switchMenu runs when checkRules returns true or when it calls onCheckPass.
            if (SchemeUtil.getInstance().checkRules(actionKey, new SchemeUtil.CallBack() {
                @Override
                public void onCheckPass() {
                    switchMenu();
                }
            })) {
                switchMenu();
            }
        }
    }

    public void setActionKey(String actionKey) {
        this.actionKey = actionKey;
    }

    /**
     * The listener is called before the flag is reset; if the menu is already closed, nothing
     * happens.
     */
    public void closeMenu() {
        if (current_tab_position != -1) {
            if (menuStatus != null) {
                menuStatus.close();
            }
            menusLayout.setVisibility(View.GONE);
            menusLayout.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_out));
            maskView.setVisibility(GONE);
            maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out));
            current_tab_position = -1;
        }
    }

    public boolean isShowing() {
        return current_tab_position != -1;
    }

    /**
     * With the flag at 1 this closes the menu. Otherwise it notifies the listener, shows the panel
     * and mask with their in-animations, and sets the flag to 1.
     */
    private void switchMenu() {
        if (current_tab_position == 1) {
            closeMenu();
        } else {
            if (menuStatus != null)
                menuStatus.open();
            menusLayout.setVisibility(View.VISIBLE);
            menusLayout.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_in));
            maskView.setVisibility(VISIBLE);
            maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in));
            current_tab_position = 1;
        }
    }

    /**
     * Rounds to the nearest pixel for positive input, so the 0.5dp shade line at density 3 is 1.5
     * + 0.5 = 2px.
     */
    public int dp2Px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public void setMenuStatus(IMenuStatus menuStatus) {
        this.menuStatus = menuStatus;
    }

}
