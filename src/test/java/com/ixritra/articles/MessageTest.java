package com.ixritra.articles;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixritra.activity.MessageActivity;
import com.ixritra.activity.R;
import com.ixritra.activity.ZixunActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MessageTest extends ListsBase {
	/** As its callers start it: no extras. */
	static MessageActivity openMessage() {
		return open(MessageActivity.class, new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
	}

	static int side(ListView lines, int position) {
		return ((LinearLayout) lines.getChildAt(position - lines.getFirstVisiblePosition())).getGravity()
				& Gravity.HORIZONTAL_GRAVITY_MASK;
	}

	@Test
	public void showsTheLatestConversationAndSends() throws Exception {
		loginAs("13800000001", "123456");
		MessageActivity m = openMessage();
		ListView lines = (ListView) m.findViewById(R.id.message_list);
		await(() -> rows(lines) == 2);
		idle(50);
		assertEquals("回收商老王", text(m, R.id.message_tv_name));
		assertEquals("旧书多少钱一斤", rowText(lines, 0, R.id.chat_item_tv_neirong));
		assertEquals(Gravity.RIGHT, side(lines, 0));
		assertEquals("八毛一斤", rowText(lines, 1, R.id.chat_item_tv_neirong));
		assertEquals(Gravity.LEFT, side(lines, 1));

		click(m, R.id.message_btn_fasong);
		awaitToast("请输入消息");
		EditText et = (EditText) m.findViewById(R.id.message_et_neirong);
		et.setText("周六来收吧");
		click(m, R.id.message_btn_fasong);
		await(() -> rows(lines) == 3);
		idle(50);
		assertEquals("周六来收吧", rowText(lines, 2, R.id.chat_item_tv_neirong));
		assertEquals(Gravity.RIGHT, side(lines, 2));
		assertEquals("", et.getText().toString());
		JSONObject line = backend.db.getJSONObject("articles").getJSONArray("zixun").getJSONObject(1)
				.getJSONArray("liaotian").getJSONObject(2);
		assertEquals("2 周六来收吧", line.getString("zxbs") + " " + line.getString("zxnr"));
	}

	@Test
	public void openChatMovesItToThatCounterpart() {
		loginAs("13800000001", "123456");
		MessageActivity m = openMessage();
		ListView lines = (ListView) m.findViewById(R.id.message_list);
		await(() -> rows(lines) == 2);
		ZixunActivity zixun = open(ZixunActivity.class, null);
		ListView lv = (ListView) zixun.findViewById(R.id.zixun_list);
		await(() -> rows(lv) == 3);
		idle(50);
		lv.getChildAt(2).findViewById(R.id.btn).performClick();
		await(() -> text(m, R.id.message_tv_name).equals("回收商小李"));
		idle(50);
		assertEquals("收，五十元", rowText(lines, 1, R.id.chat_item_tv_neirong));
	}
}
