/*
 * Binds a FeedBackActivity to its layout. The constructor finds the back and submit buttons, the
 * two text fields and the loading indicator and stores them on the activity, and both buttons send
 * clicks to the activity's onClick. Only the two clickable views are remembered privately, because
 * unbind must detach their listeners. unbind then nulls every field it set and finally the target,
 * so a second call throws IllegalStateException.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;
import com.wang.avi.AVLoadingIndicatorView;

public class FeedBackActivity$$ViewBinder<T extends FeedBackActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new FeedBackActivityBinding<>(target, finder, source);
  }

  protected static class FeedBackActivityBinding<T extends FeedBackActivity> implements Unbinder {
    protected T target;

    private View view2131296442;

    private View view2131296459;

    protected FeedBackActivityBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.btn_toolbar_back, "field 'mBtnBack' and method 'onClick'");
      target.mBtnBack = finder.castView(view, R.id.btn_toolbar_back, "field 'mBtnBack'");
      view2131296442 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.button_feedback, "field 'mBtnFeedBack' and method 'onClick'");
      target.mBtnFeedBack = finder.castView(view, R.id.button_feedback, "field 'mBtnFeedBack'");
      view2131296459 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mTextResult = finder.findRequiredViewAsType(source, R.id.editText_result, "field 'mTextResult'", EditText.class);
      target.mTextContact = finder.findRequiredViewAsType(source, R.id.text_contact, "field 'mTextContact'", EditText.class);
      // aviUploading is package-private on the activity, and this class can assign it because both
      // are in the same package.
      target.aviUploading = finder.findRequiredViewAsType(source, R.id.avi_uploading, "field 'aviUploading'", AVLoadingIndicatorView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mBtnBack = null;
      target.mBtnFeedBack = null;
      target.mTextResult = null;
      target.mTextContact = null;
      target.aviUploading = null;

      // The listeners are cleared after the activity's fields are nulled; the private references
      // still hold the buttons at that point.
      view2131296442.setOnClickListener(null);
      view2131296442 = null;
      view2131296459.setOnClickListener(null);
      view2131296459 = null;

      this.target = null;
    }
  }
}
