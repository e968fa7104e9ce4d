/*
 * A title-and-back screen titled with the ota_update string.
 */
package com.dorvavan.vietnamX910.activity;

import com.dorvavan.vietnamX910.R;

public class OtaUpdateActivity extends TitleActivity {
    public OtaUpdateActivity() {
        super(R.string.ota_update);
    }
}
