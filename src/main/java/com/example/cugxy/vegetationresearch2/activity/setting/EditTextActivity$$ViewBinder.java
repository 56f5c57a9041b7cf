/*
 * Binds an EditTextActivity to its layout. The constructor stores the back button, the text field
 * and the confirm button in the activity's fields and routes clicks on both buttons to the
 * activity's onClick through debouncing listeners. The two clicked views are kept privately so
 * unbind can remove their listeners after nulling the activity's fields. unbind clears the target
 * last, so a second call throws IllegalStateException.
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

public class EditTextActivity$$ViewBinder<T extends EditTextActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new EditTextActivityBinding<>(target, finder, source);
  }

  protected static class EditTextActivityBinding<T extends EditTextActivity> implements Unbinder {
    protected T target;

    private View view2131296442;

    private View view2131296445;

    protected EditTextActivityBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description string names both the field and the method, so a missing view reports
      // which binding needed it.
      view = finder.findRequiredView(source, R.id.btn_toolbar_back, "field 'mBtnBack' and method 'onClick'");
      target.mBtnBack = finder.castView(view, R.id.btn_toolbar_back, "field 'mBtnBack'");
      view2131296442 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // findRequiredViewAsType looks up and casts in one step. The text field gets no listener, so
      // it is not kept for unbind.
      target.mEditText = finder.findRequiredViewAsType(source, R.id.text_edit, "field 'mEditText'", EditText.class);
      view = finder.findRequiredView(source, R.id.btn_toolbar_confirm, "field 'mBtnConfirm' and method 'onClick'");
      target.mBtnConfirm = finder.castView(view, R.id.btn_toolbar_confirm, "field 'mBtnConfirm'");
      view2131296445 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mBtnBack = null;
      target.mEditText = null;
      target.mBtnConfirm = null;

      // Removing the listeners before dropping the references means the views no longer point back
      // at the activity.
      view2131296442.setOnClickListener(null);
      view2131296442 = null;
      view2131296445.setOnClickListener(null);
      view2131296445 = null;

      this.target = null;
    }
  }
}
