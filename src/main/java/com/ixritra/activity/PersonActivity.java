package com.ixritra.activity;

import android.app.Activity;

public class PersonActivity extends Activity {
}
