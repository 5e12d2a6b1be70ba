package com.ixritra.activity;

import android.app.Activity;

public class DDQuxiaodingdanActivity extends Activity {
}
