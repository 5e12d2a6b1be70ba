package com.ixritra.activity;

import android.app.Activity;

public class ZhidaojiageActivity extends Activity {
}
