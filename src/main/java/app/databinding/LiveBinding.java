package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import vellaro.bananaone.ui.widget.LoadingWidget;

public abstract class LiveBinding extends ViewDataBinding {

    @NonNull
    public final LoadingWidget loadingWidget;
    @NonNull
    public final RecyclerView recyclerview;
    @NonNull
    public final SwipeRefreshLayout swipeContainer;

    protected LiveBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LoadingWidget loadingWidget
        , RecyclerView recyclerview
        , SwipeRefreshLayout swipeContainer
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loadingWidget = loadingWidget;
        this.recyclerview = recyclerview;
        this.swipeContainer = swipeContainer;
    }
}
