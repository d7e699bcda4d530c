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

import app.sdk.util.BroadcastHelper;
import app.resources.IdIds;
import app.resources.LayoutIds;

import g.a.a.a.c_2;

public class BaseMoreFragment extends Fragment {
	protected SwipeRefreshLayout refreshLayout;
	protected boolean isLoading = false;
	protected RecyclerView recyclerView;
	protected c_2 adapter;
	protected LoadingWidget loadingWidget;
	protected int adsPlace;
	protected int itemId;
	protected int defaultIcon;
	protected boolean darkTheme = false;
	private Point screenSize = new Point();

	protected void initScreenSize() {
		Display display = ((WindowManager) f().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			display.getRealSize(screenSize);
		else
			display.getSize(screenSize);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;

		if (darkTheme)
			view = LayoutInflater.from(f()).inflate(LayoutIds.layout_find_more_app_dark, container, false);
		else
			view = LayoutInflater.from(f()).inflate(LayoutIds.layout_find_more_app_light, container, false);

		initViews(view);
		return view;
	}

	protected void initViews(View view) {
		loadingWidget = (LoadingWidget) view.findViewById(IdIds.myLoadingWidget);
		loadingWidget.setOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					loadData(LoadType.GETNEW);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		recyclerView = (RecyclerView) view.findViewById(IdIds.recycleview);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(IdIds.swipe_container);
		adapter = new c_2();
		recyclerView.setAdapter(adapter);
		showLoading();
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

	protected int getColumnWidth() {
		int min;

		if (BroadcastHelper.isLandscape(C()))
			min = Math.max(screenSize.x, screenSize.y);
		else
			min = Math.min(screenSize.x, screenSize.y);

		int item = (int) BroadcastHelper.pxToDp(min, f());
		return item < 360 ? 360 : item;
	}

	protected void showLoading() {
		if (loadingWidget != null)
			loadingWidget.hide();
	}

	protected void showContent() {
		if (loadingWidget != null)
			loadingWidget.showLoading();
	}

	protected void showError() {
		if (loadingWidget != null)
			loadingWidget.showConnectionError();
	}

	protected void loadData(LoadType type) throws Exception {
	}

	protected enum LoadType {
		GETNEW,
		REFRESH
	}
}
