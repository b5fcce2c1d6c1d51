// Stand-in for PictureSelector 2.x's com.luck.picture.lib.PictureVideoPlayActivity: there is no video player here,
// so it shows a dark placeholder naming the video (extra "videoPath") and closes on a tap.
package com.luck.picture.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class PictureVideoPlayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView placeholder = new TextView(this);
        placeholder.setBackgroundColor(Color.DKGRAY);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setText("▶ " + getIntent().getStringExtra("videoPath"));
        placeholder.setOnClickListener(v -> finish());
        setContentView(placeholder);
    }
}
