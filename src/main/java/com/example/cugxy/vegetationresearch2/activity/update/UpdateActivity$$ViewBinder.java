/*
 * Links the activity's toolbar back button to its onClick handler and removes that link again.
 * bind builds an unbinder whose constructor finds the required view, attaches a debouncing click
 * listener that forwards the click to target.onClick, and keeps the view so that unbind can detach
 * the listener later.
 */
package com.example.cugxy.vegetationresearch2.activity.update;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;

public class UpdateActivity$$ViewBinder<T extends com.example.cugxy.vegetationresearch2.activity.update.UpdateActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new BackButtonUnbinder<>(target, finder, source);
  }

  protected static class BackButtonUnbinder<T extends com.example.cugxy.vegetationresearch2.activity.update.UpdateActivity> implements Unbinder {
    protected T target;

    private View backButton;

    protected BackButtonUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails at bind time if the layout has no view with this id, rather than
      // leaving the listener unattached.
      view = finder.findRequiredView(source, R.id.btn_toolbar_back, "method 'onClick'");
      backButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(
            clicked
          );
        }
      });
    }

    @Override
    public void unbind() {
      // unbind clears target at the end, so a second call on the same unbinder throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      backButton.setOnClickListener(null);
      backButton = null;

      target = null;
    }
  }
}
