/*
 * Binds SaveTrajectoryActivity's name field, three line-property selectors and save button with
 * ButterKnife, and sends clicks on the save and back buttons to the activity's onClicke(View). The
 * returned bindings object keeps both clickable views, so unbind can detach their listeners after
 * nulling the activity's fields. unbind throws if called a second time.
 */
package com.example.cugxy.vegetationresearch2.activity.record;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.widget.SelectPropertyView;

public class SaveTrajectoryActivity$$ViewBinder<T extends SaveTrajectoryActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new SaveTrajectoryBindings<>(target, finder, source);
  }

  protected static class SaveTrajectoryBindings<T extends SaveTrajectoryActivity> implements Unbinder {
    protected T activity;

    private View saveButtonView;
    private View backButtonView;

    protected SaveTrajectoryBindings(T activity, Finder finder, Object source) {
      this.activity = activity;

      View view;
      // The save button is both a field and a click source; its description names onClicke, which
      // handles both buttons by id.
      view = finder.findRequiredView(source, R.id.buttonFunction, "field 'mSave' and method 'onClicke'");
      activity.mSave = finder.castView(view, R.id.buttonFunction, "field 'mSave'");
      saveButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          activity.onClicke(p0);
        }
      });
      activity.editTextTrackName = finder.findRequiredViewAsType(source, R.id.edittext_name, "field 'editTextTrackName'", EditText.class);
      activity.lineColorView = finder.findRequiredViewAsType(source, R.id.line_color, "field 'lineColorView'", SelectPropertyView.class);
      activity.lineTypeView = finder.findRequiredViewAsType(source, R.id.line_type, "field 'lineTypeView'", SelectPropertyView.class);
      activity.lineWidthView = finder.findRequiredViewAsType(source, R.id.line_width, "field 'lineWidthView'", SelectPropertyView.class);
      // The back button gets only a listener and no activity field, so backButtonView is the only
      // reference unbind can use to detach it.
      view = finder.findRequiredView(source, R.id.btn_back, "method 'onClicke'");
      backButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          activity.onClicke(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = activity;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mSave = null;
      target.editTextTrackName = null;
      target.lineColorView = null;
      target.lineTypeView = null;
      target.lineWidthView = null;

      // Listeners are cleared through the kept views because mSave was already nulled just above.
      saveButtonView.setOnClickListener(null);
      saveButtonView = null;
      backButtonView.setOnClickListener(null);
      backButtonView = null;

      this.activity = null;
    }
  }
}
