/*
 * Connects an UpdateRecordActivity to its layout. The constructor looks up the back,
 * toolbar-commit and commit buttons and the description EditSpinner by id, stores them in the
 * activity's fields and sends each button's clicks to the activity's onClick. unbind undoes this
 * by clearing those fields and detaching the listeners, and it may run only once per binding.
 */
package com.example.cugxy.vegetationresearch2.activity.record;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;
import com.reginald.editspinner.EditSpinner;

public class UpdateRecordActivity$$ViewBinder<T extends com.example.cugxy.vegetationresearch2.activity.record.UpdateRecordActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ActivityUnbinder<>(target, finder, source);
  }

  protected static class ActivityUnbinder<T extends com.example.cugxy.vegetationresearch2.activity.record.UpdateRecordActivity> implements Unbinder {
    protected T target;

    /**
     * The three clickable views are kept here as well as on the target, so unbind can still remove
     * their listeners after it has nulled the target's fields.
     */
    private View backView;

    private View toolBarCommitView;

    private View commitView;

    protected ActivityUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView throws if the id is absent, using the quoted field and method text in its
      // message, so a layout lacking any of these ids cannot be bound.
      view = finder.findRequiredView(source, R.id.btn_toolbar_back, "field 'mBtnBack' and method 'onClick'");
      target.mBtnBack = finder.castView(view, R.id.btn_toolbar_back, "field 'mBtnBack'");
      backView = view;
      // The debouncing listener ignores a click that arrives before the one already accepted has
      // been handed back to the main thread, so a double tap on commit reaches onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_toolbar_commit, "field 'mBtnToolBarCommit' and method 'onClick'");
      target.mBtnToolBarCommit = finder.castView(view, R.id.btn_toolbar_commit, "field 'mBtnToolBarCommit'");
      toolBarCommitView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_commit, "field 'mBtnCommit' and method 'onClick'");
      target.mBtnCommit = finder.castView(view, R.id.btn_commit, "field 'mBtnCommit'");
      commitView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.mTxtDesc = finder.findRequiredViewAsType(source, R.id.edit_desc, "field 'mTxtDesc'", EditSpinner.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mBtnBack = null;
      target.mBtnToolBarCommit = null;
      target.mBtnCommit = null;
      target.mTxtDesc = null;

      backView.setOnClickListener(null);
      backView = null;
      toolBarCommitView.setOnClickListener(null);
      toolBarCommitView = null;
      commitView.setOnClickListener(null);
      commitView = null;

      this.target = null;
    }
  }
}
