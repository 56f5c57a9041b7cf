/*
 * Connects ZhuanjiaInfoActivity's application-status screen to its views. InnerUnbinder's
 * constructor looks up ten display views and two buttons, stores each in an activity field, and
 * attaches a debounced listener to cancel, modify and the toolbar back button, each calling the
 * activity's onClick. unbind clears those fields and detaches the three listeners; the activity's
 * fields must stay at least package-visible because they are assigned directly from here.
 */
package com.example.cugxy.vegetationresearch2.activity.setting.zhuanjia;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;

public class ZhuanjiaInfoActivity$$ViewBinder<T extends com.example.cugxy.vegetationresearch2.activity.setting.zhuanjia.ZhuanjiaInfoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the three clickable views only so unbind can remove their listeners; target turns null
   * after unbind.
   */
  protected static class InnerUnbinder<T extends com.example.cugxy.vegetationresearch2.activity.setting.zhuanjia.ZhuanjiaInfoActivity> implements Unbinder {
    protected T target;

    private View viewCancel;

    private View viewModify;

    private View viewToolbarBack;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each typed lookup throws if the id is missing or its view has another class, so layout
      // edits to these ids show up as a failure when the screen opens.
      target.bgRelativeLayout = finder.findRequiredViewAsType(source, R.id.zhuanjia_bg, "field 'bgRelativeLayout'", RelativeLayout.class);
      target.provinceTextView = finder.findRequiredViewAsType(source, R.id.zhuanjia_province, "field 'provinceTextView'", TextView.class);
      target.nameTextView = finder.findRequiredViewAsType(source, R.id.zhuanjia_name, "field 'nameTextView'", TextView.class);
      target.companyTextView = finder.findRequiredViewAsType(source, R.id.zhuanjia_company, "field 'companyTextView'", TextView.class);
      target.emailTextView = finder.findRequiredViewAsType(source, R.id.zhuanjia_email, "field 'emailTextView'", TextView.class);
      target.phoneTextView = finder.findRequiredViewAsType(source, R.id.zhuanjia_phone, "field 'phoneTextView'", TextView.class);
      target.fuzerenTextView = finder.findRequiredViewAsType(source, R.id.zhuanjia_fuzeren, "field 'fuzerenTextView'", TextView.class);
      view = finder.findRequiredView(source, R.id.zhuanjia_cancel, "field 'zhuanjiaCancel' and method 'onClick'");
      target.zhuanjiaCancel = finder.castView(view, R.id.zhuanjia_cancel, "field 'zhuanjiaCancel'");
      viewCancel = view;
      // The debouncing listener ignores a repeat click that arrives before the main thread's next
      // pass.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      target.zhuanjiaStatus = finder.findRequiredViewAsType(source, R.id.zhuanjia_status, "field 'zhuanjiaStatus'", TextView.class);
      // These rows are bound so onCreate can hide or show the cancel and edit actions by
      // application state.
      target.rlApplyCancel = finder.findRequiredViewAsType(source, R.id.rl_apply_cancel, "field 'rlApplyCancel'", RelativeLayout.class);
      target.rlApplyEdit = finder.findRequiredViewAsType(source, R.id.rl_apply_edit, "field 'rlApplyEdit'", RelativeLayout.class);
      view = finder.findRequiredView(source, R.id.zhuanjia_modify, "field 'zhuanjiaModify' and method 'onClick'");
      target.zhuanjiaModify = finder.castView(view, R.id.zhuanjia_modify, "field 'zhuanjiaModify'");
      viewModify = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      // The back button is bound only for its click: the activity keeps no field for it, so unbind
      // has no field of it to clear.
      view = finder.findRequiredView(source, R.id.btn_toolbar_back, "method 'onClick'");
      viewToolbarBack = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
    }

    /**
     * Allowed once; a second call finds target null and throws.
     */
    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.bgRelativeLayout = null;
      target.provinceTextView = null;
      target.nameTextView = null;
      target.companyTextView = null;
      target.emailTextView = null;
      target.phoneTextView = null;
      target.fuzerenTextView = null;
      target.zhuanjiaCancel = null;
      target.zhuanjiaStatus = null;
      target.rlApplyCancel = null;
      target.rlApplyEdit = null;
      target.zhuanjiaModify = null;

      // Clearing each listener drops the anonymous class's reference to the activity.
      viewCancel.setOnClickListener(null);
      viewCancel = null;
      viewModify.setOnClickListener(null);
      viewModify = null;
      viewToolbarBack.setOnClickListener(null);
      viewToolbarBack = null;

      this.target = null;
    }
  }
}
