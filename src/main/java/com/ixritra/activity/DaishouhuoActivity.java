package com.ixritra.activity;

import android.app.Activity;

public class DaishouhuoActivity extends Activity {
}
