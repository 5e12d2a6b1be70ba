/*
 * Walks a logged-in customer's consultation list, whose three rows show a recycler's name and a
 * last line. The button on row 2 connects and then starts the imkit ConversationActivity with
 * target 3. A tap on the same row opens that conversation's history, with the customer's line on
 * the right and the recycler's on the left.
 */
package com.ixritra.articles;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.Gravity;
import android.widget.ListView;

import com.ixritra.activity.LiaotianjiluActivity;
import com.ixritra.activity.R;
import com.ixritra.activity.ZixunActivity;

import io.rong.imkit.ConversationActivity;

import org.junit.Test;

public class ZixunTest extends ListsBase {
	@Test
	public void consultationsOpenChatAndHistory() {
		loginAs("13800000001", "123456");
		ZixunActivity zixun = open(ZixunActivity.class, null);
		ListView lv = (ListView) zixun.findViewById(R.id.zixun_list);
		await(() -> rows(lv) == 3);
		idle(50);
		assertEquals("回收商老王", rowText(lv, 0, R.id.xiaoyouxi_list_tv_name));
		assertEquals("好的", rowText(lv, 0, R.id.xiaoyouxi_list_tv_mianfei));
		assertEquals("回收商小李", rowText(lv, 2, R.id.xiaoyouxi_list_tv_name));

		// The button sits inside the row, so it is clicked on the row's own view rather than
		// through an item click.
		lv.getChildAt(2).findViewById(R.id.btn).performClick();
		awaitToast("连接成功");
		Intent chat = nextStarted(zixun);
		assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("3", chat.getStringExtra("targetId"));

		lv.performItemClick(lv.getChildAt(2), 2, 2);
		LiaotianjiluActivity history = follow(zixun, LiaotianjiluActivity.class);
		ListView lines = (ListView) history.findViewById(R.id.listview);
		await(() -> rows(lines) == 2);
		idle(50);
		assertEquals("旧电视收吗", rowText(lines, 0, R.id.chat_item_tv_neirong));
		assertEquals("小绿", rowText(lines, 0, R.id.chat_item_tv_name));
		assertEquals(Gravity.RIGHT, side(lines, 0));
		assertEquals("回收商小李", rowText(lines, 1, R.id.chat_item_tv_name));
		assertEquals(Gravity.LEFT, side(lines, 1));
	}
}
