/*
 * Wires the expert-application form's views into ApplyExpertAccountActivity and routes its two
 * buttons to that activity's onClick. bind only constructs an InnerUnbinder, whose constructor
 * looks up every view in source, stores each in the matching activity field and attaches click
 * listeners; unbind later undoes all of it. Because every lookup is required, binding must happen
 * after the activity's layout has been set.
 */
package com.example.cugxy.vegetationresearch2.activity.setting.zhuanjia;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;

public class ApplyExpertAccountActivity$$ViewBinder<T extends com.example.cugxy.vegetationresearch2.activity.setting.zhuanjia.ApplyExpertAccountActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the two clickable views so unbind can detach their listeners; a null
   * target means the bindings were already cleared.
   */
  protected static class InnerUnbinder<T extends com.example.cugxy.vegetationresearch2.activity.setting.zhuanjia.ApplyExpertAccountActivity> implements Unbinder {
    protected T target;

    private View viewToolbarBack;

    private View viewApply;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails with an error quoting this description when the layout lacks the
      // id, so a renamed or removed view surfaces when the screen opens rather than as a null
      // field later.
      view = finder.findRequiredView(source, R.id.btn_toolbar_back, "field 'mBtnBack' and method 'onClick'");
      target.mBtnBack = finder.castView(view, R.id.btn_toolbar_back, "field 'mBtnBack'");
      viewToolbarBack = view;
      // The debouncing listener drops a repeat click that arrives before the main thread's next
      // pass, then forwards the view to the activity, which switches on its id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      // Passing EditText.class makes the lookup fail at once if the view under this id is of
      // another type.
      target.editRealName = finder.findRequiredViewAsType(source, R.id.apply_name_content, "field 'editRealName'", EditText.class);
      target.editEmail = finder.findRequiredViewAsType(source, R.id.apply_email_content, "field 'editEmail'", EditText.class);
      target.editPhone = finder.findRequiredViewAsType(source, R.id.apply_phone_content, "field 'editPhone'", EditText.class);
      target.danweiEdit = finder.findRequiredViewAsType(source, R.id.apply_danwei_content, "field 'danweiEdit'", EditText.class);
      target.fuzerenEditText = finder.findRequiredViewAsType(source, R.id.apply_zhuanjia_content, "field 'fuzerenEditText'", EditText.class);
      target.provinceEditText = finder.findRequiredViewAsType(source, R.id.apply_province_content, "field 'provinceEditText'", EditText.class);
      view = finder.findRequiredView(source, R.id.btn_apply, "field 'btnApply' and method 'onClick'");
      target.btnApply = finder.castView(view, R.id.btn_apply, "field 'btnApply'");
      viewApply = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      // The title labels are bound only so that initView can set their text.
      target.provinceTitleTextView = finder.findRequiredViewAsType(source, R.id.apply_province_title, "field 'provinceTitleTextView'", TextView.class);
      target.nameTitleTextView = finder.findRequiredViewAsType(source, R.id.apply_name_title, "field 'nameTitleTextView'", TextView.class);
      target.danweiTitleTextView = finder.findRequiredViewAsType(source, R.id.apply_danwei_title, "field 'danweiTitleTextView'", TextView.class);
      target.emailTitleTextView = finder.findRequiredViewAsType(source, R.id.apply_email_title, "field 'emailTitleTextView'", TextView.class);
      target.phoneTitleTextView = finder.findRequiredViewAsType(source, R.id.apply_phone_title, "field 'phoneTitleTextView'", TextView.class);
    }

    /**
     * May run once: the first call nulls target, so a second call throws.
     */
    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.mBtnBack = null;
      target.editRealName = null;
      target.editEmail = null;
      target.editPhone = null;
      target.danweiEdit = null;
      target.fuzerenEditText = null;
      target.provinceEditText = null;
      target.btnApply = null;
      target.provinceTitleTextView = null;
      target.nameTitleTextView = null;
      target.danweiTitleTextView = null;
      target.emailTitleTextView = null;
      target.phoneTitleTextView = null;

      // Removing the listeners drops the anonymous classes' references to the activity, and
      // nulling the fields keeps this object from holding the views.
      viewToolbarBack.setOnClickListener(null);
      viewToolbarBack = null;
      viewApply.setOnClickListener(null);
      viewApply = null;

      this.target = null;
    }
  }
}
