/*
 * Shows one of two full-screen fragment styles, chosen at random and given the launch extras.
 * start builds the intent with flags chosen by source. onCreate exits when there are no extras;
 * otherwise it stores the source and adds a fragment. onBackPressed closes the application's
 * session for source 1, and onResume backs out once adShown is set, which RecommendItemView does
 * before opening a link. onDestroy then marks the application inactive.
 */
package vellaro.bananaone.ui.screen.owner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import vellaro.bananaone.ui.screen.fragment.FullStyleFragment1;
import vellaro.bananaone.ui.screen.fragment.FullStyleFragment2;

import app.core.util.MediaConnectionManager;
import app.core.util.RandomUtil;
import com.cyraren.lagusleep.R;

public class UtilizeActivity extends BaseOwnerActivity {

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private Bundle extras;
    /**
     * The default of 1 applies when extras are missing, so the early onBackPressed in onCreate
     * treats that launch as source 1.
     */
    private int source = 1;

    public static void start(Context context, int source) {
        Intent i = new Intent(context, UtilizeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("SOURCE", source);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Only source 2 drops the activity from history once the user leaves it.
        if(source == 2) {
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }
        i.putExtras(bundle);
        context.startActivity(i);
    }

    private void showFragment() {
        transaction = fragmentManager.beginTransaction();
        // Cases 0 and 2 give FullStyleFragment1, and cases 1 and 3 give FullStyleFragment2. A
        // value outside 0 to 3 matches no case, so no fragment is added and the transaction is not
        // committed.
        int type = RandomUtil.randomInt(0, 3);
        Fragment fragment;
        switch (type) {
            case 0:
                fragment = new FullStyleFragment1();
                fragment.setArguments(extras);
                transaction.add(R.id.content, fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                transaction.commit();
                break;

            case 1:
                fragment = new FullStyleFragment2();
                fragment.setArguments(extras);
                transaction.add(R.id.content, fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                transaction.commit();
                break;

            case 2:
                fragment = new FullStyleFragment1();
                fragment.setArguments(extras);
                transaction.add(R.id.content, fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                transaction.commit();
                break;

            case 3:

                fragment = new FullStyleFragment2();
                fragment.setArguments(extras);
                transaction.add(R.id.content, fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                transaction.commit();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        MediaConnectionManager application = ((MediaConnectionManager)getApplication());
        // Only source 1 closes the session; source 2, or a missing key that getInt reads as 0,
        // leaves it open.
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
        source = extras.getInt("SOURCE");
        showFragment();
    }

    @Override
    protected void onDestroy() {
        // The application is marked inactive however the activity ends, including the early exit
        // in onCreate when there are no extras.
        super.onDestroy();
        ((MediaConnectionManager)getApplication()).setActive(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning here after a link was opened from a RecommendItemView backs straight out
        // instead of staying on the fragment.
        if(adShown)
            onBackPressed();
    }
}
