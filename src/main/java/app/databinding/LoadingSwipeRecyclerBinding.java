/*
 * Abstract base binding for a list screen: a swipe refresh container around a recycler view, a
 * progress bar, a loading layout and a load-more row, each a final field set once. Subclasses map
 * the views, store loadingMore through setLoadingMore and turn it into the visibility of
 * loadMoreLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyraren.lagusleep.ui.widget.LoadingLayout;

public abstract class LoadingSwipeRecyclerBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout loadMoreLayout;
    @NonNull
    public final LoadingLayout loadingLayout;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    protected LoadingSwipeRecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout loadMoreLayout
        , LoadingLayout loadingLayout
        , ProgressBar progressBar
        , RecyclerView recyclerView
        , SwipeRefreshLayout swipeRefreshLayout
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loadMoreLayout = loadMoreLayout;
        this.loadingLayout = loadingLayout;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * Read by the subclass in executeBindings; true shows loadMoreLayout.
     */
    protected boolean loadingMore;

    /**
     * LoadingSwipeRecyclerLayoutBinding stores the flag, marks bit 0x1 dirty, notifies id 6 and
     * requests a rebind.
     */
    public abstract void setLoadingMore(boolean loadingMore);
}
