/*
 * Extends the login base binder: the super constructor binds what LoginBaseActivity needs first,
 * then this adds the two password inputs, the OK button and the back button. Both buttons forward
 * clicks to the activity's onClick, which tells them apart by id. unbind clears the base bindings
 * and then this class's fields and listeners, keeping its own references to both clickable views
 * so their listeners can be detached.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.login.LoginBaseActivity$$ViewBinder;

public class ForgetPasswordInputNewPassword$$ViewBinder<T extends ForgetPasswordInputNewPassword> extends LoginBaseActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, T target, Object source) {
        return new ForgetPasswordInputNewPassword$$ViewBinder.InputNewPasswordViewUnbinder<>(target, finder, source);
    }

    protected static class InputNewPasswordViewUnbinder<T extends ForgetPasswordInputNewPassword> extends LoginBaseActivity$$ViewBinder.LoginBaseViewUnbinder<T> {
        private View btnOkView;

        private View btnBackView;

        protected InputNewPasswordViewUnbinder(final T target, Finder finder, Object source) {
            // Runs before the lookups below, so the base fields are in place before any listener
            // of this class exists.
            super(target, finder, source);

            View view;
            target.mEditTextPassward = finder.findRequiredViewAsType(source, R.id.text_input_password, "field 'mEditTextPassward'", TextInputEditText.class);
            target.mEditTextPasswardConfirm = finder.findRequiredViewAsType(source, R.id.text_input_password_again, "field 'mEditTextPasswardConfirm'", TextInputEditText.class);
            view = finder.findRequiredView(source, R.id.btn_ok, "field 'mBtnOk' and method 'onClick'");
            target.mBtnOk = (Button) finder.castView(view, R.id.btn_ok, "field 'mBtnOk'");
            this.btnOkView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            // The back button has no field on the activity, only a click binding, so the view is
            // stored here solely to detach its listener later.
            view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
            this.btnBackView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
        }

        @Override
        public void unbind() {
            // A local copy of target is taken before super.unbind, so the fields below are cleared
            // through it whatever the base unbind does to this.target.
            ForgetPasswordInputNewPassword target = (ForgetPasswordInputNewPassword) this.target;
            super.unbind();
            target.mEditTextPassward = null;
            target.mEditTextPasswardConfirm = null;
            target.mBtnOk = null;

            this.btnOkView.setOnClickListener(null);
            this.btnOkView = null;
            this.btnBackView.setOnClickListener(null);
            this.btnBackView = null;
        }
    }
}
