/*
 * Shows SimpleLoginMigrationFragment in an empty single-pane layout under the SINGLE_PANE tag.
 */
package net.daum.mf.ex.login.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.mf.ex.R;

/**
 * Hosts SimpleLoginMigrationFragment, which sets the result and finishes.
 */
public class SimpleLoginMigrationActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singlepane_empty);
        // Only on a fresh start: after a recreation the fragment manager restores the fragment,
        // and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_container, new SimpleLoginMigrationFragment(), SimpleLoginActivity.SINGLE_PANE)
                    .commit();
        }
    }
}
