package com.dorderix.supads.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the "supads" ad SDK's upgrade page (the SDK is not served): a page that names
 * itself and sells nothing.
 */
public class AboutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("Premium (ad SDK stand-in)");
        setContentView(text);
    }
}
