package vellaro.bananaone.ui.screen.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import vellaro.bananaone.data.model.DudeList;
import vellaro.bananaone.data.model.DudeModel;
import vellaro.bananaone.ui.screen.owner.BaseOwnerActivity;

import app.core.data.source.local.AdConstants;
import app.core.data.source.local.DudeRepository;
import app.core.util.AdManager;
import app.core.util.BroadcastHelper;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment {

    private AsyncTask<Void, Void, List<DudeModel>> loadTask;
    protected BaseOwnerActivity owner;
    protected List<DudeModel> dudes;
    protected FrameLayout container;
    protected LayoutInflater inflater;
    protected int source;
    protected AdManager adManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        owner = (BaseOwnerActivity) getActivity();
        adManager = AdManager.getInstance(owner);
        Bundle bundle = getArguments();
        if (bundle != null) {
            source = bundle.getInt("SOURCE");
        }
        // Any SOURCE below 1, including a missing argument that leaves the default 0, is raised to
        // 1, so ad URLs always carry a positive source.
        if (source < 1) {
            source = 1;
        }
    }


    // Fills in the {SOURCE} and {ADS_TYPE} placeholders and opens the link.
    public void loadAdUrl(String adUrl) {

        // Marks the ad as shown on the owner before the link opens, so the owner's state is set
        // even if opening the URL fails.
        owner.setAdShown(true);
        // Both placeholders are replaced literally wherever they occur. A URL without them passes
        // through unchanged.
        adUrl = adUrl.replace("{SOURCE}", source + "").replace("{ADS_TYPE}", AdConstants.adsType);
        BroadcastHelper.openUrl(owner, adUrl);


    }

    /**
     * Hook for subclasses. It runs on the main thread and is called only with a non-empty list.
     */
    protected void onDudesLoaded(List<DudeModel> items) {

    }

    // Loads the dudes in the background, drops those whose id is excluded and passes the rest on.
    protected void loadDudes() {
        // The task is kept in a field, so a new call cancels the earlier one before replacing it;
        // a cancelled task never reaches onPostExecute.
        if (loadTask != null) {
            loadTask.cancel(false);
        }
        loadTask = new AsyncTask<Void, Void, List<DudeModel>>() {
            @Override
            protected List<DudeModel> doInBackground(Void... voids) {
                try {
                    DudeList dudeList = DudeRepository.load(owner);
                    if (dudeList == null || dudeList.getDudes() == null || dudeList.getDudes().isEmpty()) {
                        return null;
                    }
                    // Exclusion looks for the whole id in this comma-separated string, so an id
                    // that is only part of a longer excluded id is kept.
                    String ids = BroadcastHelper.getInstalledPackages(owner);
                    List<DudeModel> excluded = new ArrayList<>();
                    if (ids != null) {

                        for (DudeModel dude : dudeList.getDudes()) {
                            if (("," + ids).contains("," + dude.getId() + ",")) {
                                excluded.add(dude);
                            }
                        }
                    }
                    // Matches are collected first and removed afterwards, because removing while
                    // iterating would throw a ConcurrentModificationException.
                    if (excluded.size() > 0) {
                        dudeList.getDudes().removeAll(excluded);
                    }
                    return dudeList.getDudes();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any exception ends up here as null, like a missing or empty list above, and
                // onPostExecute closes the screen for null on the main thread.
                return null;
            }

            @Override
            protected void onPostExecute(List<DudeModel> items) {
                // An empty or missing result closes the screen instead of showing anything.
                if (items != null && items.size() > 0) {
                    onDudesLoaded(items);
                } else {
                    owner.onBackPressed();
                }
                super.onPostExecute(items);
            }
        };
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


}
