package com.ixritra.activity;

import android.app.Activity;

public class MessageActivity extends Activity {
}
