package vellaro.bananaone.ui.screen;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the SDK's own list screens, reached from a notification or a menu and left with Back.
 */
public class Navigation extends AppCompatActivity {

    public Context getContext() {
        return this;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's Up arrow acts as Back, returning to whatever opened this screen.
        onBackPressed();
        return true;
    }
}
