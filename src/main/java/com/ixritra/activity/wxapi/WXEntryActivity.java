/*
 * Receives WeChat SDK callbacks for the app and finishes a WeChat login in three steps. onCreate
 * dismisses LoginActivity's progress dialog and hands the launching intent to the IWXAPI, which
 * calls onResp. For a successful SendAuth response, the code is exchanged for access_token and
 * openid, and then shouquan posts both to the app server. Result "0" marks Global.LOGIN_SUCCESS,
 * returns phone and id through LoginActivity's result, closes it and sets id as the JPush alias.
 * Result "2" opens WeixinyanzhengActivity instead. LoginActivity.instance must be set before this
 * activity starts.
 */
package com.ixritra.activity.wxapi;

import com.ixritra.bean.MyUrl;

import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.ixritra.activity.LoginActivity;
import com.ixritra.activity.WeixinyanzhengActivity;
import com.ixritra.utils.Global;
import com.ixritra.utils.HttpUtils;
import com.ixritra.utils.Toast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends WechatHandlerActivity implements
		IWXAPIEventHandler {
	private IWXAPI api;
	/**
	 * The result code placed on LoginActivity after a successful login. It is public, static and
	 * not final.
	 */
	public static int RESULT_YES = 300;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Dereferences LoginActivity.instance and its pgweixin, so the login screen must still
		// exist when WeChat returns here.
		LoginActivity.instance.pgweixin.dismiss();
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, LoginActivity.APP_ID, false);

		// Dispatches the incoming intent to onReq or onResp on this handler.
		api.handleIntent(getIntent(), this);

	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq arg0) {

	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		Bundle bundle = new Bundle();
		// Only ERR_OK is acted on; cancelled, denied and other codes fall to default and do
		// nothing.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// 分享等其他请求的成功回应没有code
			if (!(resp instanceof SendAuth.Resp)) {
				break;
			}
			// 得到code
			String code = ((SendAuth.Resp) resp).code;
			System.out.println("上面的code就是接入指南里要拿到的code");
			// 第二步通过Code获取Access_Token
			RequestParams params = new RequestParams();
			// These four fields are the OAuth authorization-code exchange parameters: app id,
			// secret, the code just received and grant_type authorization_code.
			params.put("appid", "YOUR_WECHAT_APP_ID");
			params.put("secret", "YOUR_WECHAT_APP_SECRET");
			params.put("code", code);
			params.put("grant_type", "authorization_code");
			HttpUtils.post(MyUrl.URL_WEIXINHUOQUTOKEN, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Toast.show(WXEntryActivity.this, "无法连接服务器",
									1);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							try {
								// Both access_token and openid are required. A reply without
								// either one makes getString throw, the exception is printed, and
								// the login goes no further.
								String access_token = response
										.getString("access_token");
								String openid = response.getString("openid");
								System.out.println("发生的卷发"
										+ "发动机萨法律法" + openid);
								shouquan(access_token, openid);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						};
					});

			break;

		default:
			
			break;
		}
	}

	private void shouquan(final String access_token, final String openid) {
		// 第三步去验证你是不是授权用户
		RequestParams params = new RequestParams();
		params.put("openid", openid);
		params.put("access_token", access_token);
		params.put("shebei", "1");
		HttpUtils.post(MyUrl.URL_API_WEIXINSHOUQUAN, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.show(WXEntryActivity.this, "无法连接服务器",
								1);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println(response.toString());
						String resultinfo;
						String resultcode;
						try {
							resultinfo = response.getString("resultinfo");
							resultcode = response.getString("resultcode");
							// Code "0" means the server accepted this WeChat account; the reply
							// must then also carry "ID" and "iphone".
							if (resultcode.equals("0")) {
								Toast.show(WXEntryActivity.this,
										resultinfo, 1);
								String id = response.getString("ID");
								String phone = response.getString("iphone");
								Global.LOGIN_SUCCESS = "success";
								Intent intent = new Intent();
								intent.putExtra("phone",
										phone);
								intent.putExtra("id", id);
								// The result is set before LoginActivity finishes, so its caller
								// receives RESULT_YES together with phone and id.
								LoginActivity.instance.setResult(RESULT_YES,intent);
								// The alias call is asynchronous; LoginActivity is finished on the
								// next line without waiting for its outcome.
								setbieming(id);
								LoginActivity.instance.finish();
							} else if (resultcode.equals("2")) {
								Toast.show(WXEntryActivity.this,
										resultinfo, 1);
								Intent intent = new Intent(
										WXEntryActivity.this,
										WeixinyanzhengActivity.class);
								intent.putExtra("openid", openid);
								intent.putExtra("access_token", access_token);
								startActivity(intent);
							} else {
								Toast.show(WXEntryActivity.this,
										resultinfo, 1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		// Starts the app through its own launcher intent, bringing it to the front.
		Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(
				getPackageName());
		startActivity(iLaunchMyself);
	}

	// 显示微信传来的扩展信息
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// Only messages carrying a WXAppExtendObject are handled; their extInfo is toasted.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.show(WXEntryActivity.this, obj.extInfo, 0);
		}
	}
	
	private void setbieming(final String id) {
		// On alias code 0 this activity finishes. Any other code calls shanchuzhuce with the same
		// id, and this activity stays open.
		JPushInterface.setAlias(this, id, new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				if (code == 0) {
					// 保存成功
					WXEntryActivity.this.finish();
				} else {
					// 不成功=====删除注册信息
					shanchuzhuce(id);
				}
			}
		});
	}

	private void shanchuzhuce(String id) {

	}
}
