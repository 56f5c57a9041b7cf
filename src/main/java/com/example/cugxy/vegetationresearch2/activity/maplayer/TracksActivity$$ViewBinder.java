/*
 * Binds thirteen TracksActivity view fields and routes debounced clicks from nine views to the
 * activity's onClick through one shared listener. bind returns a BindingHolder that does all
 * lookups in its constructor. unbind nulls every field, detaches the listener from the nine views
 * and can run only once.
 */
package com.example.cugxy.vegetationresearch2.activity.maplayer;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.widget.TabHostView;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

/**
 * Fills the TracksActivity view fields and routes clicks on the toolbar and bottom-bar controls
 * to onClick.
 */
public class TracksActivity$$ViewBinder<T extends TracksActivity> implements ViewBinder<T> {
  /**
   * Ids whose clicks reach onClick; clickViews is sized from this array and filled in the same
   * order. Most of these ids are also bound to fields below, so those views are looked up twice
   * and both lookups return the same view.
   */
  private static final int[] CLICK_IDS = {R.id.tv_add, R.id.btn_back, R.id.tv_manage, R.id.tv_select_all, R.id.btn_modify,
      R.id.btn_navigation, R.id.btn_share, R.id.btn_sync, R.id.btn_record_delete};

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new BindingHolder<>(target, finder, source);
  }

  protected static class BindingHolder<T extends TracksActivity> implements Unbinder {
    protected T target;

    /**
     * One slot per CLICK_IDS entry. It is final, so unbind does not clear the array; it only
     * removes the listeners of its views.
     */
    private final View[] clickViews = new View[CLICK_IDS.length];

    protected BindingHolder(final T target, Finder finder, Object source) {
      this.target = target;

      // Fields are filled first, so if any required id is missing the constructor throws before
      // any listener is set.
      target.mAllDelete = finder.findRequiredViewAsType(source, R.id.btn_record_delete, "field 'mAllDelete'", Button.class);
      target.mSync = finder.findRequiredViewAsType(source, R.id.btn_sync, "field 'mSync'", Button.class);
      target.tabHostView = finder.findRequiredViewAsType(source, R.id.tab_host, "field 'tabHostView'", TabHostView.class);
      target.mListView = finder.findRequiredViewAsType(source, R.id.list_view_date, "field 'mListView'", ListView.class);
      target.mBtnBack = finder.findRequiredViewAsType(source, R.id.btn_back, "field 'mBtnBack'", ImageButton.class);
      target.tvManage = finder.findRequiredViewAsType(source, R.id.tv_manage, "field 'tvManage'", TextView.class);
      target.tvAdd = finder.findRequiredViewAsType(source, R.id.tv_add, "field 'tvAdd'", TextView.class);
      target.editBottomView = finder.findRequiredViewAsType(source, R.id.edit_bottom_view, "field 'editBottomView'", LinearLayout.class);
      target.tvSelectAll = finder.findRequiredViewAsType(source, R.id.tv_select_all, "field 'tvSelectAll'", TextView.class);
      target.btnModify = finder.findRequiredViewAsType(source, R.id.btn_modify, "field 'btnModify'", Button.class);
      target.btnNavigation = finder.findRequiredViewAsType(source, R.id.btn_navigation, "field 'btnNavigation'", Button.class);
      target.btnShare = finder.findRequiredViewAsType(source, R.id.btn_share, "field 'btnShare'", Button.class);
      target.pullToRefreshLayout = finder.findRequiredViewAsType(source, R.id.sss, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
      // Created after the field lookups and shared by all nine views; onClick receives the clicked
      // view and must tell them apart.
      DebouncingOnClickListener listener = new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      };
      for (int i = 0; i < CLICK_IDS.length; i++) {
        // The message names the method, so an error for a missing id says which binding needed it.
        clickViews[i] = finder.findRequiredView(source, CLICK_IDS[i], "method 'onClick'");
        clickViews[i].setOnClickListener(listener);
      }
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target marks a holder that was already unbound, so calling again throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mAllDelete = null;
      target.mSync = null;
      target.tabHostView = null;
      target.mListView = null;
      target.mBtnBack = null;
      target.tvManage = null;
      target.tvAdd = null;
      target.editBottomView = null;
      target.tvSelectAll = null;
      target.btnModify = null;
      target.btnNavigation = null;
      target.btnShare = null;
      target.pullToRefreshLayout = null;
      // Every slot was filled in the constructor, so the loop meets no null; removing the listener
      // drops its captured reference to the activity.
      for (View view : clickViews) view.setOnClickListener(null);

      this.target = null;
    }
  }
}
