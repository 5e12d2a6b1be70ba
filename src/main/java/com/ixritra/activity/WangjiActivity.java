package com.ixritra.activity;

import android.app.Activity;

public class WangjiActivity extends Activity {
}
