package vellaro.bananaone.ui.screen.owner;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shared base for owner screens that holds the flag the subclasses check in onResume.
 */
public class BaseOwnerActivity extends AppCompatActivity {

    // set before the user is sent elsewhere; subclasses close themselves on resume
    protected boolean adShown = false;

    public void setAdShown(boolean isShow) {
        this.adShown = isShow;
    }

}
