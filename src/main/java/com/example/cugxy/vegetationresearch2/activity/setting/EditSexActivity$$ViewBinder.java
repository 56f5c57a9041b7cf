/*
 * Wires an EditSexActivity to its layout. The constructor finds the confirm button and the sex
 * radio group, stores them in the activity's fields, and routes clicks on the confirm and back
 * buttons to the activity's onClick. unbind clears those fields and listeners. The two clicked
 * views are kept privately so unbind can detach their listeners.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;

public class EditSexActivity$$ViewBinder<T extends EditSexActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new EditSexActivityBinding<>(target, finder, source);
  }

  protected static class EditSexActivityBinding<T extends EditSexActivity> implements Unbinder {
    protected T target;

    private View view2131296457;

    private View view2131296386;

    protected EditSexActivityBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails with this description if the view is absent, so a layout without
      // the ID breaks binding at once instead of leaving a null field.
      view = finder.findRequiredView(source, R.id.buttonFunction, "field 'mButtonOk' and method 'onClick'");
      target.mButtonOk = finder.castView(view, R.id.buttonFunction, "field 'mButtonOk'");
      view2131296457 = view;
      // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap does not reach
      // onClick twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mRadioGroupSex = finder.findRequiredViewAsType(source, R.id.radiogroup_sex, "field 'mRadioGroupSex'", RadioGroup.class);
      // The back button is only given a listener; the activity has no field for it.
      view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
      view2131296386 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      // The target is nulled at the end, so bindings can be cleared once only; a second call
      // throws.
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mButtonOk = null;
      target.mRadioGroupSex = null;

      view2131296457.setOnClickListener(null);
      view2131296457 = null;
      view2131296386.setOnClickListener(null);
      view2131296386 = null;

      this.target = null;
    }
  }
}
