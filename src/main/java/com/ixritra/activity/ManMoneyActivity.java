package com.ixritra.activity;

import android.app.Activity;

public class ManMoneyActivity extends Activity {
}
