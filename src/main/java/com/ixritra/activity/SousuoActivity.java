package com.ixritra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixritra.adapter.MyGAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Search screen. With an empty query the hot-category section shows; once text is typed it is
 * replaced by the result list.
 */
public class SousuoActivity extends Activity implements TextWatcher{

	private EditText et;
	private GridView gv;
	private ListView lv;
	private LinearLayout lingird;
	
	private List<String> datalist;
	private List<String> datagrid;
	private MyGAdapter adaptergrid;
	private SousuoAdapter adapterlist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sousuo);
		
		// InitView must come before initdata, which sets adapters on the lv and gv found there.
		InitView();
		
		initdata();
	}

	
	private void initdata() {
		datalist=new ArrayList<String>();
		datalist.add("1");
		datalist.add("1");
		datalist.add("1");
		datalist.add("1");
		adapterlist=new SousuoAdapter(this, datalist);
		lv.setAdapter(adapterlist);
		
		datagrid=new ArrayList<String>();
		datagrid.add("冰箱");
		datagrid.add("冰箱");
		datagrid.add("冰箱");
		datagrid.add("冰箱");
		datagrid.add("冰箱");
		adaptergrid=new MyGAdapter(this, datagrid);
		gv.setAdapter(adaptergrid);
	}

	private void InitView()
	{
		gv=(GridView) findViewById(R.id.sousuo_gridView_zhonglei);
		lv=(ListView) findViewById(R.id.sousuo_list);
		et=(EditText) findViewById(R.id.sousuo_search_et);
		lingird=(LinearLayout) findViewById(R.id.sousuo_lin_remen);
		
		
		et.addTextChangedListener(this);
		
	}
	
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		
	}


	@Override
	public void afterTextChanged(Editable s) {
		// Reads the field rather than s; both hold the same text here. Visibility before the first
		// edit comes from the layout.
		if (et.getText().toString().length()!=0) {
			lingird.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
		}else{
			lingird.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		}
	}

}
