/*
 * Hosts the dropdown panels for a tab row: a mask view plus a frame holding one panel per tab
 * index, of which showMenuContainer leaves at most one visible. renderDataToView loads the panels
 * hidden; showMenuContainer reveals the frame and mask, with enter animations when they were
 * hidden, and picks the panel. closeMenuContainer and closeMenuRunAnimation hide the frame and
 * mask, with exit animations when useAnimation is set. Tapping the mask calls the linked
 * NNListTabMenu's closeMenuSetTabStatus(true), which resets the tabs and comes back through
 * closeMenuRunAnimation, so setListTabMenu and the menu's setListTabMenuContainer are both needed
 * for that round trip.
 */
package com.valvira.niuniuqiche.customview.lbmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.utils.ViewUtils;

import java.util.List;

public class NNListTabMenuContainer extends LinearLayout {

	private Context mContext;

	private View menu_container_mask;
	private FrameLayout menu_container;
	private NNListTabMenu list_tab_menu;
	
	private boolean useAnimation = true; // 默认启用动画
	private int screenWidth;

	public NNListTabMenuContainer(Context context) {
		super(context);
		initData(context);
		initView();
	}

	public NNListTabMenuContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
		initView();
	}

	public NNListTabMenuContainer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initData(context);
		initView();
	}

	private void initData( Context context ) {
		mContext = context;
		screenWidth = ViewUtils.getScreenWidthPixels(context);
	}

	private void initView() {
		FrameLayout list_tab_menu_container =  (FrameLayout) View.inflate(mContext, R.layout.list_tab_menu_container, null);
		menu_container_mask = list_tab_menu_container.findViewById(R.id.menu_container_mask);
		menu_container_mask.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(list_tab_menu != null){
					// Closing through the tab menu lets its listener get otherClickClose with the
					// open position and resets the tab row before the panel animates out.
					list_tab_menu.closeMenuSetTabStatus(true);
				}
			}
		});
		menu_container = (FrameLayout) list_tab_menu_container.findViewById(R.id.menu_container);
		// Setting even a null listener marks the frame clickable, so taps on the panel area are
		// consumed by it instead of reaching the views behind.
		menu_container.setOnClickListener(null);
		addView(list_tab_menu_container);
	}

	/*
     * 渲染数据
     * 在父类中进行数据转换和渲染
     */
	public void renderDataToView(List<View> menuContains) {
		if (menuContains != null) {
			// Panel order must match tab order, since child i is shown for tab i. Every panel
			// starts GONE, and a null list leaves the current panels in place.
			menu_container.removeAllViews();
			for (int position = 0; position < menuContains.size(); position++) {
				View item = menuContains.get(position);
				item.setVisibility(GONE);
				menu_container.addView(item,position);
			}
		}
	}

	/*
     * 重新渲染数据
     * 在父类中进行数据转换和渲染
     */
	public void refreshDataToView(List<View> menuContains) {
		renderDataToView(menuContains);
	}

	/*
	 * 差值动画 ===> 显示指定index containerView
	 */
	public void showMenuContainer(int positionIndex,boolean open) {

		// Enter animations run only when the mask was hidden and open is true; otherwise only the
		// visible panel changes, so switching tabs while open swaps panels without animating
		// again.
		if ( menu_container_mask.getVisibility() != View.VISIBLE && open) {
			
			menu_container.setVisibility(View.VISIBLE);
			menu_container_mask.setVisibility(View.VISIBLE);
			
			if(useAnimation){
				menu_container.clearAnimation();
				menu_container_mask.clearAnimation();
				menu_container.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.dd_menu_in));
				menu_container_mask.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.dd_mask_in));
			}
		}

		int childCount = menu_container.getChildCount();
		// Visibility is set only when it differs, so panels already in the right state are left
		// alone.
		for (int i = 0; i < childCount; i++) {
			View childAt = menu_container.getChildAt(i);
			if (positionIndex == i) {
				if(childAt.getVisibility()!=View.VISIBLE)
					childAt.setVisibility(View.VISIBLE);
			} else {
				if(childAt.getVisibility()!=View.GONE)
					childAt.setVisibility(View.GONE);
			}
		}
	}

	/*
     * 差值动画关闭
     */
	public void closeMenuContainer(int positionIndex,boolean close) {

		// With close true and the mask showing, the frame and mask are hidden only when the exit
		// animation ends; the panel that was shown stays VISIBLE inside the hidden frame until the
		// next showMenuContainer.
		if (menu_container_mask.getVisibility() != View.GONE && close) {
			// 启用Menu动画
			if (useAnimation) {
				
				Animation outRight = AnimationUtils.loadAnimation(mContext, R.anim.dd_menu_out);
				// 设置监听器
				outRight.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (menu_container != null) {
							menu_container.setVisibility(View.GONE);
						}
						if (menu_container_mask != null) {
							menu_container_mask.setVisibility(View.GONE);
						}
					}
				});
				
				menu_container.clearAnimation();
				menu_container.startAnimation(outRight);
				
				menu_container_mask.clearAnimation();
				menu_container_mask.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.dd_mask_out));
			} else {
				if (menu_container != null) {
					menu_container.setVisibility(View.GONE);
				}
				if (menu_container_mask != null) {
					menu_container_mask.setVisibility(View.GONE);
				}
			}

		} else {
			// 避免正在显示（后台切换）以及被点击（自身切换）导致的containerview再次触发显示状态
			// 不使用动画：一般用户高频点击场景和无需延时退出
			// 1、如果用户点击后台 A（显示出来），用户点击前台快速或者延时的点击A关闭了子容器view A，再切换后台DD的时候，不应该显示下次复原的A containerview，而是应该恢复成关闭状态
			// 2、如果用户点击后台A（显示出来），用户点击别的快速或者延时别的后台切换，用户切换回A的时候，不应该展示默认设置的containerview展开，而是应该恢复成前台关闭状态
			View childAt = menu_container.getChildAt(positionIndex);
			if(childAt != null){
			    if( childAt.getVisibility() != View.GONE ){
			        childAt.setVisibility(View.GONE);
                }
            }
		}
	}
	
	/*
	 * 差值动画关闭
	 * 供DD与选择
	 */
	public void closeMenuRunAnimation(){

		// Same exit path as closeMenuContainer with close true, run whenever the mask is showing,
		// and it never hides individual panels.
		if (menu_container_mask.getVisibility() != View.GONE ) {
			// 启用Menu动画
			if (useAnimation) {
				
				Animation outRight = AnimationUtils.loadAnimation(mContext, R.anim.dd_menu_out);
				// 设置监听器
				outRight.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (menu_container != null) {
							menu_container.setVisibility(View.GONE);
						}
						if (menu_container_mask != null) {
							menu_container_mask.setVisibility(View.GONE);
						}
					}
				});
				
				menu_container.clearAnimation();
				menu_container.startAnimation(outRight);
				
				menu_container_mask.clearAnimation();
				menu_container_mask.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.dd_mask_out));
			} else {
				if (menu_container != null) {
					menu_container.setVisibility(View.GONE);
				}
				if (menu_container_mask != null) {
					menu_container_mask.setVisibility(View.GONE);
				}
			}

		}

	}
	

	public void setListTabMenu(NNListTabMenu list_tab_menu) {
		this.list_tab_menu = list_tab_menu;
	}


	public boolean isShowing() {
		if(menu_container_mask==null){
			return false;
		}
		// The mask's visibility serves as the open flag; with animation it turns false only once
		// the exit animation has ended.
		return menu_container_mask.getVisibility() == VISIBLE;
	}

}
