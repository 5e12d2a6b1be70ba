/*
 * Checks that each way a customer reaches the message screen opens the conversation holding a
 * recycler's reply: the message-list tab, a bid sent from GivePayActivity and a rating sent from
 * GetPinjiaActivity. First, reply logs in as a recycler account and sends a line from the
 * recycler's side. Then the customer logs in, and each entry point must end on a MessageActivity
 * whose third line is that reply, drawn on the left. Order ids are read from backend.db so that
 * the screens act on seeded orders with the needed status.
 */
package com.ixritra.articles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.ixritra.activity.GetPinjiaActivity;
import com.ixritra.activity.GivePayActivity;
import com.ixritra.activity.IndexActivity;
import com.ixritra.activity.MessageActivity;
import com.ixritra.activity.R;
import com.ixritra.model.Goods;
import com.ixritra.ui.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The three callers of MessageActivity. Their endpoints (csxxhz, hpchujia, cspingjia, ddlb) and
 * message box are the orders area's part of the stand-in.
 */
public class MessageCallersTest extends ListsBase {
	@Test
	public void sellersReplyBidAndRatingOpenTheLatestConversation() throws Exception {
		// 回收商老王 answers 小绿 in their conversation
		reply("13800000002", "654321", "明天上门");
		JSONObject line = chatLine(1, 2);
		assertEquals("1 明天上门", line.getString("zxbs") + " " + line.getString("zxnr"));

		loginAs("13800000001", "123456");
		IndexActivity index = open(IndexActivity.class, null);
		click(index, R.id.rb2);
		ListView xiaoxi = ((PullToRefreshListView) index.findViewById(R.id.xiaoxi_list)).getRefreshableView();
		await(() -> rows(xiaoxi) > 0);
		xiaoxi.performItemClick(null, 0, 0);
		showsTheReply(follow(index, MessageActivity.class));

		GivePayActivity give = open(GivePayActivity.class, new Intent().putExtra("goods",
				new Goods("null", "null", "null", "null", "null", "null", "null", dingdan("2"))));
		((EditText) give.findViewById(R.id.give_pay_et)).setText("12.5");
		click(give, R.id.give_pay_btn);
		showsTheReply(started(give));

		GetPinjiaActivity pinjia = open(GetPinjiaActivity.class, new Intent().putExtra("dingdanId", dingdan("4")));
		((RatingBar) pinjia.findViewById(R.id.get_pinjia_rb)).setRating(4);
		((EditText) pinjia.findViewById(R.id.get_pinjia_et_pinjia)).setText("很好");
		click(pinjia, R.id.get_pinjia_btn_queding);
		showsTheReply(started(pinjia));
	}

	@Test
	public void aSellersReplyOpensTheConversationItCameFrom() throws Exception {
		reply("13800000002", "654321", "明天上门");
		reply("13800000003", "333333", "后天也行");
		// The second reply, sent from another recycler account, is held at index 3 with ltId 502.
		assertEquals("502", backend.db.getJSONObject("orders").getJSONArray("messages").getJSONObject(3).getString("ltId"));

		loginAs("13800000001", "123456");
		IndexActivity index = open(IndexActivity.class, null);
		click(index, R.id.rb2);
		ListView xiaoxi = ((PullToRefreshListView) index.findViewById(R.id.xiaoxi_list)).getRefreshableView();
		await(() -> rows(xiaoxi) == 5);
		// Row 1 must open the first recycler's conversation and show his name and reply, even
		// though a newer reply from the other account exists.
		xiaoxi.performItemClick(null, 1, 1);
		showsTheReply(follow(index, MessageActivity.class));
	}

	/** A recycler answers in his newest conversation, from his own side of the chat. */
	private static void reply(String phone, String password, String text) {
		loginAs(phone, password);
		MessageActivity m = MessageTest.openMessage();
		ListView lines = (ListView) m.findViewById(R.id.message_list);
		// The recycler's newest conversation holds 2 lines before sending, and the sent line makes
		// 3.
		await(() -> rows(lines) == 2);
		((EditText) m.findViewById(R.id.message_et_neirong)).setText(text);
		click(m, R.id.message_btn_fasong);
		await(() -> rows(lines) == 3);
	}

	private static MessageActivity started(Activity caller) {
		// These screens start MessageActivity some time after the click, so the test waits for the
		// start before following it.
		await(() -> shadowOf(caller).peekNextStartedActivity() != null);
		return follow(caller, MessageActivity.class);
	}

	private static void showsTheReply(MessageActivity m) {
		ListView lines = (ListView) m.findViewById(R.id.message_list);
		await(() -> rows(lines) == 3);
		idle(50);
		assertEquals("回收商老王", text(m, R.id.message_tv_name));
		assertEquals("明天上门", rowText(lines, 2, R.id.chat_item_tv_neirong));
		// LEFT is the side for the other party's lines, as against RIGHT for the customer's own
		// line in MessageTest.
		assertEquals(android.view.Gravity.LEFT, side(lines, 2));
	}

	/** The id of 小绿's first order in this status, as the stand-in holds it. */
	private String dingdan(String status) throws Exception {
		JSONArray all = backend.db.getJSONObject("orders").getJSONArray("ddlb");
		// The loop has no bound. It ends by returning a match, or by the JSONException that
		// getJSONObject throws once i passes the end of the array.
		for (int i = 0; ; i++) {
			JSONObject o = all.getJSONObject(i);
			if (o.getString("userId").equals("1") && o.getString("ddStatus").equals(status)) {
				return o.getString("ddId");
			}
		}
	}
}
