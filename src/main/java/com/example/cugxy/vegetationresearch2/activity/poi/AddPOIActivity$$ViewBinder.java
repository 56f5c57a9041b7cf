/*
 * Connects an AddPOIActivity layout's views to the activity's public fields, sends clicks on the
 * back and add buttons to its onClick, and undoes this on unbind. bind builds an unbinder whose
 * constructor does every lookup at once. The unbinder keeps the target and the two clickable views
 * so unbind can clear the fields and detach the listeners, and a second unbind throws.
 */
package com.example.cugxy.vegetationresearch2.activity.poi;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;

public class AddPOIActivity$$ViewBinder<T extends AddPOIActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new AddPOIActivityUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and each clickable view from bind until unbind, which needs them to clear
   * fields and remove listeners.
   */
  protected static class AddPOIActivityUnbinder<T extends AddPOIActivity> implements Unbinder {
    protected T target;

    private View viewBtnBack;

    private View viewBtnAddPOI;

    protected AddPOIActivityUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView throws if the id is not found in source, and the description string names
      // the field and method in that error.
      view = finder.findRequiredView(source, R.id.btn_back, "field 'btnClose' and method 'onClick'");
      target.btnClose = finder.castView(view, R.id.btn_back, "field 'btnClose'");
      viewBtnBack = view;
      // Butter Knife's DebouncingOnClickListener drops rapid repeated clicks before forwarding one
      // to onClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.buttonNotUse = finder.findRequiredViewAsType(source, R.id.buttonFunction, "field 'buttonNotUse'", Button.class);
      view = finder.findRequiredView(source, R.id.btn_add_poi, "field 'mBtnAddPOI' and method 'onClick'");
      target.mBtnAddPOI = finder.castView(view, R.id.btn_add_poi, "field 'mBtnAddPOI'");
      viewBtnAddPOI = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mAddText1 = finder.findRequiredViewAsType(source, R.id.add_text1, "field 'mAddText1'", TextView.class);
      target.mAddText2 = finder.findRequiredViewAsType(source, R.id.add_text2, "field 'mAddText2'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // unbind sets target to null at its end, so this check rejects any second call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.btnClose = null;
      target.buttonNotUse = null;
      target.mBtnAddPOI = null;
      target.mAddText1 = null;
      target.mAddText2 = null;

      // Removing the listeners drops the anonymous listeners' references to the target activity.
      viewBtnBack.setOnClickListener(null);
      viewBtnBack = null;
      viewBtnAddPOI.setOnClickListener(null);
      viewBtnAddPOI = null;

      this.target = null;
    }
  }
}
