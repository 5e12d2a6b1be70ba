/*
 * Stand-in for the video recorder library around the camera (a device). "保存" keeps a small
 * video file and its thumbnail in the app's files and sends the "KEEPVIDEO" broadcast with
 * imagePath and path, as the recorder does when the user keeps a recording.
 */
package com.qd.recorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FFmpegRecorderActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button keep = new Button(this);
		keep.setText("保存");
		keep.setId(android.R.id.button1);
		keep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keep();
			}
		});
		setContentView(keep);
	}

	private void keep() {
		long now = System.currentTimeMillis();
		File video = new File(getFilesDir(), "video_" + now + ".mp4");
		File thumb = new File(getFilesDir(), "video_" + now + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(video);
			out.write(("recorded " + now).getBytes("UTF-8"));
			out.close();
			Bitmap bm = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			bm.eraseColor(Color.DKGRAY);
			out = new FileOutputStream(thumb);
			bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		Intent intent = new Intent("KEEPVIDEO");
		intent.putExtra("imagePath", thumb.getAbsolutePath());
		intent.putExtra("path", video.getAbsolutePath());
		sendBroadcast(intent);
		finish();
	}
}
