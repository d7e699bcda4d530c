package vellaro.bananaone.ui.widget.more;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import vellaro.bananaone.data.model.DudeList;
import vellaro.bananaone.data.model.DudeModel;
import vellaro.bananaone.ui.widget.more.section.MoreAppSection;

import app.sdk.data.remote.client.ApiClient;
import app.sdk.data.remote.helper.DudeListLoader;
import app.sdk.data.remote.helper.RequestParams;
import app.sdk.data.remote.model.ApiResponse;
import app.sdk.util.BroadcastHelper;
import app.sdk.util.AdManager;
import app.sdk.util.Endpoints;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringRes;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoreAppFragment extends BaseMoreFragment {
	private AdManager appCache;
	private MoreAppSection adapter3;
	private List<DudeModel> dudes;
	protected LinearLayoutManager layoutManager;

	private void loadLocalList() throws Exception {
		DudeList dudes = DudeListLoader.load(p());
		this.dudes.clear();
		adapter.c();
		if (dudes == null || dudes.getDudes() == null || dudes.getDudes().size() <= 0)
			showMessage(f(StringRes.empty_list));
		else {
			showLoading();
			String packages = BroadcastHelper.getInstalledPackages(p());
			for (DudeModel model : dudes.getDudes()) {
				if (!packages.contains(model.getPackageName()))
					MoreAppFragment.this.dudes.add(model);
			}
			adapter3 = new MoreAppSection(p(), BroadcastHelper.isLandscape(C()), this.dudes, itemId, defaultIcon, adsPlace);
			adapter.a(adapter3);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void c(Bundle savedInstanceState) {
		super.c(savedInstanceState);

		appCache = AdManager.getInstance(f());
		Bundle bundle = n();
		if (bundle != null) {
			adsPlace = bundle.getInt("KEY_ADS_PLACE", DrawableIds.bg_ads_place_holder);
			itemId = bundle.getInt("KEY_ITEM_ID", LayoutIds.item_recomment_more);
			defaultIcon = bundle.getInt("KEY_DEFAULT_ICON", DrawableIds.ic_placeholding);
			darkTheme = bundle.getBoolean("KEY_THEME");
		} else {
			adsPlace = DrawableIds.bg_ads_place_holder;
			itemId = LayoutIds.item_recomment_more;
			defaultIcon = DrawableIds.ic_placeholding;
			darkTheme = false;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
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
			if (type == LoadType.GETNEW) {
				showContent();
				refreshLayout.setEnabled(false);
				refreshLayout.setRefreshing(false);
			} else {
				showLoading();
				refreshLayout.setRefreshing(true);
			}
			ApiClient.getInstance().getService().request(Endpoints.MORE_APPS, RequestParams.buildMoreAppParams(f()), BroadcastHelper.encodeToken("" + System.currentTimeMillis() / 1000)).enqueue(new Callback<ApiResponse>() {
				@Override
				public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
					isLoading = false;
					refreshLayout.setEnabled(true);
					refreshLayout.setRefreshing(false);
					showLoading();
					if (response == null || response.a() == null)
						showError();
					else {
						ApiResponse body = response.a();
						AdManager.getInstance(p()).saveMoreApps(body.getData());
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
					showLoading();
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
		layoutManager = new LinearLayoutManager(f());
		recyclerView.setLayoutManager(layoutManager);

		if (appCache.getMoreApps().isEmpty())
			try {
				loadData(LoadType.GETNEW);
			} catch (Exception err) {
				err.printStackTrace();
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
