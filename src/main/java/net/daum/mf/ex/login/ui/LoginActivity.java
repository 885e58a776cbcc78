package net.daum.mf.ex.login.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import net.daum.mf.ex.R;

/**
 * The login screen: hosts LoginFormFragment with the launching intent's extras as its arguments.
 * The form sets the result and finishes.
 */
public class LoginActivity extends FragmentActivity implements LoginStatusChangedCallbacks {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The form draws its own title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_singlepane_empty);
        if (savedInstanceState == null) {
            Fragment fragment = new LoginFormFragment();
            fragment.setArguments(SimpleLoginActivity.intentToFragmentArguments(getIntent()));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_container, fragment, SimpleLoginActivity.SINGLE_PANE).commit();
        }
    }

    /**
     * The form shows its own changes; nothing to swap here.
     */
    @Override
    public void onLoginStatusChanged() {
    }
}
