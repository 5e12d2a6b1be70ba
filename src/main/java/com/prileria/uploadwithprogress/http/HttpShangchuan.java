/*
 * Uploads one item plus dizhi and shijian as a multipart POST to
 * MyUrl.URL_API_JIAOFEIDIANZITIJIAO, with a horizontal progress dialog showing the percent sent.
 * The constructor stores its context and ten strings. doInBackground turns these values, the
 * shared Bimp.tempSelectBitmap photos and an optional video into parts, then returns the reply
 * text, or null if anything throws. onPostExecute takes the first object of the reply's JSON
 * array. A resultcode of "0" empties the shared photo list and offers two next screens; any other
 * code toasts resultinfo.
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
public class HttpShangchuan extends AsyncTask<String, Integer, String>{
	private Context context;
	private ProgressDialog pd;
	private long totalSize;
	private String zhonglei;
	private String pingpai;
	private String guige;
	private String nianxian;
	private String isuse;
	private String miaoshu;
	private String zdjgZhi;
	private String videopath;
	/**
	 * Sent as jiaofeidzId, while shijian is sent as yjfsj. These two are the only parts this body
	 * has that HttpMultipartPost's body lacks.
	 */
	private String dizhi;
	private String shijian;
	/**
	 * Swallows a back press whose repeat count is zero, so back cannot leave the success dialog.
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getRepeatCount() == 0) {
                        return true;
                }
                return false;
        }
};

	public HttpShangchuan(Context context, String zhonglei, String pingpai,
			String guige, String nianxian, String isuse, String miaoshu,
			String zdjgZhi, String videopath, String dizhi, String shijian) {
		this.context = context;
		this.zhonglei = zhonglei;
		this.pingpai = pingpai;
		this.guige = guige;
		this.nianxian = nianxian;
		this.isuse = isuse;
		this.miaoshu = miaoshu;
		this.zdjgZhi = zdjgZhi;
		this.videopath = videopath;
		this.dizhi = dizhi;
		this.shijian = shijian;
	}
	@Override  
	 protected void onPreExecute() {  
		
	    pd = new ProgressDialog(context);  
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); 
        // Kept non-cancelable so the bar stays on screen until onPostExecute dismisses it.
        pd.setCancelable(false);
        pd.show();
	 }  
	@Override
	protected String doInBackground(String... params) {
		    String serverResponse = null;  
		    HttpClient httpClient = HttpUtils.getHttpClient();  
		    HttpContext httpContext = new BasicHttpContext();  
		    HttpPost httpPost = new HttpPost(MyUrl.URL_API_JIAOFEIDIANZITIJIAO);  
		    try {  
		      CustomMultipartEntity multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {  
		       @Override  
		       public void transferred(long num) {  
		        // Percent of the body written; for example, 300 of 1200 bytes gives 25. totalSize
		        // must already hold the full length when this runs.
		        publishProgress((int) ((num / (float) totalSize) * 100));  
		       }  
		      });  
		      //添加参数
		  		multipartContent.addPart("wupinId", new StringBody(this.zhonglei, Charset.forName("UTF-8")));
                multipartContent.addPart("jiaofeidzId", new StringBody(this.dizhi, Charset.forName("UTF-8")));
                multipartContent.addPart("yjfsj", new StringBody(this.shijian, Charset.forName("UTF-8")));
				multipartContent.addPart("pinpai", new StringBody(this.pingpai, Charset.forName("UTF-8")));
				multipartContent.addPart("guige", new StringBody(this.guige, Charset.forName("UTF-8")));
				// Drops the last character of nianxian, so "5y" is sent as "5". An empty string
				// throws, and the catch returns null, which shows the failure toast.
				multipartContent.addPart("synx", new StringBody(nianxian.substring(0, nianxian.length()-1), Charset.forName("UTF-8")));
				multipartContent.addPart("miaoshu", new StringBody(this.miaoshu, Charset.forName("UTF-8")));
				// The photo count tells the server how many parts named file0 onward to expect.
				multipartContent.addPart("zhaopianlt", new StringBody(String.valueOf(Bimp.tempSelectBitmap.size()), Charset.forName("UTF-8")));
				// Maps "1" to 是 and "2" to 否; for any other isuse, no sfrnsy part is sent.
				if(isuse.equals("1")){
					multipartContent.addPart("sfrnsy", new StringBody("是", Charset.forName("UTF-8")));
				}
				else if(isuse.equals("2")){
					multipartContent.addPart("sfrnsy", new StringBody("否", Charset.forName("UTF-8")));
				}
				// zdjgZhi is sent only when non-empty.
				if(zdjgZhi.length()!=0){
				    multipartContent.addPart("zdjgZhi", new StringBody(this.zdjgZhi, Charset.forName("UTF-8")));
				}
				if(Bimp.tempSelectBitmap.size()>0){
					for(int i = 0;i < Bimp.tempSelectBitmap.size();i++){
						String file = "file" + i;
						Log.e("传值列表",Bimp.tempSelectBitmap.get(i).getImagePath());
				        // Part names follow list order, so the third photo is sent as file2.
				        multipartContent.addPart(file, new FileBody(
							new File(Bimp.tempSelectBitmap.get(i).getImagePath())));
					}
				}
				// "novideo" is the marker for no video, and no video part is added.
				if(!this.videopath.equals("novideo")){
				    multipartContent.addPart("video", new FileBody(
						new File(this.videopath)));
				}
		      // Read only after the last part is added and before execute, because the progress
		      // callback divides by it during the write.
		      totalSize = multipartContent.getContentLength();  
		      
		      httpPost.setEntity(multipartContent);  
		      // Uses the client from HttpUtils with a fresh context for this request.
		      HttpResponse response = httpClient.execute(httpPost, httpContext);  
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
	    System.out.println("result: "+result);
	    if (result == null) {
	    	// doInBackground got no reply: the server was not reached or a file could not be read.
	    	Toast.makeText(this.context, "上传失败", Toast.LENGTH_SHORT).show();
	    	pd.dismiss();
	    	return;
	    }
	    try {
			// Only the first array element is read; a reply that is not a JSON array with
			// resultcode and resultinfo ends in the failure toast.
			JSONArray jsonarray = new JSONArray(result);
			JSONObject jsonobj = jsonarray.getJSONObject(0);
			String resultcode = jsonobj.getString("resultcode");
			String resultinfo = jsonobj.getString("resultinfo");
			// "0" is the only success code; it resets the shared photo state before showing the
			// choice dialog.
			if(resultcode.equals("0")){
				// The picked photos went with this item, so the next item starts with none.
				Bimp.tempSelectBitmap.clear();
				Bimp.max = 0;
				opendialog();
			}
			else{
				Toast.makeText(this.context, resultinfo, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this.context, "上传失败", Toast.LENGTH_SHORT).show();
		}
	   // Closes the progress bar after both the success path and the server-error path.
	   pd.dismiss();
	 }
	
	//选择继续交废还是查看交废状态
	 private void opendialog() {
		 AlertDialog.Builder builder = new AlertDialog.Builder(context);
         builder.setMessage("上传成功！");
         // Non-cancelable, so the user must pick one of the two buttons.
         builder.setOnKeyListener(keylistener).setCancelable(false);
		builder.setPositiveButton("继续交废",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens DaijiaofeiActivity, broadcasts "closeactivity", and finishes the
						// current screen; context has to be an Activity for the cast.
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
						Intent intent1 = new Intent(
								context,
								JiaofeiZLActivity.class);
						// Passes "code" 1 to JiaofeiZLActivity; the rest mirrors the positive
						// button.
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
