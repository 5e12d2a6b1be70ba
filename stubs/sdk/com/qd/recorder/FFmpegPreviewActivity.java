/*
 * Stand-in for the video recorder library's preview (a device's player): shows the kept file and
 * "删除" sends the "CANCELVIDEO" broadcast.
 */
package com.qd.recorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FFmpegPreviewActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView name = new TextView(this);
		name.setText(getIntent().getStringExtra("path"));
		root.addView(name);
		Button delete = new Button(this);
		delete.setText("删除");
		delete.setId(android.R.id.button2);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendBroadcast(new Intent("CANCELVIDEO"));
				finish();
			}
		});
		root.addView(delete);
		setContentView(root);
	}
}
