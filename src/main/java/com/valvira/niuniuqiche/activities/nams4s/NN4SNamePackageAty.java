/*
 * Shows the 4S directory package screen: each resume fetches packages from the server into a grid
 * of at most four. Tapping a package follows its scheme link, opens another screen with its
 * limits, starts payment for the all-brands package, or fetches customer-service info. The
 * all-brands path stores the package duration and shows a pay menu in the bottom layout. It then
 * either confirms a balance payment directly, or creates an order, fetches a Ping++ charge and
 * hands it to Pingpp, whose result arrives in onActivityResult. Both success paths show the same
 * dialog and post a brand-opened event on the EventBus registered in onCreate.
 */
package com.valvira.niuniuqiche.activities.nams4s;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNBottomLayout;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.dialog.NNPayDialog;
import com.valvira.niuniuqiche.customview.gridviews.NoScrollGridView;
import com.valvira.niuniuqiche.models.CustomerService;
import com.valvira.niuniuqiche.models.NN4SPackage;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.services.pay.IChargeListener;
import com.valvira.niuniuqiche.services.pay.PingjjPay;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.pingplusplus.android.Pingpp;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NN4SNamePackageAty extends NNBaseActivity implements View.OnClickListener {

	/**
	 * Used both as the intent extra key and as the request parameter name for the entry source.
	 */
	public static final String FROM = "from";

	private LinearLayout title_layout;
	private LinearLayout pub_title_back_btn = null;
	private TextView pub_right_title;
	private NoScrollGridView gridview;
	private TextView text_info;
	private ImageView img_bottom;
	/**
	 * Cached customer-service info, shared by the title button and tel packages. It is passed into
	 * each customer-service request and replaced on success.
	 */
	private CustomerService serviceUserInfo;
	private NN4SNamePkgAdapter adapter;
	/**
	 * Passed to the grid adapter in initViews; request4SPackages clears and refills this same
	 * object in place and then notifies the adapter, so the field is never reassigned.
	 */
	private List<NN4SPackage.Package> packages = new ArrayList<>();
	private NNBottomLayout bottom_buy_confirm_layout;
	private NNLoading loading;
	private LinearLayout tip_notify_layout;
	private TextView tip_notify_tv;
	private String from;

	/**
	 * Compared against the tapped package's type in the grid click handler; a package of any other
	 * type does nothing when tapped.
	 */
	private final String TYPE_SINGLE = "single";
	private final String TYPE_MULTI = "multi";
	private final String TYPE_ALL = "all";
	private final String TYPE_TEL = "tel";
	/**
	 * Duration text of the last tapped all-brands package, read by both payment success paths to
	 * build the success message; it stays null until such a package is tapped.
	 */
	private String duration;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_4s_package);

		// The extra wins; the URI query parameter is read only when the extra is missing or empty
		// and the intent carries a data URI.
		from = getIntent().getStringExtra(FROM);
		if (TextUtils.isEmpty(from) && getIntent().getData() != null) {
			from = getIntent().getData().getQueryParameter("from");
		}

		initViews();
	}

	protected void initViews() {
		loading = (NNLoading) findViewById(R.id.loading);
		loading.setVisibility(View.GONE);

		title_layout = (LinearLayout) findViewById(R.id.title_layout);
		((TextView) findViewById(R.id.pub_title_text)).setText("4S名录套餐");
		pub_title_back_btn = (LinearLayout) title_layout.findViewById(R.id.pub_title_back_btn);
		pub_title_back_btn.setOnClickListener(this);

		pub_right_title = (TextView) title_layout.findViewById(R.id.pub_right_title);
		pub_right_title.setVisibility(View.VISIBLE);
		pub_right_title.setText("联系客服");
		pub_right_title.setOnClickListener(this);

		gridview = (NoScrollGridView) findViewById(R.id.gridview_package);
		adapter = new NN4SNamePkgAdapter(this, packages, R.layout.view_4s_package_item);
		gridview.setAdapter(adapter);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {


				// Any exception while handling the tap is printed and the tap is dropped.
				try {
					NN4SPackage.Package pkg = (NN4SPackage.Package) parent.getItemAtPosition(position);
					if (pkg == null) {
						return;
					}

					// Disabled packages are only tracked, with the title suffixed "-disable";
					// nothing else happens.
					if (!pkg.enable) {//disable
						ZhugeIOHelper.track("4S名录套餐页Click", "点击", pkg.title+"-disable");
						return;
					}
					ZhugeIOHelper.track("4S名录套餐页Click", "点击", pkg.title+"-enable");
					// A non-empty scheme URL takes precedence over the type, so such a package
					// never reaches the type branches below.
					if (!TextUtils.isEmpty(pkg.button_schema_url)) {
						SchemeUtil.getInstance().initData(NN4SNamePackageAty.this, pkg.button_schema_url).schemeProcessing();
						return;
					}
					String type = pkg.type;
					if (TYPE_SINGLE.equals(type) || TYPE_MULTI.equals(type)) {
						// Single and multi packages do not pay here; their type, limit and balance
						// flag go as parameters to the scheme target.
						HashMap<String, Object> map = new HashMap<>();
						map.put("type", pkg.type);
						map.put("limit", pkg.limit);
						map.put("can_balance", pkg.balance_pay);

						SchemeUtil.getInstance().initData(NN4SNamePackageAty.this, "niuniu://65", map).schemeProcessing();
					} else if (TYPE_ALL.equals(type)) {//全部品牌查名 or 开通
						// Stored before paying so that the success dialog shown later by
						// requestConfirmPay or onActivityResult can name the duration.
						duration = pkg.duration;
						NNPayDialog payDialog = new NNPayDialog(NN4SNamePackageAty.this);
						// The pay view is built from the package price and balance flag, and its
						// callbacks route each choice: alipay or wx to requestOrderGoods, balance
						// to a confirmation dialog.
						View view1 = payDialog.setInfo(String.format("已选择全部品牌\n%s", pkg.duration))
								.setAmount(pkg.price, null)
								.setBalancePay(pkg.balance_pay)
								.setPayClickListener(new NNPayDialog.ClickListener() {
							@Override
							public void onAlipayClick() {
								bottom_buy_confirm_layout.hideMenu();
								requestOrderGoods("alipay", "directory");
							}

							@Override
							public void onWechatClick() {
								bottom_buy_confirm_layout.hideMenu();
								requestOrderGoods("wx", "directory");
							}

							@Override
							public void onBalanceClick() {
								bottom_buy_confirm_layout.hideMenu();
								// Balance payment needs a second confirmation; only the confirm
								// button calls requestConfirmPay, and cancel just closes the
								// dialog.
								new SweetAlertDialog(NN4SNamePackageAty.this, 5).setTitleText("提示")
										.setContentText("使用余额开通?")
										.setCancelText("取消")
										.showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sweetAlertDialog) {
										sweetAlertDialog.dismiss();
									}
								}).setConfirmText("确定")
										.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
											@Override
											public void onClick(SweetAlertDialog sweetAlertDialog) {
												sweetAlertDialog.dismiss();
												requestConfirmPay();
											}
										}).show();
							}

							@Override
							public void onCancelClick() {
								bottom_buy_confirm_layout.hideMenu();
							}
						}).build();
						// Old content is removed first so repeated taps replace the pay view
						// instead of stacking it; the menu is then initialized and toggled open.
						bottom_buy_confirm_layout.removeAllViews();
						bottom_buy_confirm_layout.addContentView(view1);
						bottom_buy_confirm_layout.initMenuLayout(NN4SNamePackageAty.this);

						bottom_buy_confirm_layout.showOrHidMenu();
					} else if (TYPE_TEL.equals(type)) {//电话
						// Tel packages fetch customer-service info using the cached value and keep
						// the new one on success; failure is ignored.
						AccountUtil.requestGetUserCustomerService(NN4SNamePackageAty.this, serviceUserInfo, new AccountUtil.GetUserCustomerServiceListener() {

							@Override
							public void onSuccess(CustomerService info) {
								serviceUserInfo = info;
							}

							@Override
							public void onFailure() {

							}
						});
					}


				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		text_info = (TextView) findViewById(R.id.text_info);
		img_bottom = (ImageView) findViewById(R.id.img_bottom);

		// Keeps the bottom image at a 345:60 ratio of the screen width minus 30dp, using integer
		// division. For example, on a 1080px screen where 30dp is 90px, (1080 - 90) * 60 / 345 =
		// 172.
		int height = (ViewUtils.getScreenWidthPixels(this) - ViewUtils.dip2px(this, 30)) * 60 / 345;
		img_bottom.getLayoutParams().height = height;
		bottom_buy_confirm_layout = (NNBottomLayout) findViewById(R.id.bottom_buy_confirm_layout);

		tip_notify_layout = (LinearLayout) findViewById(R.id.tip_notify_layout);
		tip_notify_tv = (TextView) findViewById(R.id.tip_notify_tv);
	}


	protected void request4SPackages() {
		// Shown for each fetch and hidden on both success and failure.
		loading.setVisibility(View.VISIBLE, true);

		NNRequestParams params = new NNRequestParams();
		params.put("token", AccountUtil.getToken());
		if (!TextUtils.isEmpty(from)) {
			params.put(FROM, from);
		}


		NNOkHttpClient.instance().get(NNOkHttpClient.API_DEALERS_PACKAGES(), params, new NNOkHttpResponseHandler<NN4SPackage>(new TypeReference<Result<NN4SPackage>>() {
		}) {

			@Override
			public void onSuccess(int statusCode, final NN4SPackage response) {
				loading.setVisibility(View.GONE);

				// A missing response or package list leaves the previous grid and texts unchanged.
				if (response == null || response.packages == null) {
					return;
				}


				text_info.setText(convertString(response.info));
				// The bottom image and its scheme click appear only when an image URL is sent;
				// otherwise the image is hidden and its click cleared, so a stale link cannot stay
				// active after a refresh.
				if (!TextUtils.isEmpty(response.info_bottom)) {
					img_bottom.setVisibility(View.VISIBLE);
					img_bottom.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							SchemeUtil.getInstance().initData(NN4SNamePackageAty.this, response.info_bottom_scheme_url).schemeProcessing();
						}
					});
					ImageUtils.getInstance().loadEmpty(NN4SNamePackageAty.this, response.info_bottom, img_bottom);
				} else {
					img_bottom.setVisibility(View.GONE);
					img_bottom.setOnClickListener(null);
				}

				packages.clear();

				// Only the first four packages are shown: with six returned, subList(0, 4) keeps
				// indexes 0 to 3; with three, all three are kept.
				packages.addAll(response.packages.size() > 4 ? response.packages.subList(0, 4) : response.packages);


				adapter.notifyDataSetChanged();

				// The tip bar is visible only when tip text arrives; a tap on it opens the tip
				// scheme URL from this same response.
				if (!TextUtils.isEmpty(response.tip_info)) {
					tip_notify_layout.setVisibility(View.VISIBLE);
					tip_notify_tv.setText(response.tip_info);
					tip_notify_layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							SchemeUtil.getInstance().initData(NN4SNamePackageAty.this, response.tip_schema_url).schemeProcessing();
						}
					});

				} else {
					tip_notify_layout.setVisibility(View.GONE);
				}

			}

			@Override
			public void onFailure(int statusCode, Throwable error, int errorCode, String msg) {
				super.onFailure(statusCode, error, errorCode, msg);
				loading.setVisibility(View.GONE);
			}
		});
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The back button closes the screen; the right title asks for customer service and records
		// the click.
		if (id == R.id.pub_title_back_btn) {
			finish();

		} else if (id == R.id.pub_right_title) {
			AccountUtil.requestGetUserCustomerService(NN4SNamePackageAty.this, serviceUserInfo, new AccountUtil.GetUserCustomerServiceListener() {
				@Override
				public void onSuccess(CustomerService info) {
					serviceUserInfo = info;
				}

				@Override
				public void onFailure() {

				}
			});
			ZhugeIOHelper.track("联系客服点击Click",  "点击","4S名录套餐页");
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ZhugeIOHelper.track("4S名录套餐页PV");
		// Refetches on every resume, including the return from the payment screen, so the grid
		// shows the latest package state.
		request4SPackages();
	}


	/**
	 * Pays for the all-brands directory from the account balance, so no channel is sent. Success
	 * is handled here directly, without onActivityResult.
	 */
	private void requestConfirmPay() {
		loading.setVisibility(View.VISIBLE, false);

		NNRequestParams params = new NNRequestParams();
		params.put("token", AccountUtil.getToken());
		params.put("source_type", "directory");
		params.put("extend", "all");

		NNOkHttpClient.instance().post(NNOkHttpClient.API_ORDER_GOODS_CONFIRM_PAY(), params, new NNOkHttpResponseJsonHandler() {

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				loading.setVisibility(View.GONE);

				int status = response.getIntValue("status");
				// Only status 200 counts as success; any other status just hides the loading view
				// with no message.
				if (status == 200) {
					response.getJSONObject("data");
					showDialog("您已成功开通全部品牌\n" + duration);
					EventBus.getDefault().post(new NNEventType.NNBrandOpenedEvent());


				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, JSONObject errorResponse) {
				super.onFailure(statusCode, error, errorResponse);
				loading.setVisibility(View.GONE);
			}

		});
	}


	/**
	 * Creates an all-brands order for the given channel and source type, then asks PingjjPay for a
	 * charge for that order.
	 */
	public void requestOrderGoods(String channel, String sourceType) {
		loading.setVisibility(View.VISIBLE, false);

		NNRequestParams params = new NNRequestParams();
		params.put("token", AccountUtil.getToken());
		params.put("channel", channel);
		params.put("extend", "all");
		params.put("source_type", sourceType);

		NNOkHttpClient.instance().post(NNOkHttpClient.API_ORDER_GOODS(), params, new NNOkHttpResponseJsonHandler() {

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				loading.setVisibility(View.GONE);
				int status = response.getIntValue("status");
				JSONObject data = response.getJSONObject("data");
				// A 200 status with no data ends quietly. A missing order id or type shows a busy
				// message instead of starting payment.
				if (status == 200) {
					if (data == null) {
						return;
					}
					String orderId = data.getString("order_id");
					String orderType = data.getString("order_type");
					if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(orderType)) {
						toast("网络繁忙,请稍后再试");
						return;
					}
					// The channel used to create the order is also used for the charge. On success
					// the charge string goes to Pingpp, which runs the payment and reports back
					// through onActivityResult; on failure the returned text is shown as a toast.
					PingjjPay.requestPayCharge(channel, orderId, orderType, new IChargeListener() {
						@Override
						public void Success(String charge) {
							Pingpp.createPayment(NN4SNamePackageAty.this, charge);
						}

						@Override
						public void Fail(String charge) {
							toast(charge);
						}
					});
				}
			}

			@Override
			public void onFailure(int statusCode, String responseBody, Throwable error) {
				super.onFailure(statusCode, responseBody, error);
				loading.setVisibility(View.GONE);
			}

		});


	}

	@Override

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//支付页面返回处理
		if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				if (result.equals("success")) {

					showDialog("您已成功开通全部品牌\n" + duration);
					EventBus.getDefault().post(new NNEventType.NNBrandOpenedEvent());

				} else if (result.equals("fail")) {
					toast("支付失败");
				} else if (result.equals("cancel")) {
					toast("您已取消支付");
				} else if (result.equals("invalid")) {
					toast("您未安装支付插件，请安装后再试" + "#errorMsg:" + data.getExtras().getString("error_msg") + "#extraMsg:" + data.getExtras().getString("extra_msg"));
				}
			}
		}
	}


	public void showDialog(String content) {

		SweetAlertDialog sweet = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE).setTitleText("提示")
				.setContentText(content);
		sweet.setConfirmText("知道了").showCancelButton(false).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();
				SchemeUtil.getInstance().initData(NN4SNamePackageAty.this, "niuniu://16").schemeProcessing(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
		});
		sweet.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Matching only the first ACTION_UP of a back press fires the jump once, not on
				// key down or repeats.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && event.getRepeatCount() == 0) {
					SchemeUtil.getInstance().initData(NN4SNamePackageAty.this, "niuniu://16").schemeProcessing(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				// Returning false leaves the back key to the dialog's own handling after the jump.
				return false;
			}
		});
		sweet.show();


	}

	/**
	 * Grid adapter that sizes each cell image to half the screen width and loads the package
	 * button image into it, with a default drawable as placeholder.
	 */
	class NN4SNamePkgAdapter extends WNBaseAdapter<NN4SPackage.Package> {

		private Context context;
		private int imgWidth;
		private int imgHeight;

		public NN4SNamePkgAdapter(Context context, List<NN4SPackage.Package> mDatas, int layoutId) {
			super(context, mDatas, layoutId);

			this.context = context;
			int screentWidth = ViewUtils.getScreenWidthPixels(context);
			// Two cells share the screen width minus 20dp, and height keeps a 177.5:185 ratio. For
			// example, on a 1080px screen where 20dp is 60px, width is (1080 - 60) / 2 = 510 and
			// height is (int) (510 * 185 / 177.5) = 531.
			imgWidth = (screentWidth - ViewUtils.dip2px(context, 20)) / 2;
			imgHeight = (int) (imgWidth * 185 / 177.5);
		}

		@Override
		public void convertView(WNViewHolder helper, NN4SPackage.Package item, int position) {


			ImageView img_bg = (ImageView) helper.getView(R.id.img_bg);
			ViewGroup.LayoutParams params = img_bg.getLayoutParams();
			params.height = imgHeight;
			params.width = imgWidth;

			// String concatenation turns a null image URL into the text "null" rather than a null
			// reference.
			String url = "" + item.button_image_url;

			ImageUtils.getInstance().loadHomeAd(mContext,url, img_bg, R.drawable.img_4s_pkg_default);
		}


	}
}
