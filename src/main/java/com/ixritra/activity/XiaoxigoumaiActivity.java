package com.ixritra.activity;

import android.app.Activity;

public class XiaoxigoumaiActivity extends Activity {
}
