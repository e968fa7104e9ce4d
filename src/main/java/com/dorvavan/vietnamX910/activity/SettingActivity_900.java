/*
 * A title-and-back screen titled with the settings string.
 */
package com.dorvavan.vietnamX910.activity;

import com.dorvavan.vietnamX910.R;

public class SettingActivity_900 extends TitleActivity {
    public SettingActivity_900() {
        super(R.string.settings);
    }
}
