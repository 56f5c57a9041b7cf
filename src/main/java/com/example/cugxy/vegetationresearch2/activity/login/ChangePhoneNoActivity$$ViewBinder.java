/*
 * Connects the four view fields of a ChangePhoneNoActivity to their layout views, routes
 * back-button clicks to its onClick, and undoes both on unbind. bind creates an ActivityUnbinder,
 * and its constructor does every lookup at once. Each findRequired call fails if its view is
 * absent and uses the quoted description in the error. The unbinder keeps the target and the back
 * button's view so that unbind can clear the fields and detach the listener. Unbind can run only
 * once, because it leaves target null.
 */
package com.example.cugxy.vegetationresearch2.activity.login;

import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;

public class ChangePhoneNoActivity$$ViewBinder<T extends ChangePhoneNoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new ActivityUnbinder<>(target, finder, source);
  }

  protected static class ActivityUnbinder<T extends ChangePhoneNoActivity> implements Unbinder {
    protected T target;

    /**
     * Held so that unbind can remove the click listener; the other three views get no listener and
     * need no reference.
     */
    private View backButtonView;

    protected ActivityUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mEditPhone = finder.findRequiredViewAsType(source, R.id.text_input_phone_number, "field 'mEditPhone'", TextInputEditText.class);
      view = finder.findRequiredView(source, R.id.btn_back, "field 'mButtonBack' and method 'onClick'");
      target.mButtonBack = (ImageButton) finder.castView(view, R.id.btn_back, "field 'mButtonBack'");
      backButtonView = view;
      // Butter Knife's debouncing listener ignores a click that arrives before the previous one
      // has been handled, so a fast double tap reaches onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      target.mButtonNext = finder.findRequiredViewAsType(source, R.id.btn_next, "field 'mButtonNext'", Button.class);
      target.mTextViewTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'mTextViewTitle'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws rather than doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.mEditPhone = null;
      target.mButtonBack = null;
      target.mButtonNext = null;
      target.mTextViewTitle = null;

      // Detaching the listener drops the anonymous class's hold on target, which would otherwise
      // keep the activity reachable from its view.
      backButtonView.setOnClickListener(null);
      backButtonView = null;

      this.target = null;
    }
  }
}
