/*
 * Shows a second-hand goods item and runs the direct-purchase flow. onCreate first paints fields
 * from the Goods parcel and the taojiudz extra. initdata then fetches details, shujujiexi repaints
 * them and builds zhijiegoumai, and getmaijia adds the seller fields to that object. Buying is a
 * chain of requests: jianchadingdan checks eligibility, xiadan creates an order and stores ddId,
 * fukuanfangshi shows the choice dialog, and dingdancaozuo posts ddId to the chosen endpoint. Each
 * step starts only after the previous response has resultcode "0"; any other code shows the
 * server's resultinfo and stops the chain.
 */
package com.ixritra.activity;

import com.ixritra.bean.MyUrl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixritra.model.Goods;
import com.ixritra.model.Zhijiegoumai;
import com.ixritra.utils.HttpUtils;
import com.ixritra.utils.Toast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旧市场商品详情：商品信息、卖家信息，直接购买（余额付款、线下交易、取消订单）
 */
public class GoodsDetailActivity extends Activity implements View.OnClickListener {
	private LinearLayout btnback;
	private ImageView imtupian;
	private TextView tvname;
	private TextView tvjiage;
	private TextView tvpinpai;
	private TextView tvguige;
	private TextView tvmiaoshu;
	private TextView tvdizhi;
	private TextView tvmaijia;
	private TextView tvhaopinlv;
	private TextView tvdianhua;
	private Button btngoumai;
	private DisplayImageOptions options;
	// 列表传来的商品
	private Goods goods;
	// 商品详情和卖家信息
	private Zhijiegoumai zhijiegoumai;
	// 直接购买生成的订单号
	private String ddId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_goods_detail);
		goods = getIntent().getParcelableExtra("goods");
		// Views and image options must exist before the quick fill below. The parcel values are
		// shown at once so the page is not blank while details load.
		InitView();
		//先显示列表带过来的数据
		tvname.setText(goods.getName());
		tvjiage.setText("￥" + goods.getJiage());
		tvpinpai.setText("品牌：" + goods.getPinpai());
		tvguige.setText("规格：" + goods.getXinhao());
		tvmiaoshu.setText(goods.getDescribe());
		tvdizhi.setText("交易地址：" + getIntent().getStringExtra("taojiudz"));
		ImageLoader.getInstance().displayImage(goods.getImageurl(), imtupian, options);
		initdata();
	}

	private void InitView() {
		btnback = (LinearLayout) findViewById(R.id.goods_detail_btn_back);
		imtupian = (ImageView) findViewById(R.id.goods_detail_im);
		tvname = (TextView) findViewById(R.id.goods_detail_tv_name);
		tvjiage = (TextView) findViewById(R.id.goods_detail_tv_jiage);
		tvpinpai = (TextView) findViewById(R.id.goods_detail_tv_pinpai);
		tvguige = (TextView) findViewById(R.id.goods_detail_tv_guige);
		tvmiaoshu = (TextView) findViewById(R.id.goods_detail_tv_miaoshu);
		tvdizhi = (TextView) findViewById(R.id.goods_detail_tv_dizhi);
		tvmaijia = (TextView) findViewById(R.id.goods_detail_tv_maijia);
		tvhaopinlv = (TextView) findViewById(R.id.goods_detail_tv_haopinlv);
		tvdianhua = (TextView) findViewById(R.id.goods_detail_tv_dianhua);
		btngoumai = (Button) findViewById(R.id.goods_detail_btn_goumai);
		btnback.setOnClickListener(this);
		btngoumai.setOnClickListener(this);
		// considerExifParams makes the image loader apply the photo's EXIF orientation when
		// decoding.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_nochose).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	/**
	 * 获取商品详情
	 */
	private void initdata() {
		RequestParams params = new RequestParams();
		// The same goods id is sent as huopinId to the details, eligibility and order-creation
		// requests.
		params.put("huopinId", goods.getGoodsid());
		HttpUtils.post(MyUrl.URL_API_SHANGPINGXIANGQING, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				System.out.println(response.toString());
				try {
					JSONObject obj = response.getJSONObject(0);
					String resultinfo = obj.getString("resultinfo");
					String resultcode = obj.getString("resultcode");
					if (resultcode.equals("0")) {
						shujujiexi(obj);
					} else {
						Toast.show(GoodsDetailActivity.this, resultinfo, 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(GoodsDetailActivity.this, "无法连接服务器", 1);
			}
		});
	}

	/**
	 * 商品详情解析, 然后获取卖家信息
	 */
	private void shujujiexi(JSONObject obj) {
		try {
			// Seller name, rating and phone start as empty strings and are filled by getmaijia.
			// Only the image, description, address and id come from this response.
			zhijiegoumai = new Zhijiegoumai(obj.getString("hptupian"), obj.getString("huopinms"),
					obj.getString("taojiudz"), "", "", "", obj.getString("huopinId"));
			tvname.setText(obj.getString("huopinName"));
			tvjiage.setText("￥" + obj.getString("jiage"));
			tvpinpai.setText("品牌：" + obj.getString("pinpaiName"));
			tvguige.setText("规格：" + obj.getString("guigeName"));
			tvmiaoshu.setText(zhijiegoumai.getMiaoshu());
			tvdizhi.setText("交易地址：" + zhijiegoumai.getDizhi());
			ImageLoader.getInstance().displayImage(zhijiegoumai.getImageUrl(), imtupian, options);
			// The seller lookup needs hsuserId from this response, so it runs only after the
			// details parse without error.
			getmaijia(obj.getString("hsuserId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取卖家信息
	 */
	private void getmaijia(String hsuserId) {
		RequestParams params = new RequestParams();
		params.put("hsuserId", hsuserId);
		HttpUtils.post(MyUrl.URL_API_MAIJIAXIANGQING, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				System.out.println(response.toString());
				try {
					JSONObject obj = response.getJSONObject(0);
					String resultinfo = obj.getString("resultinfo");
					String resultcode = obj.getString("resultcode");
					if (resultcode.equals("0")) {
						// Writes into the object created in shujujiexi. This callback can run only
						// after that creation, because getmaijia is called from there.
						zhijiegoumai.setName(obj.getString("hsuserName"));
						zhijiegoumai.setHaopinlv(obj.getString("haopinlv"));
						zhijiegoumai.setPhone(obj.getString("lxdh"));
						tvmaijia.setText("卖家：" + zhijiegoumai.getName());
						tvhaopinlv.setText("好评率：" + zhijiegoumai.getHaopinlv());
						tvdianhua.setText("联系电话：" + zhijiegoumai.getPhone());
					} else {
						Toast.show(GoodsDetailActivity.this, resultinfo, 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(GoodsDetailActivity.this, "无法连接服务器", 1);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goods_detail_btn_back:
			finish();
			break;
		case R.id.goods_detail_btn_goumai:
			jianchadingdan();
			break;
		default:
			break;
		}
	}

	/**
	 * 检查能否直接购买, 能买就下单
	 */
	private void jianchadingdan() {
		RequestParams params = new RequestParams();
		params.put("huopinId", goods.getGoodsid());
		HttpUtils.post(MyUrl.URL_ZHIJIEGOUMAI, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				System.out.println(response.toString());
				try {
					JSONObject obj = response.getJSONObject(0);
					String resultinfo = obj.getString("resultinfo");
					String resultcode = obj.getString("resultcode");
					if (resultcode.equals("0")) {
						// The order is created only after the eligibility check reports "0".
						// Otherwise the server's reason is shown and nothing is ordered.
						xiadan();
					} else {
						Toast.show(GoodsDetailActivity.this, resultinfo, 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(GoodsDetailActivity.this, "无法连接服务器", 1);
			}
		});
	}

	/**
	 * 直接购买下单, 然后选择付款方式
	 */
	private void xiadan() {
		RequestParams params = new RequestParams();
		params.put("huopinId", goods.getGoodsid());
		HttpUtils.post(MyUrl.URL_ZHIJIEGOUMAIYEMIAN, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				System.out.println(response.toString());
				try {
					JSONObject obj = response.getJSONObject(0);
					String resultinfo = obj.getString("resultinfo");
					String resultcode = obj.getString("resultcode");
					if (resultcode.equals("0")) {
						// ddId is what dingdancaozuo later sends. The price and balance in the
						// dialog come from this response, not from the detail page.
						ddId = obj.getString("ddId");
						fukuanfangshi(obj.getString("jiage"), obj.getString("yue"));
					} else {
						Toast.show(GoodsDetailActivity.this, resultinfo, 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(GoodsDetailActivity.this, "无法连接服务器", 1);
			}
		});
	}

	/**
	 * 付款方式：余额付款、线下交易, 或者取消订单
	 */
	private void fukuanfangshi(String jiage, String yue) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("确认订单");
		// Combines the name currently shown on the page with the server's price and balance.
		builder.setMessage("商品：" + tvname.getText() + "\n价格：￥" + jiage + "\n账户余额：￥" + yue);
		// Back presses and outside touches do not dismiss the dialog, so one of the three buttons
		// must be chosen.
		builder.setCancelable(false);
		builder.setPositiveButton("余额付款", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dingdancaozuo(MyUrl.URL_ZHIJIEFUKUAN, true);
			}
		});
		builder.setNeutralButton("线下交易", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dingdancaozuo(MyUrl.URL_XIANXIAJIAOYI, true);
			}
		});
		builder.setNegativeButton("取消订单", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling passes jieshu false, so a successful cancel leaves the detail page
				// open.
				dingdancaozuo(MyUrl.URL_QUXIAODINGDAN, false);
			}
		});
		builder.show();
	}

	/**
	 * 对刚下的订单付款、线下交易或取消
	 * @param url 接口地址
	 * @param jieshu 成功后是否关闭本页
	 */
	private void dingdancaozuo(String url, final boolean jieshu) {
		RequestParams params = new RequestParams();
		params.put("ddId", ddId);
		HttpUtils.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				System.out.println(response.toString());
				try {
					JSONObject obj = response.getJSONObject(0);
					String resultinfo = obj.getString("resultinfo");
					String resultcode = obj.getString("resultcode");
					// resultinfo is shown for every response. Closing needs both success and
					// jieshu: a successful balance payment closes the page, a successful cancel
					// does not.
					Toast.show(GoodsDetailActivity.this, resultinfo, 1);
					if (resultcode.equals("0") && jieshu) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(GoodsDetailActivity.this, "无法连接服务器", 1);
			}
		});
	}
}
