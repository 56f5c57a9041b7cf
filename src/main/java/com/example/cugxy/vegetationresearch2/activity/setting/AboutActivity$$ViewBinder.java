/*
 * Binds AboutActivity's version text, toolbar back button, web view, url text, three text lines
 * and release-date text into its fields, and sends back-button clicks to onClick(View). The
 * constructor does every lookup when bind runs. unbind nulls each field, detaches the one listener
 * and clears target, which makes a second unbind throw.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;

/**
 * Binds the about page's views and routes the toolbar back button to onClick.
 */
public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AboutActivity> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can detach the back button's listener.
     */
    private View view_btn_toolbar_back;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mTextVersion = finder.findRequiredViewAsType(source, R.id.text_version, "field 'mTextVersion'", TextView.class);
      // The only view that needs both a field and a click, so it is found untyped first and then
      // cast for the field.
      view = finder.findRequiredView(source, R.id.btn_toolbar_back, "field 'mBtnBack' and method 'onClick'");
      target.mBtnBack = finder.castView(view, R.id.btn_toolbar_back, "field 'mBtnBack'");
      view_btn_toolbar_back = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // This captures the constructor's target parameter, so after unbind only the detached
          // listener keeps clicks from arriving.
          target.onClick(p0);
        }
      });
      // The typed lookup fails if the id is missing or the view is not a WebView.
      target.mWebView = finder.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
      target.tvWebUrl = finder.findRequiredViewAsType(source, R.id.tv_web_url, "field 'tvWebUrl'", TextView.class);
      target.text1 = finder.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
      target.text2 = finder.findRequiredViewAsType(source, R.id.text2, "field 'text2'", TextView.class);
      target.text3 = finder.findRequiredViewAsType(source, R.id.text3, "field 'text3'", TextView.class);
      target.releaseDate = finder.findRequiredViewAsType(source, R.id.release_date, "field 'releaseDate'", TextView.class);
    }

    @Override
    public void unbind() {
      // No local shadows the field here, so this checks and later clears this.target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.mTextVersion = null;
      target.mBtnBack = null;
      target.mWebView = null;
      target.tvWebUrl = null;
      target.text1 = null;
      target.text2 = null;
      target.text3 = null;
      target.releaseDate = null;
      view_btn_toolbar_back.setOnClickListener(null);
      view_btn_toolbar_back = null;
      // Marks the binding as cleared, so the next unbind throws.
      target = null;
    }
  }
}
