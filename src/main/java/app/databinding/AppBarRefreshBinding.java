/*
 * Declares the view references and the loading variable for a layout with an app bar, a
 * swipe-refresh container around a RecyclerView, a progress view, a loading widget and a content
 * layout. Subclasses such as SwipeRefreshBindingImpl locate the views and decide how loading
 * changes them.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import vellaro.bananaone.ui.widget.LoadingWidget;

public abstract class AppBarRefreshBinding extends ViewDataBinding {
    // variables
    protected boolean loading;

    public final AppBarLayout appBar;
    public final LoadingWidget loadingWidget;
    public final LinearLayout contentLayout;
    public final ProgressBar progressView;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefresh;

    protected AppBarRefreshBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AppBarLayout appBar, LoadingWidget loadingWidget, LinearLayout contentLayout,
        ProgressBar progressView, RecyclerView recyclerView, SwipeRefreshLayout swipeRefresh) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.loadingWidget = loadingWidget;
        this.contentLayout = contentLayout;
        this.progressView = progressView;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
    }

    /**
     * In SwipeRefreshBindingImpl this stores the value, marks it dirty and requests a rebind, so
     * the view change appears at the next pass rather than at the call.
     */
    public abstract void setLoading(boolean loading);
}
