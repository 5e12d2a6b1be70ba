package com.ixritra.activity;

import android.app.Activity;

public class ShangpinListActivity extends Activity {
}
