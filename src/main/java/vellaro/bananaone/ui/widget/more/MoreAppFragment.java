/*
 * Shows a vertical list of recommended apps read through DudeRepository, leaving out apps already
 * installed on the device. When AdManager reports no stored apps at view creation, it requests
 * them from the more-apps endpoint, passes the response data to AdManager.saveMoreApps, and then
 * rebuilds the list from local storage. Each rebuild clears the filtered list and the adapter and
 * adds at most one MoreAppSection.
 */
package vellaro.bananaone.ui.widget.more;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import vellaro.bananaone.data.model.DudeList;
import vellaro.bananaone.data.model.DudeModel;
import vellaro.bananaone.ui.widget.more.section.MoreAppSection;

import app.sdk.data.remote.client.ApiClient;
import app.core.data.source.local.DudeRepository;
import app.sdk.data.remote.helper.RequestParams;
import app.sdk.data.remote.model.ApiResponse;
import app.core.util.BroadcastHelper;
import app.core.util.AdManager;
import app.sdk.util.Endpoints;
import com.cyraren.lagusleep.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoreAppFragment extends BaseMoreFragment {
	private AdManager adManager;
	private MoreAppSection moreAppSection;
	/**
	 * This filtered list is handed to the section and is cleared and refilled in place on every
	 * rebuild.
	 */
	private List<DudeModel> dudes;
	protected LinearLayoutManager layoutManager;

	private void loadLocalList() throws Exception {
		DudeList dudeList = DudeRepository.load(getContext());
		this.dudes.clear();
		adapter.removeAllSections();
		// When nothing is saved, the empty message is shown and no section is added.
		if (dudeList == null || dudeList.getDudes() == null || dudeList.getDudes().size() <= 0)
			showMessage(getString(R.string.empty_list));
		else {
			showContent();
			// The check looks for ",name," in the installed-packages string with a comma
			// prepended, so a name matches only as a whole comma-bounded entry and not as part of
			// a longer name.
			String packages = BroadcastHelper.getInstalledPackages(getContext());
			for (DudeModel model : dudeList.getDudes()) {
				if (!("," + packages).contains("," + model.getPackageName() + ","))
					dudes.add(model);
			}
			// If every saved app is installed, the empty message shows, but an empty section is
			// still added.
			if (this.dudes.isEmpty())
				showMessage(getString(R.string.empty_list));
			moreAppSection = new MoreAppSection(getContext(), BroadcastHelper.isLandscape(getResources()), this.dudes, itemLayoutId, defaultIcon, adsPlace);
			adapter.addSection(moreAppSection);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initViews reads adManager to decide whether stored apps exist, so it is set here before
		// the view is created.
		adManager = AdManager.getInstance(getActivity());
		Bundle bundle = getArguments();
		if (bundle != null) {
			adsPlace = bundle.getInt("KEY_ADS_PLACE", R.drawable.bg_ads_place_holder);
			itemLayoutId = bundle.getInt("KEY_ITEM_ID", R.layout.item_recomment_more);
			defaultIcon = bundle.getInt("KEY_DEFAULT_ICON", R.drawable.ic_placeholding);
			darkTheme = bundle.getBoolean("KEY_THEME");
		} else {
			adsPlace = R.drawable.bg_ads_place_holder;
			itemLayoutId = R.layout.item_recomment_more;
			defaultIcon = R.drawable.ic_placeholding;
			darkTheme = false;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			// Rebuilding recreates the section with the new landscape flag.
			loadLocalList();
		} catch (Exception e) {
			e.printStackTrace();
			showError();
		}
	}

	@Override
	protected void loadData(final LoadType type) throws Exception {
		if (!isLoading) {
			isLoading = true;
			// GETNEW shows the loading widget with pull-to-refresh off; REFRESH keeps the list
			// visible and shows the spinner.
			if (type == LoadType.GETNEW) {
				showLoading();
				refreshLayout.setEnabled(false);
				refreshLayout.setRefreshing(false);
			} else {
				showContent();
				refreshLayout.setRefreshing(true);
			}
			ApiClient.getInstance().getService().request(Endpoints.MORE_APPS, RequestParams.buildMoreAppParams(getActivity()), BroadcastHelper.encodeToken("" + System.currentTimeMillis() / 1000)).enqueue(new Callback<ApiResponse>() {
				@Override
				public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
					isLoading = false;
					refreshLayout.setEnabled(true);
					refreshLayout.setRefreshing(false);
					showContent();
					if (response == null || response.body() == null)
						showError();
					else {
						ApiResponse body = response.body();
						// The raw response data is stored as it is, and then the list is rebuilt
						// from local storage and filtered again.
						AdManager.getInstance(getContext()).saveMoreApps(body.getData());
						try {
							loadLocalList();
						} catch (Exception e) {
							e.printStackTrace();
							showError();
						}
					}
				}

				@Override
				public void onFailure(Call<ApiResponse> call, Throwable t) {
					isLoading = false;
					refreshLayout.setEnabled(true);
					refreshLayout.setRefreshing(false);
					showContent();
					// The error shows only when the filtered list is empty, so a list already on
					// screen stays.
					if (dudes.isEmpty())
						showError();
				}
			});
		}
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);
		dudes = new ArrayList<>();
		// A single-column linear layout is used here, unlike the game grid.
		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);

		// When stored apps exist, the network request is skipped and pull-to-refresh is enabled
		// right away so a fetch is still possible.
		if (adManager.getMoreApps().isEmpty())
			try {
				loadData(LoadType.GETNEW);
			} catch (Exception err) {
				err.printStackTrace();
				showError();
			}
		else {
			refreshLayout.setEnabled(true);
			refreshLayout.setRefreshing(false);
			try {
				loadLocalList();
			} catch (Exception err) {
				err.printStackTrace();
				showError();
			}
		}
	}
}
