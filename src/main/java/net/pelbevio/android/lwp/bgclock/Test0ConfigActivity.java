/*
 * Activity whose only work, when created, is to show the test0 layout as its content.
 */
package net.pelbevio.android.lwp.bgclock;

import android.app.Activity;
import android.os.Bundle;

public class Test0ConfigActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test0);
    }
}
