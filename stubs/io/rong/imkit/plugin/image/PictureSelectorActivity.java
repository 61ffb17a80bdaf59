// Stand-in for RongCloud IMKit's picture picker io.rong.imkit.plugin.image.PictureSelectorActivity: there is no picker in this build, so it closes picking nothing.
package io.rong.imkit.plugin.image;

import android.app.Activity;
import android.os.Bundle;

public class PictureSelectorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
