/*
 * Hosts a single HtmlFragment in the activity_utilize layout's content container and hands it the
 * launch extras unchanged. start builds the intent and picks its flags by source. onCreate reads
 * the extras and closes the screen when there are none; otherwise it records the source and adds
 * the fragment. Backing out with source 1 marks the application's session as closed, and onResume
 * backs out once adShown has been set.
 */
package vellaro.bananaone.ui.screen.owner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import vellaro.bananaone.ui.screen.fragment.HtmlFragment;

import app.core.util.MediaConnectionManager;
import com.cyraren.lagusleep.R;

public class DudeActivity extends BaseOwnerActivity {

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private Bundle extras;
    /**
     * Defaults to 1, so a launch without extras still counts as source 1 when onCreate falls back
     * to onBackPressed.
     */
    private int source = 1;


    public static void start(Context context, int source) {
        Intent i = new Intent(context, DudeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("SOURCE", source);
        // A source 2 launch leaves no entry in the back stack once the user moves away from it.
        if (source == 2) {
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }
        // NEW_TASK is added for every source, which lets a non-activity context start this screen.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        i.putExtras(bundle);
        context.startActivity(i);
    }
    
    private void showHtmlFragment() {
        transaction = fragmentManager.beginTransaction();
        Fragment fragment = new HtmlFragment();
        fragment.setArguments(extras);
        transaction.add(R.id.content, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        MediaConnectionManager application = ((MediaConnectionManager)getApplication());
        // Only source 1 closes the session, and the null checks cover an application that has no
        // session yet.
        if(source == 1 && application != null && application.getSession() != null) {
            application.getSession().setClosed(true);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_utilize);
        fragmentManager = getSupportFragmentManager();
        extras = getIntent().getExtras();
        if (extras == null) {
            onBackPressed();
            return;
        }
        // Bundle.getInt returns 0 when the key is absent, so such a launch closes no session on
        // back.
        source = extras.getInt("SOURCE");
        showHtmlFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(adShown)
            onBackPressed();
    }
}
