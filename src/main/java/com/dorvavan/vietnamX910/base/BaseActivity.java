package com.dorvavan.vietnamX910.base;

import android.app.Activity;

/**
 * The parent of every screen.
 */
public class BaseActivity extends Activity {
}
