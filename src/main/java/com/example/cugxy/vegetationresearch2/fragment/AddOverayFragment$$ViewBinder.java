/*
 * Binds the fragment's views from a layout source. Each of three required views is looked up by id
 * and stored in the target's fields, and both image buttons get a click listener that forwards to
 * the target's single onClick handler. The returned unbinder keeps the target and the two clicked
 * views so that unbind can clear the fields, detach the listeners and release the target, and it
 * may be called only once.
 */
package com.example.cugxy.vegetationresearch2.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;

// Generated code from Butter Knife. Do not modify!
public class AddOverayFragment$$ViewBinder<T extends AddOverayFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new BindingUnbinder<>(target, finder, source);
  }

  protected static class BindingUnbinder<T extends AddOverayFragment> implements Unbinder {
    protected T target;

    /**
     * Kept only so that unbind can remove the listener set on this view.
     */
    private View pausePlayView;

    private View stopView;

    protected BindingUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.btn_pause_play, "field 'mBtnPausePlay' and method 'onClick'");
      target.mBtnPausePlay = finder.castView(view, R.id.btn_pause_play, "field 'mBtnPausePlay'");
      pausePlayView = view;
      // Both buttons forward to the same target.onClick, which tells them apart by view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_stop, "field 'mBtnStop' and method 'onClick'");
      target.mBtnStop = finder.castView(view, R.id.btn_stop, "field 'mBtnStop'");
      stopView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mTextDistance = finder.findRequiredViewAsType(source, R.id.text_distance, "field 'mTextDistance'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws here rather than clearing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mBtnPausePlay = null;
      target.mBtnStop = null;
      target.mTextDistance = null;

      pausePlayView.setOnClickListener(null);
      pausePlayView = null;
      stopView.setOnClickListener(null);
      stopView = null;

      this.target = null;
    }
  }
}
