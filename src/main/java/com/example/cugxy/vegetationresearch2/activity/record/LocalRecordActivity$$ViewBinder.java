/*
 * Binds LocalRecordActivity's toolbar buttons, top and bottom bars, text actions and list into its
 * fields, and sends clicks on eight ids to its onClick(View). The fields are assigned first. The
 * click ids are then looked up again from CLICK_IDS, each view gets one shared debouncing
 * listener, and each found view is kept in clickViews at the same index for unbind. unbind nulls
 * every field, detaches each listener and clears target, and it may run only once.
 */
package com.example.cugxy.vegetationresearch2.activity.record;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;

/**
 * View binding for LocalRecordActivity (written by hand, as no annotation processor runs): assigns
 * each bound field and routes the clicks of its @OnClick ids to onClick; unbind undoes both.
 */
public class LocalRecordActivity$$ViewBinder<T extends LocalRecordActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new Binding<>(target, finder, source);
  }

  protected static class Binding<T extends LocalRecordActivity> implements Unbinder {
    /**
     * Every id here gets the click listener. Making another view clickable needs only its id here,
     * since clickViews is sized from this array.
     */
    private static final int[] CLICK_IDS = {R.id.btn_toolbar_back, R.id.btn_toolbar_commit_all, R.id.select_all,
        R.id.tv_cancel, R.id.tv_commit, R.id.tv_delete, R.id.btn_toolbar_edit, R.id.tv_edit};

    protected T target;

    /**
     * Runs parallel to CLICK_IDS, so index i holds the view found for CLICK_IDS[i].
     */
    private View[] clickViews = new View[CLICK_IDS.length];

    protected Binding(final T target, Finder finder, Object source) {
      this.target = target;

      // Several of these views, such as the toolbar back and edit buttons, are also in CLICK_IDS
      // and are found a second time below.
      target.mBtnBack = finder.findRequiredViewAsType(source, R.id.btn_toolbar_back, "field 'mBtnBack'", Button.class);
      target.mBtnEdit = finder.findRequiredViewAsType(source, R.id.btn_toolbar_edit, "field 'mBtnEdit'", Button.class);
      target.mBtnCommitAll = finder.findRequiredViewAsType(source, R.id.btn_toolbar_commit_all, "field 'mBtnCommitAll'", Button.class);
      // top_view and bottom_view are layouts that are held as fields only, with no click.
      target.bottom_view = finder.findRequiredViewAsType(source, R.id.bottom_view, "field 'bottom_view'", RelativeLayout.class);
      target.top_view = finder.findRequiredViewAsType(source, R.id.top_view, "field 'top_view'", RelativeLayout.class);
      target.tvEdit = finder.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
      target.tv_delete = finder.findRequiredViewAsType(source, R.id.tv_delete, "field 'tv_delete'", TextView.class);
      target.tv_commit = finder.findRequiredViewAsType(source, R.id.tv_commit, "field 'tv_commit'", TextView.class);
      target.tv_cancel = finder.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
      target.select_all = finder.findRequiredViewAsType(source, R.id.select_all, "field 'select_all'", TextView.class);
      target.mListView = finder.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);

      DebouncingOnClickListener listener = new DebouncingOnClickListener() {
        // The activity's onClick receives the clicked view and must branch on its id.
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      };
      for (int i = 0; i < CLICK_IDS.length; i++) {
        // Fails with this description if any of the eight ids is missing from the layout.
        clickViews[i] = finder.findRequiredView(source, CLICK_IDS[i], "method 'onClick'");
        clickViews[i].setOnClickListener(listener);
      }
    }

    @Override public void unbind() {
      T target = this.target;
      // Checked before anything else, so a second unbind throws before it reaches clickViews,
      // which is null by then.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mBtnBack = null;
      target.mBtnEdit = null;
      target.mBtnCommitAll = null;
      target.bottom_view = null;
      target.top_view = null;
      target.tvEdit = null;
      target.tv_delete = null;
      target.tv_commit = null;
      target.tv_cancel = null;
      target.select_all = null;
      target.mListView = null;

      // Without this, a click after unbind would still call onClick on the captured activity.
      for (View view : clickViews) {
        view.setOnClickListener(null);
      }
      // Dropped along with the listeners. Only the target check guards a repeat call.
      clickViews = null;

      this.target = null;
    }
  }
}
