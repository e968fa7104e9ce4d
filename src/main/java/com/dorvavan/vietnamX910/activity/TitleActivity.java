/*
 * Base for screens that show a string-resource title and a back button from the activity_title
 * layout. Subclasses pass the title id through the package-private constructor. Because onCreate
 * sets the content view, a subclass can find views of that layout after calling super.onCreate, as
 * ClockingActivity_820 does.
 */
package com.dorvavan.vietnamX910.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvavan.vietnamX910.R;
import com.dorvavan.vietnamX910.base.BaseActivity;

/**
 * A screen of a title and a back button.
 */
public abstract class TitleActivity extends BaseActivity {
    /**
     * A string resource id, not the text itself.
     */
    private final int title;

    TitleActivity(int title) {
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only finishes this screen; it passes nothing back.
                finish();
            }
        });
    }
}
