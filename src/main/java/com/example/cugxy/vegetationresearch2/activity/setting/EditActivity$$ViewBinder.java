/*
 * Binds EditActivity's text field and its three buttons into fields, and sends clicks on the
 * confirm button, the toolbar back button and the toolbar confirm button to onClick(View). The
 * constructor does each lookup when bind runs, and it keeps each button's view so unbind can
 * detach its listener. unbind nulls the four fields, detaches all three listeners and clears
 * target, and it may run only once.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;

/**
 * Binds the text field and routes both confirm buttons and the back button to onClick.
 */
public class EditActivity$$ViewBinder<T extends EditActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends EditActivity> implements Unbinder {
    protected T target;

    /**
     * The three view fields exist only so unbind can reach each button's listener again.
     */
    private View view_btn_confirm;

    private View view_btn_toolbar_back;

    private View view_btn_toolbar_confirm;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The text field gets no click and is looked up typed.
      target.mEditText = finder.findRequiredViewAsType(source, R.id.text_edit, "field 'mEditText'", EditText.class);
      view = finder.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onClick'");
      target.mBtnConfirm = finder.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'");
      view_btn_confirm = view;
      // Each button gets its own listener, but all three call the same onClick, which must tell
      // them apart by the view's id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_toolbar_back, "field 'mBtnToolBarBack' and method 'onClick'");
      target.mBtnToolBarBack = finder.castView(view, R.id.btn_toolbar_back, "field 'mBtnToolBarBack'");
      view_btn_toolbar_back = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // The toolbar confirm button is separate from btn_confirm, and both reach the same onClick.
      view = finder.findRequiredView(source, R.id.btn_toolbar_confirm, "field 'mBtnToolBarConfirm' and method 'onClick'");
      target.mBtnToolBarConfirm = finder.castView(view, R.id.btn_toolbar_confirm, "field 'mBtnToolBarConfirm'");
      view_btn_toolbar_confirm = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      // target here is the field, so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.mEditText = null;
      target.mBtnConfirm = null;
      target.mBtnToolBarBack = null;
      target.mBtnToolBarConfirm = null;
      // Each listener is detached so a click after unbind calls nothing on the activity.
      view_btn_confirm.setOnClickListener(null);
      view_btn_confirm = null;
      view_btn_toolbar_back.setOnClickListener(null);
      view_btn_toolbar_back = null;
      view_btn_toolbar_confirm.setOnClickListener(null);
      view_btn_toolbar_confirm = null;
      // Cleared last, after all views are released.
      target = null;
    }
  }
}
