package com.ixritra.activity;

import android.app.Activity;

public class InteBuyActivity extends Activity {
}
