/*
 * A title-and-back screen titled with the map_manage string.
 */
package com.dorvavan.vietnamX910.activity;

import com.dorvavan.vietnamX910.R;

public class MapManageActivity901 extends TitleActivity {
    public MapManageActivity901() {
        super(R.string.map_manage);
    }
}
