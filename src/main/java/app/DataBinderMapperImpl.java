/*
 * Chooses which generated view-binding class to construct for an inflated layout. A static table
 * turns a layout resource id into an index from 1 to 24, and getDataBinder switches on that index,
 * checks the root view's tag against the tag string expected for that layout, and builds the
 * matching binding or throws when the tag differs. getLayoutId runs the other way, from tag string
 * to resource id, through the LayoutIdLookup map, which is built on first use. convertBrIdToString
 * turns a bindable property id into its name, and collectDependencies returns a list holding only
 * the base-adapters mapper.
 */
package app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyraren.lagusleep.R;

import app.databinding.PlayerBinding;
import app.databinding.CutterBindingImpl;
import app.databinding.AppBarListBindingImpl;
import app.databinding.SwipeRefreshBindingImpl;
import app.databinding.ProgressButtonBindingImpl;
import app.databinding.FragmentViewStubBinding;
import app.databinding.DialogAfterSaveActionBinding;
import app.databinding.ItemActionDialogBinding;
import app.databinding.DialogFileDetailsBinding;
import app.databinding.ItemActionPersonalDialogBinding;
import app.databinding.DialogFileSaveBinding;
import app.databinding.ItemCategoryHeaderBinding;
import app.databinding.DialogTimerBinding;
import app.databinding.LayoutDiskBinding;
import app.databinding.FragmentDetailBinding;
import app.databinding.LayoutSlidepanelContentBinding;
import app.databinding.FragmentGameBinding;
import app.databinding.PlayerPanelBinding;
import app.databinding.CoordinatorSwipeBinding;
import app.databinding.WebViewContainerBinding;
import app.databinding.AppBarTabsPanelBinding;
import app.databinding.LoadingListBindingImpl;
import app.databinding.LoadingProgressBinding;
import app.databinding.LoadingSwipeRecyclerLayoutBinding;
import app.databinding.PlayerFlipperBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The lookup tables must stay in step: a layout added to layoutIds needs a switch case in
 * getDataBinder and a tag entry in LayoutIdLookup, or its tag will be rejected or left unresolved.
 */
