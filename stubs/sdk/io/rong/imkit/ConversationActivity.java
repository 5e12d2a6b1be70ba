/* Stand-in for the RongCloud IM kit's conversation screen (outside chat service): names the target. */
package io.rong.imkit;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ConversationActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setText("会话：" + getIntent().getStringExtra("targetId"));
		setContentView(tv);
	}
}
