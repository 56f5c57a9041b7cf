/*
 * Connects the toolbar back button to the activity. bind builds an InnerUnbinder, whose
 * constructor finds the button and attaches a debounced click listener that calls target.onClick;
 * unbind detaches that listener again. Unbind may run only once, because it clears target and a
 * second call throws.
 */
package com.example.cugxy.vegetationresearch2.activity.setting.faq;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;

/**
 * Routes the toolbar back button to onClick.
 */
public class FaqDetailActivity$$ViewBinder<T extends FaqDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends FaqDetailActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can remove the listener from the same view it was set on.
     */
    private View view_btn_toolbar_back;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Throws if the layout has no such view; the text names the bound method in that error.
      view = finder.findRequiredView(source, R.id.btn_toolbar_back, "method 'onClick'");
      view_btn_toolbar_back = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      view_btn_toolbar_back.setOnClickListener(null);
      view_btn_toolbar_back = null;
      target = null;
    }
  }
}
