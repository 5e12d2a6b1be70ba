package com.ixritra.activity;

import android.app.Activity;

public class RegisterActivity extends Activity {
}