public class DataBinderMapperImpl
        extends
        DataBinderMapper
{
  // Layout resource id -> index used by getDataBinder.
  private static final SparseIntArray layoutIds;

  static {
    (layoutIds = new SparseIntArray(24)).put(R.layout.activity_editor, 1);
    // Indices start at 1 because SparseIntArray.get returns 0 for a key it lacks, and
    // getDataBinder treats 0 as a layout this mapper does not handle.
    layoutIds.put(R.layout.activity_queue, 2);
    layoutIds.put(R.layout.activity_splash, 3);
    layoutIds.put(R.layout.dialog_after_save_action, 4);
    layoutIds.put(R.layout.dialog_file_details, 5);
    layoutIds.put(R.layout.dialog_file_save, 6);
    layoutIds.put(R.layout.dialog_timer, 7);
    layoutIds.put(R.layout.fragment_detail, 8);
    layoutIds.put(R.layout.fragment_game, 9);
    layoutIds.put(R.layout.fragment_home, 10);
    layoutIds.put(R.layout.fragment_library, 11);
    layoutIds.put(R.layout.fragment_live_song, 12);
    layoutIds.put(R.layout.fragment_music_player, 13);
    layoutIds.put(R.layout.fragment_recycleview, 14);
    layoutIds.put(R.layout.fragment_search_live_song, 15);
    layoutIds.put(R.layout.fragment_view_stub, 16);
    layoutIds.put(R.layout.item_action_dialog, 17);
    layoutIds.put(R.layout.item_action_personal_dialog, 18);
    layoutIds.put(R.layout.item_category_header, 19);
    layoutIds.put(R.layout.layout_disk, 20);
    layoutIds.put(R.layout.layout_slidepanel_content, 21);
    layoutIds.put(R.layout.layout_small_music_player_panel, 22);
    layoutIds.put(R.layout.layout_webview, 23);
    // 24 is the highest index stored, and each index from 1 to 24 has its own case in
    // getDataBinder.
    layoutIds.put(R.layout.loading_data_layout, 24);
  }

  /**
   * Works in two steps: the resource id picks a case, then the view's tag must equal that layout's
   * tag string. A known layout with a missing or different tag throws rather than returning null,
   * while an unknown layout returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // For example, a resource id that the static block never put gives 0, skips the whole check
    // and falls through to return null, and the view's tag is never read in that case.
    int localizedLayoutId = layoutIds.get(layoutId);
    if (localizedLayoutId > 0) {
      Object tag = view.getTag();
      // Tags are compared with equals against a literal string, so a null tag is caught here. It
      // fails with a RuntimeException rather than the IllegalArgumentException used for a wrong
      // tag.
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case 1:
          // Each case compares the tag to the one string for its layout and puts the received tag
          // in the exception message when they differ.
          if ("layout/activity_editor_0".equals(tag)) {
            // The binding class built need not share the layout's name: activity_editor yields
            // CutterBindingImpl, and the cases below pair layouts with differently named classes
            // in the same way.
            return new CutterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_editor is invalid. Received: " + tag);
        case 2:
          if ("layout/activity_queue_0".equals(tag)) {
            return new AppBarListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_queue is invalid. Received: " + tag);
        case 3:
          if ("layout/activity_splash_0".equals(tag))
          {
            return new ProgressButtonBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        case 4:
          if ("layout/dialog_after_save_action_0".equals(tag))
          {
            return new DialogAfterSaveActionBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_after_save_action is invalid. Received: " + tag);
        case 5:
          if ("layout/dialog_file_details_0".equals(tag)) {
            return new DialogFileDetailsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_file_details is invalid. Received: " + tag);
        case 6:
          if ("layout/dialog_file_save_0".equals(tag)) {
            return new DialogFileSaveBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_file_save is invalid. Received: " + tag);
        case 7:
          if ("layout/dialog_timer_0".equals(tag)) {
            return new DialogTimerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_timer is invalid. Received: " + tag);
        case 8:
          if ("layout/fragment_detail_0".equals(tag)) {
            return new FragmentDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_detail is invalid. Received: " + tag);
        case 9:
          if ("layout/fragment_game_0".equals(tag)) {
            return new FragmentGameBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_game is invalid. Received: " + tag);
        case 10:
          if ("layout/fragment_home_0".equals(tag)) {
            return new CoordinatorSwipeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        case 11:
          if ("layout/fragment_library_0".equals(tag)) {
            return new AppBarTabsPanelBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_library is invalid. Received: " + tag);
        case 12:
          if ("layout/fragment_live_song_0".equals(tag)) {
            return new LoadingSwipeRecyclerLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_live_song is invalid. Received: " + tag);
        case 13:
          // fragment_music_player is the only layout with two accepted tags. The default folder's
          // tag builds PlayerFlipperBinding and the layout-land tag builds PlayerBinding, so the
          // orientation variant that was inflated decides the binding type.
          if ("layout/fragment_music_player_0".equals(tag)) {
            return new PlayerFlipperBinding(bindingComponent, view);
          }
          if ("layout-land/fragment_music_player_0".equals(tag)) {
            return new PlayerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_music_player is invalid. Received: " + tag);
        case 14:
          if ("layout/fragment_recycleview_0".equals(tag)) {
            return new LoadingListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_recycleview is invalid. Received: " + tag);
        case 15:
          if ("layout/fragment_search_live_song_0".equals(tag)) {
            return new SwipeRefreshBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search_live_song is invalid. Received: " + tag);
        case 16:
          if ("layout/fragment_view_stub_0".equals(tag)) {
            return new FragmentViewStubBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_view_stub is invalid. Received: " + tag);
        case 17:
          if ("layout/item_action_dialog_0".equals(tag)) {
            return new ItemActionDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_action_dialog is invalid. Received: " + tag);
        case 18:
          if ("layout/item_action_personal_dialog_0".equals(tag)) {
            return new ItemActionPersonalDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_action_personal_dialog is invalid. Received: " + tag);
        case 19:
          if ("layout/item_category_header_0".equals(tag)) {
            return new ItemCategoryHeaderBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_category_header is invalid. Received: " + tag);
        case 20:
          if ("layout/layout_disk_0".equals(tag)) {
            return new LayoutDiskBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_disk is invalid. Received: " + tag);
        case 21:
          if ("layout/layout_slidepanel_content_0".equals(tag)) {
            return new LayoutSlidepanelContentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_slidepanel_content is invalid. Received: " + tag);
        case 22:
          if ("layout/layout_small_music_player_panel_0".equals(tag)) {
            return new PlayerPanelBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_small_music_player_panel is invalid. Received: " + tag);
        case 23:
          if ("layout/layout_webview_0".equals(tag)) {
            return new WebViewContainerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_webview is invalid. Received: " + tag);
        case 24:
          if ("layout/loading_data_layout_0".equals(tag)) {
            return new LoadingProgressBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for loading_data_layout is invalid. Received: " + tag);
        // Every index the static table stores has a case above that returns or throws, so this
        // branch is reached only for an index outside 1 to 24.
        default:
          break;
      }
    }
    // Null here means the resource id is not in layoutIds.
    return null;
  }

  /**
   * Checks only the first view's tag, and only for a layout in the table, then returns null in
   * every case, so none of these layouts gets a binding from a view array.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // The null and length checks come first so that views[0] is read only when the array has an
    // element.
    if (views != null && views.length != 0 && layoutIds.get(layoutId) > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  /**
   * Maps a tag string such as "layout/fragment_game_0" back to R.layout.fragment_game. A null or
   * unknown tag returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The first access to LayoutIdLookup runs its static block, so the map is built only when a
    // tag lookup is first made.
    Integer tmpVal = LayoutIdLookup.tagToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal.intValue();
  }

  /**
   * Builds a new list on each call, sized for its one element.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * SparseArray.get returns null for an absent key, so ids 0 to 6 give names (for example, 3 gives
   * "loading") and any other id gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Id 0 is "_all", and ids 1 to 6 name the bindable properties.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(7);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "progressVisible");
      sKeys.put(2, "emptyVisible");
      sKeys.put(3, "loading");
      sKeys.put(4, "empty");
      sKeys.put(5, "showButtons");
      sKeys.put(6, "loadingMore");
    }
  }

  /**
   * Holds 25 entries for 24 layouts, because fragment_music_player has both a default tag and a
   * layout-land tag.
   */
  private static class LayoutIdLookup {
    static final HashMap<String, Integer> tagToLayoutId;

    static {
      tagToLayoutId = new HashMap<String, Integer>(25);
      tagToLayoutId.put("layout/activity_editor_0", Integer.valueOf(R.layout.activity_editor));
      tagToLayoutId.put("layout/activity_queue_0", Integer.valueOf(R.layout.activity_queue));
      tagToLayoutId.put("layout/activity_splash_0", Integer.valueOf(R.layout.activity_splash));
      tagToLayoutId.put("layout/dialog_after_save_action_0", Integer.valueOf(R.layout.dialog_after_save_action));
      tagToLayoutId.put("layout/dialog_file_details_0", Integer.valueOf(R.layout.dialog_file_details));
      tagToLayoutId.put("layout/dialog_file_save_0", Integer.valueOf(R.layout.dialog_file_save));
      tagToLayoutId.put("layout/dialog_timer_0", Integer.valueOf(R.layout.dialog_timer));
      tagToLayoutId.put("layout/fragment_detail_0", Integer.valueOf(R.layout.fragment_detail));
      tagToLayoutId.put("layout/fragment_game_0", Integer.valueOf(R.layout.fragment_game));
      tagToLayoutId.put("layout/fragment_home_0", Integer.valueOf(R.layout.fragment_home));
      tagToLayoutId.put("layout/fragment_library_0", Integer.valueOf(R.layout.fragment_library));
      tagToLayoutId.put("layout/fragment_live_song_0", Integer.valueOf(R.layout.fragment_live_song));
      tagToLayoutId.put("layout/fragment_music_player_0", Integer.valueOf(R.layout.fragment_music_player));
      // Same resource id as the line above, so getLayoutId cannot tell the two tags apart; case 13
      // in getDataBinder does that by comparing the tag strings.
      tagToLayoutId.put("layout-land/fragment_music_player_0", Integer.valueOf(R.layout.fragment_music_player));
      tagToLayoutId.put("layout/fragment_recycleview_0", Integer.valueOf(R.layout.fragment_recycleview));
      tagToLayoutId.put("layout/fragment_search_live_song_0", Integer.valueOf(R.layout.fragment_search_live_song));
      tagToLayoutId.put("layout/fragment_view_stub_0", Integer.valueOf(R.layout.fragment_view_stub));
      tagToLayoutId.put("layout/item_action_dialog_0", Integer.valueOf(R.layout.item_action_dialog));
      tagToLayoutId.put("layout/item_action_personal_dialog_0", Integer.valueOf(R.layout.item_action_personal_dialog));
      tagToLayoutId.put("layout/item_category_header_0", Integer.valueOf(R.layout.item_category_header));
      tagToLayoutId.put("layout/layout_disk_0", Integer.valueOf(R.layout.layout_disk));
      tagToLayoutId.put("layout/layout_slidepanel_content_0", Integer.valueOf(R.layout.layout_slidepanel_content));
      tagToLayoutId.put("layout/layout_small_music_player_panel_0", Integer.valueOf(R.layout.layout_small_music_player_panel));
      tagToLayoutId.put("layout/layout_webview_0", Integer.valueOf(R.layout.layout_webview));
      tagToLayoutId.put("layout/loading_data_layout_0", Integer.valueOf(R.layout.loading_data_layout));
    }
  }
}
