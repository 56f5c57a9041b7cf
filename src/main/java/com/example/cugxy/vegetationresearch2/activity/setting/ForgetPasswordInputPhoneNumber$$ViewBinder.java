/*
 * Extends the login base binder with the phone input field, the next button field and a click
 * binding for the back button that forwards to the activity's onClick. The next button gets no
 * listener here, because the activity sets its own after bind. unbind clears the base bindings,
 * then these two fields and the back button's listener, using a local copy of target taken before
 * the base unbind runs.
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

public class ForgetPasswordInputPhoneNumber$$ViewBinder<T extends ForgetPasswordInputPhoneNumber> extends LoginBaseActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, T target, Object source) {
        return new InputPhoneViewUnbinder<>(target, finder, source);
    }

    protected static class InputPhoneViewUnbinder<T extends ForgetPasswordInputPhoneNumber> extends LoginBaseActivity$$ViewBinder.LoginBaseViewUnbinder<T> {

        /**
         * The back button has no activity field, so this reference exists only to detach its
         * listener.
         */
        private View btnBackView;

        protected InputPhoneViewUnbinder(final T target, Finder finder, Object source) {
            super(target, finder, source);

            View view;
            target.mEditPhone = finder.findRequiredViewAsType(source, R.id.text_input_phone_number, "field 'mEditPhone'", TextInputEditText.class);
            // Bound as a plain field with no click handler.
            target.mButtonNext = finder.findRequiredViewAsType(source, R.id.btn_next, "field 'mButtonNext'", Button.class);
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
            // Copied before super.unbind so the fields below are cleared through this local
            // whatever the base unbind does to this.target.
            ForgetPasswordInputPhoneNumber target = (ForgetPasswordInputPhoneNumber) this.target;
            super.unbind();
            target.mEditPhone = null;
            target.mButtonNext = null;
            this.btnBackView.setOnClickListener(null);
            this.btnBackView = null;
        }
    }
}
