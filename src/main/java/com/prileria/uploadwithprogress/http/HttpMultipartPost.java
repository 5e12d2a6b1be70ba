/*
 * Uploads one item as a multipart POST in the background while a horizontal progress dialog shows
 * the percent sent. The constructor stores the form values, and onPreExecute shows the dialog.
 * doInBackground builds the parts from those values, the shared Bimp.tempSelectBitmap photo list
 * and an optional video file, then returns the reply text, or null if anything throws.
 * onPostExecute reads the first object of the reply's JSON array. A resultcode of "0" clears the
 * shared photo list and opens a dialog leading to one of two activities; any other code toasts
 * resultinfo.
 */
package com.prileria.uploadwithprogress.http;

import com.ixritra.bean.MyUrl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ixritra.activity.DaijiaofeiActivity;
import com.ixritra.activity.JiaofeiZLActivity;
import com.ixritra.utils.Bimp;
import com.ixritra.utils.HttpUtils;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class HttpMultipartPost extends AsyncTask<String, Integer, String> {

	private Context context;
	/**
	 * Consumes a back press whose repeat count is zero, so back does not close the success dialog.
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			}
			return false;
		}
	};
	private ProgressDialog pd;
	/**
	 * Byte length of the whole multipart body; it is set just before execute so the progress
	 * callback can divide by it.
	 */
	private long totalSize;
	private String zhonglei;
	private String pingpai;
	private String guige;
	private String nianxian;
	private String isuse;
	private String miaoshu;
	private String zdjgZhi;
	private String videopath;

	public HttpMultipartPost(Context context, String zhonglei, String pingpai,
			String guige, String nianxian, String isuse, String miaoshu,
			String zdjgZhi, String videopath) {
		this.context = context;
		this.zhonglei = zhonglei;
		this.pingpai = pingpai;
		this.guige = guige;
		this.nianxian = nianxian;
		this.isuse = isuse;
		this.miaoshu = miaoshu;
		this.zdjgZhi = zdjgZhi;
		this.videopath = videopath;
	}

	@Override
	protected void onPreExecute() {
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected String doInBackground(String... params) {
		String serverResponse = null;
		HttpClient httpClient = HttpUtils.getHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(
				MyUrl.URL_API_SHANGCHUANSHUJU);
		try {
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {

						@Override
						public void transferred(long num) {
							// Turns bytes written into a percent; for example, 512 of 2048 bytes
							// gives 25.
							publishProgress((int) ((num / (float) totalSize) * 100));
						}

					});
			multipartContent.addPart("wupinId", new StringBody(this.zhonglei,
					Charset.forName("UTF-8")));
			multipartContent.addPart("pinpai", new StringBody(this.pingpai,
					Charset.forName("UTF-8")));
			multipartContent.addPart("guige", new StringBody(this.guige,
					Charset.forName("UTF-8")));
			// Sends nianxian without its last character, so "5y" becomes "5". An empty nianxian
			// throws here, and the catch turns that into a null result.
			multipartContent.addPart(
					"synx",
					new StringBody(nianxian.substring(0,
							nianxian.length() - 1), Charset.forName("UTF-8")));
			multipartContent.addPart("miaoshu", new StringBody(this.miaoshu,
					Charset.forName("UTF-8")));
			// Tells the server how many photo parts, numbered from file0, follow.
			multipartContent.addPart("zhaopianlt", new StringBody(String.valueOf(Bimp.tempSelectBitmap.size()), Charset.forName("UTF-8")));
			// "1" sends 是 and "2" sends 否; any other value leaves the sfrnsy part out.
			if(isuse.equals("1")){
				multipartContent.addPart("sfrnsy", new StringBody("是", Charset.forName("UTF-8")));
			}
			else if(isuse.equals("2")){
				multipartContent.addPart("sfrnsy", new StringBody("否", Charset.forName("UTF-8")));
			}
			// An empty zdjgZhi is left out rather than sent blank.
			if (zdjgZhi.length() != 0) {
				multipartContent.addPart("zdjgZhi", new StringBody(this.zdjgZhi,
						Charset.forName("UTF-8")));
			}
			if (Bimp.tempSelectBitmap.size() > 0) {
				for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
					String file = "file" + i;
					Log.e("传值列表", Bimp.tempSelectBitmap.get(i).getImagePath());
					// Each photo goes as its own part, named by its list index: file0, file1 and
					// so on.
					multipartContent.addPart(file, new FileBody(new File(
							Bimp.tempSelectBitmap.get(i).getImagePath())));
				}
			}
			// The string "novideo" means no video part is attached.
			if (!this.videopath.equals("novideo")) {
				multipartContent.addPart("video", new FileBody(new File(
						this.videopath)));
			}
			// Must be read after every part is added and before execute, since the transfer
			// callbacks fire while the body is being written.
			totalSize = multipartContent.getContentLength();
			httpPost.setEntity(multipartContent);
			HttpResponse response = httpClient
					.execute(httpPost, httpContext);
			// Reads the whole reply body as a string; onPostExecute parses this value.
			serverResponse = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serverResponse;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		pd.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		System.out.println("result: " + result);
		if (result == null) {
			// doInBackground got no reply: the server was not reached or a file could not be read.
			Toast.makeText(this.context, "上传失败", Toast.LENGTH_SHORT).show();
			pd.dismiss();
			return;
		}
		try {
			// Expects a JSON array whose first object has resultcode and resultinfo. Any other
			// shape throws JSONException, which leads to the failure toast.
			JSONArray jsonarray = new JSONArray(result);
			JSONObject jsonobj = jsonarray.getJSONObject(0);
			String resultcode = jsonobj.getString("resultcode");
			String resultinfo = jsonobj.getString("resultinfo");
			// Only "0" counts as success; the dialog's two buttons then decide the next screen.
			if (resultcode.equals("0")) {
				// The picked photos went with this item, so the next item starts with none.
				Bimp.tempSelectBitmap.clear();
				Bimp.max = 0;
				opendialog();
			} else {
				Toast.makeText(this.context, resultinfo, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this.context, "上传失败", Toast.LENGTH_SHORT).show();
		}
		// Reached after both the success branch and the server-error branch; the null case
		// dismisses earlier and returns.
		pd.dismiss();
	}

	// 选择继续交废还是查看交废状态
	private void opendialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("上传成功！");
		// With the key listener, this dialog can only be left through one of its two buttons.
		builder.setOnKeyListener(keylistener).setCancelable(false);
		builder.setPositiveButton("继续交废",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Starts DaijiaofeiActivity, sends the "closeactivity" broadcast, then
						// finishes the current screen; the cast requires context to be an
						// Activity.
						dialog.dismiss();
						Intent intent = new Intent(context,
								DaijiaofeiActivity.class);
						context.startActivity(intent);
						Intent broadcast = new Intent();
						broadcast.setAction("closeactivity");
						context.sendBroadcast(broadcast);
						((Activity) context).finish();
					}
				});
		builder.setNegativeButton("待交废列表",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent1 = new Intent(context,
								JiaofeiZLActivity.class);
						// Same steps as the positive button, but opens JiaofeiZLActivity with
						// extra "code" set to 1.
						intent1.putExtra("code", 1);
						context.startActivity(intent1);
						Intent broadcast = new Intent();
						broadcast.setAction("closeactivity");
						context.sendBroadcast(broadcast);
						((Activity) context).finish();
					}
				});
		builder.create().show();
	}

	@Override
	protected void onCancelled() {
		System.out.println("cancle");
	}

}
