package com.ixritra.activity;

import android.app.Activity;

public class AlbumActivity extends Activity {
}
