/*
 * Lists services fetched from the server and opens a further list for the one tapped. onCreate
 * wires the views, then initdata posts a single request. On result code "0", shujujiexi turns the
 * yslblt array into Yanshen items and installs the adapter. onItemClick passes the tapped item's
 * id as the extra "id" to FuwuliebiaoActivity.
 */
package com.ixritra.activity;

import com.ixritra.bean.MyUrl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixritra.adapter.YanshenAdapter;
import com.ixritra.model.Yanshen;
import com.ixritra.utils.HttpUtils;
import com.ixritra.utils.Toast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YanshenActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private LinearLayout btnback;
    /**
     * Null until a successful response is parsed; until then the list has no adapter, so no item
     * can be clicked.
     */
    private List<Yanshen> data;
    private YanshenAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_yanshen);
        InitView();
        initdata();
    }

    private void initdata() {
        RequestParams params = new RequestParams();
        HttpUtils.post(MyUrl.URL_API_YANSHEN, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.show(YanshenActivity.this, "无法连接服务器", 1);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                System.out.println(response.toString());
                try {
                    JSONObject obj = response.getJSONObject(0);
                    String resultinfo = obj.getString("resultinfo");
                    String resultcode = obj.getString("resultcode");
                    // resultinfo is shown for every parsed response, success included; only code
                    // "0" builds the list.
                    Toast.show(YanshenActivity.this, resultinfo, 1);
                    if (resultcode.equals("0")) {
                        shujujiexi(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 数据解析
     */
    private void shujujiexi(JSONObject obj) {
        try {
            // Each element supplies an icon URL, a title, an intro and an id, passed to Yanshen in
            // that order. A missing key throws JSONException, caught below, which leaves the list
            // without an adapter.
            JSONArray arr = obj.getJSONArray("yslblt");
            data = new ArrayList<Yanshen>();
            for (int i = 0; i < arr.length(); i++) {
                String imurl = arr.getJSONObject(i).getString("ysfwlbtb");
                String tvbiaoti = arr.getJSONObject(i).getString("ysfwlbName");
                String tvneirong = arr.getJSONObject(i).getString("ysfwlbjj");
                String fuwuid = arr.getJSONObject(i).getString("ysfwlbId");
                Yanshen yanshen = new Yanshen(imurl, tvbiaoti, tvneirong, fuwuid);
                data.add(yanshen);
            }
            // A new adapter over the fresh list replaces any previous one.
            adapter = new YanshenAdapter(this, data);
            listView.setAdapter(adapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void InitView() {
        btnback = (LinearLayout) findViewById(R.id.yanshen_btn_back);
        listView = (ListView) findViewById(R.id.yanshen_listview);
        btnback.setOnClickListener(this);
        listView.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yanshen_btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(YanshenActivity.this, FuwuliebiaoActivity.class);
        // position indexes data directly, since the adapter was built from the same list.
        intent.putExtra("id", data.get(position).getFuwuid());
        startActivity(intent);

    }

}
