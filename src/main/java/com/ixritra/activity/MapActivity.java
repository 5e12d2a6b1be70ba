package com.ixritra.activity;

import android.app.Activity;

public class MapActivity extends Activity {
}
