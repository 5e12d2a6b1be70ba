package com.ixritra.activity;

import android.app.Activity;

public class GoodsDetailActivity extends Activity {
}
