/*
 * Shows a list of five game entries and downloads a game package from MyUrl.URL_GAME_XIAZAI to a
 * fixed file on external storage, then opens the package installer. A tap reaches click through
 * GameAdapter.Callback, DownloadGames checks connectivity and records the running position in
 * Global, and DownloadTask streams the file while reporting progress to a notification. The task
 * posts status changes to myHandler, which updates the matching Game and rebuilds the adapter. The
 * count field gates downloads to one at a time, and fileLength and total are shared between the
 * task and the activity.
 */
package com.ixritra.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixritra.adapter.GameAdapter;
import com.ixritra.bean.MyUrl;
import com.ixritra.model.Game;
import com.ixritra.model.Tag;
import com.ixritra.ui.MyAlertDialog;
import com.ixritra.utils.Global;
import com.ixritra.utils.NetworkState;
import com.ixritra.utils.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameActivity extends Activity implements View.OnClickListener,
		GameAdapter.Callback {
	/**
	 * Download states stored in each Game and sent as the "obj" value; XIAZAIZHONG is also stored
	 * as "zhuangtai" in Global.getisDownload.
	 */
	private static final int XIAZAI = 0;
	private static final int XIAZAIZHONG = 1;
	private static final int YIXIAZAI = 2;
	private LinearLayout btnback;
	private Notification.Builder mBuilder;
	private NotificationManager mNotificationManager = null;
	private int RESULT_OK = 200;
	private int PROGRESS_ID = 1;
	private int PROGRESS_ID1 = 2;
	private int FAIL = 2;
	private int max;
	/**
	 * click raises this on every tap and starts a download only while it is at most 1. It goes
	 * back to 0 on a declined dialog, no network, a caught failure or a completed download.
	 * initdata sets it to 1 when Global shows a download in progress.
	 */
	private int count = 0;
	private ListView listView;
	private List<Game> data;
	private GameAdapter adapter;
	/**
	 * Expected byte count and bytes written so far, both written on the background thread and
	 * compared in onProgressUpdate and onPostExecute to decide whether the download finished.
	 */
	private int fileLength = 0;
	private int total = 0;
	private File updateDir = null;
	private File updateFile = null;
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;
	private ConnectivityManager manager;

	/**
	 * Applies a status on the UI thread: "obj" holds one of the three states and "weizhi" the list
	 * position. Each handled case sets that Game's state, then builds a new adapter over the same
	 * list so the rows redraw. The local Bundle named data shadows the list field, so the list is
	 * reached through GameActivity.this.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (data.getInt("obj")) {
			case XIAZAI:
				GameActivity.this.data.get(data.getInt("weizhi"))
						.setIsDownload(XIAZAI);
				adapter = new GameAdapter(GameActivity.this,
						GameActivity.this.data, GameActivity.this);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;

			case XIAZAIZHONG:
				GameActivity.this.data.get(data.getInt("weizhi"))
						.setIsDownload(XIAZAIZHONG);
				adapter = new GameAdapter(GameActivity.this,
						GameActivity.this.data, GameActivity.this);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			case YIXIAZAI:
				GameActivity.this.data.get(data.getInt("weizhi"))
						.setIsDownload(YIXIAZAI);
				adapter = new GameAdapter(GameActivity.this,
						GameActivity.this.data, GameActivity.this);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		// InitView must run first because initdata sets the adapter on listView.
		InitView();
		initdata();
	}

	private void initdata() {
		data = new ArrayList<Game>();
		DownloadTask task1 = new DownloadTask();
		// Builds five entries that all share one download address and one local file path; the
		// type cycles 0, 1, 2, 0, 1 from i % 3.
		for (int i = 0; i < 5; i++) {
			// 图片URL
			String tupianurl = "图片url" + i;
			// 下载地址
			String xiazaidizhi = MyUrl.URL_GAME_XIAZAI;
			// 游戏名称
			String name = "石漠化小游戏" + i;
			// 类型
			int free = i % 3;
			// 是否已下载
			int isDownload = XIAZAI;
			// 本地apk存放地址
			File file = new File(Environment.getExternalStorageDirectory(),
					"/game_download.apk");

			// With no saved state in Global, only row 0 can show YIXIAZAI, and only when the apk
			// file already exists. If Global holds XIAZAIZHONG for position i, that row shows
			// XIAZAIZHONG and count becomes 1, so further taps are refused.
			if (Global.getisDownload.get("zhuangtai") == null
					|| Global.getisDownload.get("weizhi") == null) {
				if (file.exists() && i == 0) {
					if (i == 0) {
						isDownload = YIXIAZAI;
					}

				} else {
					isDownload = XIAZAI;
				}
			} else if (Global.getisDownload.get("zhuangtai") == XIAZAIZHONG
					&& Global.getisDownload.get("weizhi") == i) {
				isDownload = XIAZAIZHONG;
				count = 1;
			} else if (file.exists() && i == 0) {
				if (i == 0) {
					isDownload = YIXIAZAI;
				}

			} else {
				isDownload = XIAZAI;
			}

			Game game = new Game(tupianurl, xiazaidizhi, name, free, isDownload);

			data.add(game);
		}
		adapter = new GameAdapter(this, data, this);
		listView.setAdapter(adapter);
	}

	private void InitView() {
		listView = (ListView) this.findViewById(R.id.xiaoyouxi_listview);
		btnback = (LinearLayout) this.findViewById(R.id.xiaoyouxi_btn_back);
		btnback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.xiaoyouxi_btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void click(View v) {
		// Tag carries the tapped row position and its view holder; positions 0 to 4 all go through
		// the same gate.
		Tag tag = (Tag) v.getTag();
		tag.getPosition();
		tag.getViewHolder();
		System.out.println("获取到当前的item值为" + tag.getPosition());
		switch (tag.getPosition()) {
		case 0:
			// Example: the first tap raises count from 0 to 1 and starts the download; a second
			// tap before a reset makes it 2, so only the toast appears and, for row 0, the
			// download control stops taking clicks.
			count += 1;
			if (count <= 1) {
				DownloadGames(tag, PROGRESS_ID);
			} else {
				tag.getViewHolder().download.setClickable(false);
				Toast.show(GameActivity.this, "请等待当前任务下载完", 0);
			}

			break;

		case 1:
			count += 1;
			if (count <= 1) {
				// Every row passes PROGRESS_ID, so all downloads share notification id 1.
				DownloadGames(tag, PROGRESS_ID);
			} else {
				Toast.show(GameActivity.this, "请等待当前任务下载完", 0);
			}

			break;

		case 2:
			count += 1;
			if (count <= 1) {
				DownloadGames(tag, PROGRESS_ID);
			} else {
				Toast.show(GameActivity.this, "请等待当前任务下载完", 0);
			}

			break;
		case 3:
			count += 1;
			if (count <= 1) {
				DownloadGames(tag, PROGRESS_ID);
			} else {
				Toast.show(GameActivity.this, "请等待当前任务下载完", 0);
			}

			break;
		case 4:
			count += 1;
			if (count <= 1) {
				DownloadGames(tag, PROGRESS_ID);
			} else {
				Toast.show(GameActivity.this, "请等待当前任务下载完", 0);
			}

			break;

		default:

			break;
		}
	}

	/**
	 * Records the position and XIAZAIZHONG in Global before the connection type is checked, so
	 * initdata can restore the in-progress row when the activity is created again.
	 */
	private void DownloadGames(final Tag tag, final int id) {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (NetworkState.isNetworkAvailable(GameActivity.this)) {
			DownloadTask task = null;
			HashMap map = new HashMap<String, Integer>();
			map.put("weizhi", tag.getPosition());
			map.put("zhuangtai", XIAZAIZHONG);
			Global.setGetisDownload(map);

			// 获取当前连接的网络状态
			manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			// 判断移动数据的获取状态(只有wifi的设备没有移动数据)
			NetworkInfo yidong = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// Devices without mobile data have no mobile NetworkInfo, so the state stays null and
			// the mobile branch is skipped.
			NetworkInfo.State yidongshuju = yidong == null ? null : yidong.getState();
			// 判断wifi的获取状态
			NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
					.getState();
			// On mobile data the task starts only from the positive button; the negative button
			// resets count so another tap can try again.
			if (yidongshuju == NetworkInfo.State.CONNECTED
					|| yidongshuju == NetworkInfo.State.CONNECTING) {
				Toast.show(GameActivity.this, "当前状态为数据连接", 0);
				final MyAlertDialog builder = new MyAlertDialog(
						GameActivity.this);
				builder.setMessage("当前网络为数据连接是否继续");
				builder.setPositiveButton("继续", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						builder.dismiss();
						if (id == PROGRESS_ID) {
							DownloadTask task = new DownloadTask(
									GameActivity.this, id, tag);
							task.DIZHI = MyUrl.URL_GAME_XIAZAI;
							task.execute(task.DIZHI);
						}

					}
				});
				builder.setNegativeButton("否", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						count = 0;
						builder.dismiss();

					}
				});
			}
			// On Wi-Fi the task starts at once with no prompt.
			if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
				Toast.show(GameActivity.this, "当前网络状态为wifi连接", 0);

				// 下载地址
				task = new DownloadTask(GameActivity.this, id, tag);
				task.DIZHI = MyUrl.URL_GAME_XIAZAI;
				task.execute(task.DIZHI);
			}
		} else {
			// Without a network the gate is reopened so the user can retry.
			count = 0;
			Toast.show(GameActivity.this, "当前网络不可用", 0);
			return;
		}
	}

	/**
	 * Runs one download off the UI thread; context, id and tag must come from the three-argument
	 * constructor because onPreExecute reads tag and context. DIZHI holds the URL passed to
	 * execute.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, String> {

		private Context context;
		private PowerManager.WakeLock mWakeLock;
		private int id;
		private Tag tag;
		public String DIZHI = "";

		public DownloadTask() {

		}

		public DownloadTask(Context context, int id, Tag tag) {
			this.context = context;
			this.id = id;
			this.tag = tag;
		}

		@Override
		protected String doInBackground(String... sUrl) {
			InputStream input = null;
			OutputStream output = null;
			HttpURLConnection connection = null;
			try {
				URL url = new URL(sUrl[0]);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();

				// A non-200 response becomes an IOException so it takes the same failure path as a
				// network error.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("Server returned HTTP "
							+ connection.getResponseCode() + " "
							+ connection.getResponseMessage());
				}

				fileLength = connection.getContentLength();

				input = connection.getInputStream();
				// 保存APK文件到自定义文件夹
				String fname = Environment.getExternalStorageDirectory() + "/game_download.apk";
				output = new FileOutputStream(fname);

				// 1 MiB read buffer; the local data and count shadow the activity fields inside
				// this try block.
				byte data[] = new byte[1048576];// 大小为1M
				int count;
				while ((count = input.read(data)) != -1) {
					// A cancelled task returns here; the finally block still closes the streams,
					// and AsyncTask skips onPostExecute for a cancelled task.
					if (isCancelled()) {
						input.close();
						return null;
					}
					total += count;
					// 下载进度
					if (fileLength > 0) {
						System.out.println("已下载量" + total);
					}

					// publishing the progress....
					publishProgress((int) ((double) total / fileLength * 100.0));
					output.write(data, 0, count);
				}
			} catch (Exception e) {
				// Clears Global to position 0 and state 0, marks the download finished, turns the
				// notification into a dismissible failure message and zeroes the shared counters.
				// The try block's local count is out of scope here, so count = 0 resets the
				// activity's gate. With fileLength now 0, onPostExecute sets the row back to
				// XIAZAI.
				HashMap map = new HashMap<String, Integer>();
				map.put("weizhi", 0);
				map.put("zhuangtai", 0);
				Global.setGetisDownload(map);
				Global.setIsDownloadedFinish(true);
				mBuilder.setContentText("下载失败，请重新下载");
				mBuilder.setProgress(0, 0, false);
				mBuilder.setAutoCancel(true);
				mNotificationManager.notify(id, mBuilder.build());
				fileLength = 0;
				total = 0;
				count = 0;
				// 将返回值返回给onPostExecute()方法，以便判断
				return null;
			} finally {
				// Close errors are ignored; the connection is released after the streams.
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (IOException ignored) {
				}

				if (connection != null)
					connection.disconnect(); // 关闭连接
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the download: marks the row XIAZAIZHONG and creates the
			// builder that the later callbacks reuse.
			Global.setIsDownloadedFinish(false);
			Message message = GameActivity.this.myHandler.obtainMessage();
			Bundle b1 = new Bundle();
			b1.putInt("weizhi", tag.getPosition());
			b1.putInt("obj", XIAZAIZHONG);
			message.setData(b1);
			message.sendToTarget();
			mBuilder = new Notification.Builder(context).setContentTitle("游戏下载")
					.setContentText("游戏下载中。。.")
					.setSmallIcon(R.drawable.ic_launcher)
					.setWhen(System.currentTimeMillis());

		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Once total reaches a nonzero fileLength the row shows YIXIAZAI and Global is
			// cleared; otherwise the bar shows total out of fileLength bytes.
			if (fileLength <= total && fileLength != 0 & total != 0) {
				Message message = GameActivity.this.myHandler.obtainMessage();
				Bundle b1 = new Bundle();
				b1.putInt("weizhi", tag.getPosition());
				b1.putInt("obj", YIXIAZAI);
				message.setData(b1);
				message.sendToTarget();
				HashMap map = new HashMap<String, Integer>();
				map.put("weizhi", 0);
				map.put("zhuangtai", 0);
				Global.setGetisDownload(map);
				mBuilder.setContentText("APP文件下载完成!");
				mBuilder.setProgress(0, 0, false);

			} else {
				mBuilder.setContentText("下载进度：" + progress[0] + "%");
				mBuilder.setProgress(fileLength, total, false);
			}
			// Each update reposts under the same id, replacing the previous notification.
			mBuilder.setOngoing(true);
			mNotificationManager.notify(id, mBuilder.build());
		}

		@Override
		protected void onPostExecute(String result) {
			// A download counts as complete only when both counters are nonzero and total has
			// reached fileLength; it then resets the gate and counters, marks the row YIXIAZAI and
			// opens the saved file with the package-archive MIME type.
			if (fileLength <= total && fileLength != 0 && total != 0) {
				count = 0;
				Message message = GameActivity.this.myHandler.obtainMessage();
				Bundle b1 = new Bundle();
				b1.putInt("weizhi", tag.getPosition());
				b1.putInt("obj", YIXIAZAI);
				message.setData(b1);
				message.sendToTarget();
				updateDir = new File(Environment.getExternalStorageDirectory(),
						"/game_download.apk");
				Uri uri = Uri.fromFile(updateDir);
				Global.setIsDownloadedFinish(true);
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				startActivity(intent);
				// The progress notification is cancelled after the installer is launched.
				mNotificationManager.cancel(id);
				fileLength = 0;
				total = 0;
				DIZHI = null;
				if (result != null) {

					Toast.show(context, "游戏下载失败，请重新下载 " + result, 1);
				} else {

					Toast.show(context, "游戏下载成功，请点击通知栏安装", 0);
				}
			} else {
				// Any other outcome, including a caught failure that zeroed the counters, returns
				// the row to XIAZAI.
				Message message = GameActivity.this.myHandler.obtainMessage();
				Bundle b1 = new Bundle();
				b1.putInt("weizhi", tag.getPosition());
				b1.putInt("obj", XIAZAI);
				message.setData(b1);
				message.sendToTarget();
			}

		}
	}
}
