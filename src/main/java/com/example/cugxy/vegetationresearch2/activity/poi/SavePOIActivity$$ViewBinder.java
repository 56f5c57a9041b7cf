/*
 * Binds SavePOIActivity's views by id into its fields, and sends clicks on the back and save
 * buttons to the activity's onClick(View), which must tell them apart by the view. bind only
 * creates a BindingHolder, whose constructor does every lookup at once. unbind reverses it,
 * nulling each bound field and detaching both click listeners, and it may run only once per
 * binding.
 */
package com.example.cugxy.vegetationresearch2.activity.poi;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.widget.SelectPropertyView;

/**
 * Fills the SavePOIActivity view fields and routes clicks on back and save to onClick.
 */
public class SavePOIActivity$$ViewBinder<T extends SavePOIActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The returned holder is the Unbinder, and it must be kept so unbind can be called when the
    // views go away.
    return new BindingHolder<>(target, finder, source);
  }

  protected static class BindingHolder<T extends SavePOIActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind. Null marks the binding as cleared.
     */
    protected T target;

    /**
     * Held only so unbind can detach the two click listeners.
     */
    private View viewBack, viewSave;

    protected BindingHolder(final T target, Finder finder, Object source) {
      this.target = target;

      // A single ButterKnife debouncing listener, which drops rapid repeat clicks, is shared by
      // both buttons.
      DebouncingOnClickListener listener = new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          // This captures the constructor's target, not the field. Clearing the field in unbind
          // therefore stops nothing, and only detaching the listener does.
          target.onClick(v);
        }
      };
      // findRequiredView fails with an error quoting this description if the layout lacks the id.
      viewBack = finder.findRequiredView(source, R.id.btn_back, "field 'mBtnBack' and method 'onClick'");
      // castView casts the same found view to the field's type, so the field and the click share
      // one view.
      target.mBtnBack = finder.castView(viewBack, R.id.btn_back, "field 'mBtnBack'");
      viewBack.setOnClickListener(listener);
      viewSave = finder.findRequiredView(source, R.id.buttonFunction, "field 'mBtnSave' and method 'onClick'");
      target.mBtnSave = finder.castView(viewSave, R.id.buttonFunction, "field 'mBtnSave'");
      viewSave.setOnClickListener(listener);
      // The remaining views need only a field. The typed lookup also fails if the view is not of
      // the given class.
      target.mEditTextPOIDesc = finder.findRequiredViewAsType(source, R.id.edittext_poi_desc, "field 'mEditTextPOIDesc'", EditText.class);
      target.mEditTextPOIName = finder.findRequiredViewAsType(source, R.id.edittext_poi_name, "field 'mEditTextPOIName'", EditText.class);
      target.mSwitch = finder.findRequiredViewAsType(source, R.id.switch_map_load, "field 'mSwitch'", Switch.class);
      target.mTextAddress = finder.findRequiredViewAsType(source, R.id.text_address, "field 'mTextAddress'", TextView.class);
      target.mTextGps = finder.findRequiredViewAsType(source, R.id.text_gps, "field 'mTextGps'", TextView.class);
      target.mTextTime = finder.findRequiredViewAsType(source, R.id.text_time, "field 'mTextTime'", TextView.class);
      target.selectPOIColorWidget = finder.findRequiredViewAsType(source, R.id.poi_color, "field 'selectPOIColorWidget'", SelectPropertyView.class);
      target.selectPOISizeWidget = finder.findRequiredViewAsType(source, R.id.poi_size, "field 'selectPOISizeWidget'", SelectPropertyView.class);
      target.selectPOITypeWidget = finder.findRequiredViewAsType(source, R.id.poi_type, "field 'selectPOITypeWidget'", SelectPropertyView.class);
      target.textAltitude = finder.findRequiredViewAsType(source, R.id.text_altitude, "field 'textAltitude'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws here instead of touching the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mBtnBack = null;
      target.mBtnSave = null;
      target.mEditTextPOIDesc = null;
      target.mEditTextPOIName = null;
      target.mSwitch = null;
      target.mTextAddress = null;
      target.mTextGps = null;
      target.mTextTime = null;
      target.selectPOIColorWidget = null;
      target.selectPOISizeWidget = null;
      target.selectPOITypeWidget = null;
      target.textAltitude = null;
      // Detaching keeps a later click from reaching an activity whose view fields are now null.
      viewBack.setOnClickListener(null);
      viewSave.setOnClickListener(null);

      // Cleared last, so the check at the top trips on any later call.
      this.target = null;
    }
  }
}
