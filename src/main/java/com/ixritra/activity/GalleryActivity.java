package com.ixritra.activity;

import android.app.Activity;

public class GalleryActivity extends Activity {
}
