package com.ixritra.articles;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ListView;

import com.ixritra.activity.MessageActivity;
import com.ixritra.activity.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MessageTest extends ListsBase {
	/** As its callers start it: no extras. */
	static MessageActivity openMessage() {
		return open(MessageActivity.class, new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
	}

	@Test
	public void aSentLineIsStoredAndShownOnTheCustomersRight() throws Exception {
		loginAs("13800000001", "123456");
		MessageActivity m = openMessage();
		ListView lines = (ListView) m.findViewById(R.id.message_list);
		await(() -> rows(lines) == 2);
		click(m, R.id.message_btn_fasong);
		awaitToast("请输入消息");
		((EditText) m.findViewById(R.id.message_et_neirong)).setText("周六来收吧");
		click(m, R.id.message_btn_fasong);
		// The screen opens with two seeded lines, so the sent one is row 2.
		await(() -> rows(lines) == 3);
		idle(50);
		assertEquals("周六来收吧", rowText(lines, 2, R.id.chat_item_tv_neirong));
		assertEquals(Gravity.RIGHT, side(lines, 2));
		JSONObject line = chatLine(1, 2);
		assertEquals("2 周六来收吧", line.getString("zxbs") + " " + line.getString("zxnr"));
	}
}
