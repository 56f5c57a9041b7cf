/*
 * Binds DocumentActivity's web view into its field and calls onViewClicked() when the toolbar back
 * button is clicked. The back button has no field and is kept only for unbind, which nulls the web
 * view field, detaches the listener and clears target. A second unbind throws.
 */
package com.example.cugxy.vegetationresearch2.activity.setting.faq;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;

/**
 * Binds the manual's web view and routes the toolbar back button to onViewClicked.
 */
public class DocumentActivity$$ViewBinder<T extends DocumentActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends DocumentActivity> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can detach the back button's listener.
     */
    private View view_btn_toolbar_back;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.wvDocument = finder.findRequiredViewAsType(source, R.id.wv_document, "field 'wvDocument'", WebView.class);
      // The back button gets only a click, with no field, so the error description names just the
      // method.
      view = finder.findRequiredView(source, R.id.btn_toolbar_back, "method 'onViewClicked'");
      view_btn_toolbar_back = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // onViewClicked is called without the view, so this is its only caller.
          target.onViewClicked();
        }
      });
    }

    @Override
    public void unbind() {
      // No local shadows the field, so this tests this.target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.wvDocument = null;
      view_btn_toolbar_back.setOnClickListener(null);
      view_btn_toolbar_back = null;
      // Marks the binding as cleared.
      target = null;
    }
  }
}
