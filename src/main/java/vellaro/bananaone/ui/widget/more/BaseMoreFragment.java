/*
 * Builds the shared screen for the list fragments. It inflates a dark or light layout and wires a
 * loading widget, a swipe-to-refresh container and a recycler view backed by a sectioned adapter.
 * Retries and pulls to refresh both go to loadData, which subclasses override. Subclasses share
 * the isLoading flag and the view fields with this class to keep requests from overlapping.
 * initScreenSize must run before getScreenWidthDp, because the width is read from the stored
 * point.
 */
package vellaro.bananaone.ui.widget.more;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import vellaro.bananaone.ui.widget.LoadingWidget;

import app.core.util.BroadcastHelper;
import com.cyraren.lagusleep.R;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

public class BaseMoreFragment extends Fragment {
	protected SwipeRefreshLayout refreshLayout;
	/**
	 * Subclasses set this before a request and clear it in its callbacks, so a second retry or
	 * pull does not start a parallel request.
	 */
	protected boolean isLoading = false;
	protected RecyclerView recyclerView;
	protected SectionedRecyclerViewAdapter adapter;
	protected LoadingWidget loadingWidget;
	/**
	 * These resource ids, and darkTheme, are filled by subclasses from fragment arguments before
	 * the view is created; this class only stores them.
	 */
	protected int adsPlace;
	protected int itemLayoutId;
	protected int defaultIcon;
	protected boolean darkTheme = false;
	/**
	 * Holds 0,0 until initScreenSize fills it.
	 */
	private Point screenSize = new Point();

	protected void initScreenSize() {
		Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		// getRealSize includes system decorations such as the navigation bar; older API levels
		// only offer getSize, which leaves them out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			display.getRealSize(screenSize);
		else
			display.getSize(screenSize);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;

		// darkTheme has to be set before this runs, which subclasses do in onCreate.
		if (darkTheme)
			view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_find_more_app_dark, container, false);
		else
			view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_find_more_app_light, container, false);

		initViews(view);
		return view;
	}

	protected void initViews(View view) {
		loadingWidget = (LoadingWidget) view.findViewById(R.id.myLoadingWidget);
		// Tapping the widget retries with a full GETNEW load; an exception thrown synchronously by
		// loadData ends in the error state.
		loadingWidget.setOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					loadData(LoadType.GETNEW);
				} catch (Exception e) {
					e.printStackTrace();
					showError();
				}
			}
		});
		recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		adapter = new SectionedRecyclerViewAdapter();
		recyclerView.setAdapter(adapter);
		// The widget starts hidden, and pull-to-refresh stays off until a subclass turns it on.
		showContent();
		refreshLayout.setEnabled(false);
		refreshLayout.setRefreshing(false);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				try {
					loadData(LoadType.REFRESH);
				} catch (Exception e) {
					e.printStackTrace();
					showError();
				}
			}
		});
	}

	protected void showMessage(String message) {
		if (loadingWidget != null)
			loadingWidget.showError(message);
	}

	protected int getScreenWidthDp() {
		int screenWidth;

		// Landscape takes the longer side and portrait the shorter, so the stored size gives the
		// current width whichever way it was captured; 1080x2340 px in portrait gives 1080.
		if (BroadcastHelper.isLandscape(getResources()))
			screenWidth = Math.max(screenSize.x, screenSize.y);
		else
			screenWidth = Math.min(screenSize.x, screenSize.y);

		int widthDp = (int) BroadcastHelper.pxToDp(screenWidth, getActivity());
		// Widths under 360 dp are raised to 360, so column counts derived from this never fall
		// below what 360 dp yields.
		return widthDp < 360 ? 360 : widthDp;
	}

	protected void showContent() {
		if (loadingWidget != null)
			loadingWidget.hide();
	}

	protected void showLoading() {
		if (loadingWidget != null)
			loadingWidget.showLoading();
	}

	protected void showError() {
		if (loadingWidget != null)
			loadingWidget.showConnectionError();
	}

	/**
	 * Does nothing here; subclasses override it, so in the base class the retry and refresh
	 * listeners have no effect.
	 */
	protected void loadData(LoadType type) throws Exception {
	}

	protected enum LoadType {
		GETNEW,
		REFRESH
	}
}
