/*
 * Binds the views of a CommitRecordActivity2 layout into its fields and sends clicks on five of
 * them to its onViewClicked method, then undoes all of that on unbind. bind only creates a
 * BindingHolder, whose constructor finds each view by id through the Finder, assigns it to the
 * target field and, for clickable views, keeps its own reference and sets a listener. unbind nulls
 * the target fields first and then uses those kept references to detach the listeners. It may run
 * once only, because a second call finds target already null and throws.
 */
package com.example.cugxy.vegetationresearch2.activity.record;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * The returned holder is the Unbinder the caller keeps, so it can release every binding made here
 * in one call.
 */
public class CommitRecordActivity2$$ViewBinder<T extends CommitRecordActivity2> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new BindingHolder<T>(target, finder, source);
  }

  protected static class BindingHolder<T extends CommitRecordActivity2> implements Unbinder {
    /**
     * Null only after unbind has run, which is how a repeated unbind is detected.
     */
    protected T target;

    /**
     * The holder keeps its own copies of each clickable view, because unbind clears the target's
     * fields before it removes the listeners and still needs the views at that point.
     */
    private View tvManageView;

    private View btnModifyView;

    private View btnRecordDeleteView;

    private View btnBackView;

    private View btnSelectAllView;

    protected BindingHolder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description string names the member in the library's error when the id is missing from
      // the layout or the view has the wrong type, so binding fails here rather than later with a
      // null field.
      target.mListView = finder.findRequiredViewAsType(source, R.id.commit_record_list_view, "field 'mListView'", ListView.class);
      target.pullToRefreshRecord = finder.findRequiredViewAsType(source, R.id.pull_to_refresh_record, "field 'pullToRefreshRecord'", PullToRefreshLayout.class);
      // One lookup serves both the field and the click binding, which is why the description names
      // both the field and the method.
      view = finder.findRequiredView(source, R.id.tv_manage, "field 'tvManage' and method 'onViewClicked'");
      target.tvManage = (TextView) finder.castView(view, R.id.tv_manage, "field 'tvManage'");
      this.tvManageView = view;
      // The debouncing listener drops rapid repeat clicks, so one tap opens one dialog or starts
      // one action.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          // All five clickable views call the same target method, which tells them apart by view
          // id.
          target.onViewClicked(v);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_modify, "field 'btnModify' and method 'onViewClicked'");
      target.btnModify = (Button) finder.castView(view, R.id.btn_modify, "field 'btnModify'");
      this.btnModifyView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_record_delete, "field 'btnRecordDelete' and method 'onViewClicked'");
      target.btnRecordDelete = (Button) finder.castView(view, R.id.btn_record_delete, "field 'btnRecordDelete'");
      this.btnRecordDeleteView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      target.editBottomView = finder.findRequiredViewAsType(source, R.id.edit_bottom_view, "field 'editBottomView'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
      target.btnBack = (ImageButton) finder.castView(view, R.id.btn_back, "field 'btnBack'");
      this.btnBackView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      target.rlPullToRefreshRecord = finder.findRequiredViewAsType(source, R.id.rl_pull_to_refresh_record, "field 'rlPullToRefreshRecord'", RelativeLayout.class);
      target.aviLoading = finder.findRequiredViewAsType(source, R.id.avi_loading, "field 'aviLoading'", AVLoadingIndicatorView.class);
      view = finder.findRequiredView(source, R.id.btn_select_all, "field 'btnSelectAll' and method 'onViewClicked'");
      target.btnSelectAll = (Button) finder.castView(view, R.id.btn_select_all, "field 'btnSelectAll'");
      this.btnSelectAllView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }

    @Override
    public void unbind() {
      // Works on a local copy so the field can be cleared last, after everything that depends on
      // it is released.
      T target = this.target;
      // Guards against a second unbind, which would otherwise reach the already-nulled view
      // references below.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mListView = null;
      target.pullToRefreshRecord = null;
      target.tvManage = null;
      target.btnModify = null;
      target.btnRecordDelete = null;
      target.editBottomView = null;
      target.btnBack = null;
      target.rlPullToRefreshRecord = null;
      target.aviLoading = null;
      target.btnSelectAll = null;

      // Removing each listener drops the view's hold on the anonymous listener, which in turn
      // refers to the target activity.
      this.tvManageView.setOnClickListener(null);
      this.tvManageView = null;
      this.btnModifyView.setOnClickListener(null);
      this.btnModifyView = null;
      this.btnRecordDeleteView.setOnClickListener(null);
      this.btnRecordDeleteView = null;
      this.btnBackView.setOnClickListener(null);
      this.btnBackView = null;
      this.btnSelectAllView.setOnClickListener(null);
      this.btnSelectAllView = null;

      // Clearing target marks this holder as spent for the check at the top.
      this.target = null;
    }
  }
}
