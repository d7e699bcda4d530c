/*
 * Abstract base binding for an app bar holding a button, a tab strip and a view pager, each a
 * final field set once by the constructor. A concrete subclass supplies the inflated views and
 * uses showButtons to choose which of the button and the tabs is visible.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public abstract class AppBarTabsBinding extends ViewDataBinding {

    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final Button button;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final ViewPager viewPager;

    protected AppBarTabsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppBarLayout appBar
        , Button button
        , TabLayout tabLayout
        , ViewPager viewPager
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.button = button;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    /**
     * Implementations store the value in showButtons and schedule a rebind.
     */
    public abstract void setShowButtons(boolean showButtons);

    /**
     * False until the setter runs, so a panel whose setter is never called shows the tabs.
     */
    protected boolean showButtons;
}
