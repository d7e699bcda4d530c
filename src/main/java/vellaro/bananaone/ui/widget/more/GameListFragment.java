/*
 * Shows a grid of games fetched from the game-list endpoint and cached on the application object,
 * which serves as the data manager. On view creation it sizes the grid from the screen width, then
 * either renders the cached list or starts a network load. The response is decrypted, its
 * "data_apps" field is parsed with Gson, and the result is cached and rendered as a single
 * GameSection. Scroll movement is reported to an optional listener, and taps are forwarded as
 * AppItem values. A nested Builder packs display options into arguments that onCreate reads back.
 */
package vellaro.bananaone.ui.widget.more;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import vellaro.bananaone.data.model.GameListData;
import app.core.util.CryptoUtil;
import vellaro.bananaone.ui.widget.more.model.AppItem;
import vellaro.bananaone.ui.widget.more.section.GameSection;

import app.sdk.data.remote.client.ApiClient;
import app.sdk.data.remote.helper.RequestParams;
import app.sdk.data.remote.model.ApiResponse;
import app.core.util.MediaConnectionManager;
import app.core.util.AdManager;
import app.core.util.BroadcastHelper;
import app.sdk.util.Endpoints;
import com.cyraren.lagusleep.R;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GameListFragment extends BaseMoreFragment {
	/**
	 * These are scratch values recomputed on each upward scroll; visibleThreshold is how many
	 * items from the edge still count as near the end.
	 */
	private int firstVisibleItem = 0, visibleItemCount = 0, totalItemCount = 0;
	private int visibleThreshold = 1;
	private MediaConnectionManager dataManager;
	private GridLayoutManager gridLayoutManager;
	private GameSection gameSection;
	private OnScrollLoadListener scrollListener;
	private OnAppClickListener appClickListener;
	private Gson gson;

	private void setupScrollListener() {
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// On an upward scroll the handler counts as near the end when the items beyond the
				// visible window are no more than the first visible index plus the threshold. For
				// example, with 40 items, 8 visible and first visible 31, 32 <= 32, so onNearEnd
				// fires; with first visible 20 it calls onAwayFromEnd.
				if (dy < 0) {
					visibleItemCount = recyclerView.getChildCount();
					totalItemCount = gridLayoutManager.getItemCount();
					firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
					if ((totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
						if (scrollListener != null)
							scrollListener.onNearEnd();
					} else if (scrollListener != null)
						scrollListener.onAwayFromEnd();
				} else if (dy > 0) {
					// Any downward scroll reports onNearEnd without a position check.
					if (scrollListener != null)
						scrollListener.onNearEnd();
				}
			}
		});
	}

	private void loadAppList() {
		// Sections are cleared first, so repeated calls after a refresh or a configuration change
		// do not stack duplicate sections.
		adapter.removeAllSections();
		// A missing or empty cached list shows the empty-list message in the loading widget
		// instead of a section.
		if (dataManager.getGameListData() == null || dataManager.getGameListData().getApps() == null || dataManager.getGameListData().getApps().isEmpty())
			showMessage(getString(R.string.empty_list));
		else {
			gameSection = new GameSection(getActivity(), BroadcastHelper.isLandscape(getResources()), dataManager.getGameListData().getApps(), itemLayoutId, defaultIcon, adsPlace, new GameSection.OnItemClickListener() {
				@Override
				public void onItemClick(int position) {
					// The clicked index is resolved against the cached list, the same list the
					// section was built from.
					if (appClickListener != null)
						appClickListener.onAppClick(dataManager.getGameListData().getApps().get(position));
				}
			});
			adapter.addSection(gameSection);
		}
		adapter.notifyDataSetChanged();
	}

	private void setupGridLayout() {
		// The column count is the screen width in dp divided by the _100sdp dimension converted to
		// dp; for example, 400 dp over 100 dp gives 4. Counts below 2 are raised to 2.
		final int spanSize, columns = getScreenWidthDp() / (int) (getResources().getDimension(R.dimen._100sdp) / getResources().getDisplayMetrics().density);

		spanSize = columns < 2 ? 2 : columns;
		gridLayoutManager = new GridLayoutManager(getActivity(), spanSize);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Item cells take one column each, while section headers span the full row.
				if (adapter.getSectionItemViewType(position) != SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER)
					return 1;
				return spanSize;
			}
		});
		recyclerView.setLayoutManager(gridLayoutManager);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The grid and section are rebuilt so the column count and landscape flag follow the new
		// orientation; the width comes from the screen size stored earlier by initScreenSize.
		setupGridLayout();
		loadAppList();
	}

	@Override
	protected void loadData(final LoadType type) throws Exception {
		// Calls made while a request is in flight are ignored; both callbacks clear the flag.
		if (!isLoading) {
			isLoading = true;
			// GETNEW shows the loading widget and keeps pull-to-refresh off. REFRESH keeps the
			// current list visible and shows the refresh spinner.
			if (type == LoadType.GETNEW) {
				showLoading();
				refreshLayout.setEnabled(false);
				refreshLayout.setRefreshing(false);
			} else {
				showContent();
				refreshLayout.setRefreshing(true);
			}
			// The last argument is a token built from the current time in seconds. The call is
			// queued, and its result arrives in one of the two callbacks below.
			ApiClient.getInstance().getService().request(Endpoints.GAME_LIST, RequestParams.buildGameListParams(getActivity()), BroadcastHelper.encodeToken("" + System.currentTimeMillis() / 1000)).enqueue(new Callback<ApiResponse>() {
				@Override
				public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
					// Both callbacks reset the flag and spinner first and enable pull-to-refresh
					// from then on.
					isLoading = false;
					refreshLayout.setEnabled(true);
					refreshLayout.setRefreshing(false);
					showContent();
					if (response == null || response.body() == null)
						showError();
					else {
						ApiResponse body = response.body();
						try {
							// The payload is decrypted to JSON text whose "data_apps" field holds
							// the game list; any decrypt or parse exception ends in the error
							// state.
							String json = CryptoUtil.decrypt(body.getData());

							JSONObject jsonObject = new JSONObject(json);
							GameListData gameListData = gson.fromJson(jsonObject.optString("data_apps"), GameListData.class);
							// cache data
							dataManager.setGameListData(gameListData);

							// A null parse result is still cached, so the next initViews sees no
							// data and fetches again.
							if (gameListData == null)
								showError();
							else {
								// Ad configuration carried in the same response is handed to
								// AdManager before the list is drawn.
								if (gameListData.getConfig() != null)
									AdManager.getInstance(getActivity()).saveConfig(gameListData.getConfig());
								loadAppList();
							}
						} catch (Exception err) {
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
					// A failed request shows the error only when nothing is cached; otherwise the
					// previous list stays visible.
					if (dataManager.getGameListData() == null || dataManager.getGameListData().getApps() == null || dataManager.getGameListData().getApps().isEmpty())
						showError();
				}
			});
		}
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);
		gson = new Gson();
		// The application object must implement MediaConnectionManager, or this cast throws.
		dataManager = (MediaConnectionManager) getActivity().getApplication();
		// The screen size must be stored before setupGridLayout, which reads it through
		// getScreenWidthDp.
		initScreenSize();
		setupGridLayout();

		// A cached list is shown without a request; pull-to-refresh then stays off, since only a
		// finished request turns it on.
		if (dataManager.getGameListData() == null)
			try {
				loadData(LoadType.GETNEW);
			} catch (Exception e) {
				e.printStackTrace();
				showError();
			}
		else {
			refreshLayout.setEnabled(false);
			loadAppList();
		}
		setupScrollListener();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Missing keys fall back to defaults, and Builder leaves out any option it was not given.
		Bundle bundle = getArguments();
		if (bundle != null) {
			adsPlace = bundle.getInt("KEY_ADS_PLACE", R.drawable.bg_ads_place_holder);
			itemLayoutId = bundle.getInt("KEY_ITEM_ID", R.layout.item_game_category_white);
			defaultIcon = bundle.getInt("KEY_DEFAULT_ICON", R.drawable.ic_placeholding);
			darkTheme = bundle.getBoolean("KEY_THEME");
		} else {
			adsPlace = R.drawable.bg_ads_place_holder;
			itemLayoutId = R.layout.item_game_category_white;
			defaultIcon = R.drawable.ic_placeholding;
			darkTheme = false;
		}
	}

	/**
	 * This is optional, and the scroll handler checks it for null on each event, so it can be set
	 * before or after the view exists.
	 */
	public void setScrollListener(OnScrollLoadListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public void setAppClickListener(OnAppClickListener appClickListener) {
		this.appClickListener = appClickListener;
	}

	public interface OnScrollLoadListener {
		void onNearEnd();

		void onAwayFromEnd();
	}

	public interface OnAppClickListener {
		void onAppClick(AppItem app);
	}

	/**
	 * Any field still at -1 is not written to the bundle, so onCreate applies its own default for
	 * it.
	 */
	public static class Builder {
		private int adsPlace = -1;
		private int itemLayoutId = -1;
		private int defaultIcon = -1;
		private boolean darkTheme = false;

		public Builder setDefaultIcon(int defaultIcon) {
			this.defaultIcon = defaultIcon;
			return this;
		}

		public Builder setAdsPlace(int adsPlace) {
			this.adsPlace = adsPlace;
			return this;
		}

		public Builder setDarkTheme(boolean darkTheme) {
			this.darkTheme = darkTheme;
			return this;
		}

		public GameListFragment build() {
			GameListFragment fragment = new GameListFragment();
			Bundle bundle = new Bundle();

			if (adsPlace != -1)
				bundle.putInt("KEY_ADS_PLACE", adsPlace);
			if (itemLayoutId != -1)
				bundle.putInt("KEY_ITEM_ID", itemLayoutId);
			if (defaultIcon != -1)
				bundle.putInt("KEY_DEFAULT_ICON", defaultIcon);

			// The theme flag is always written and defaults to light.
			bundle.putBoolean("KEY_THEME", darkTheme);
			fragment.setArguments(bundle);
			return fragment;
		}
	}
}
