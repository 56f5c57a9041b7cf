/*
 * Binds the password-change screen's back button, user name text, two password fields and confirm
 * button into the activity. Both buttons' clicks go to its onClick, which tells them apart by id.
 * The constructor does all lookups at once; unbind nulls the fields, detaches both listeners and
 * may run only once.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;

public class ModifyUserInfoActivity$$ViewBinder<T extends ModifyUserInfoActivity>
    implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ModifyUserInfoViewUnbinder<>(target, finder, source);
  }

  protected static class ModifyUserInfoViewUnbinder<T extends ModifyUserInfoActivity>
      implements Unbinder {
    protected T target;

    /**
     * backView and sureView keep the clickable views, so their listeners can still be removed in
     * unbind after the activity's fields are nulled.
     */
    private View backView;

    private View sureView;

    protected ModifyUserInfoViewUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each clickable view is looked up once and then cast into its typed field, so the field and
      // the listener share one object.
      view = finder.findRequiredView(source, R.id.btn_toolbar_back, "field 'mBtnBack' and method 'onClick'");
      target.mBtnBack = finder.castView(view, R.id.btn_toolbar_back, "field 'mBtnBack'");
      backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      target.usernameTextView = finder.findRequiredViewAsType(source, R.id.modify_user_name, "field 'usernameTextView'", TextView.class);
      target.oldpasswordEditText = finder.findRequiredViewAsType(source, R.id.modify_user_old_password, "field 'oldpasswordEditText'", EditText.class);
      target.newpasswordEditText = finder.findRequiredViewAsType(source, R.id.modify_user_new_password, "field 'newpasswordEditText'", EditText.class);
      view = finder.findRequiredView(source, R.id.modify_user_sure, "field 'sureButton' and method 'onClick'");
      target.sureButton = finder.castView(view, R.id.modify_user_sure, "field 'sureButton'");
      sureView = view;
      // Both listeners call the same onClick, so a new button also needs a case there.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind has already run, so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mBtnBack = null;
      target.usernameTextView = null;
      target.oldpasswordEditText = null;
      target.newpasswordEditText = null;
      target.sureButton = null;

      // Listeners are detached so the views no longer call into the activity after unbinding.
      backView.setOnClickListener(null);
      backView = null;
      sureView.setOnClickListener(null);
      sureView = null;

      this.target = null;
    }
  }
}
