/*
 * Binds the forget-password screen's two text inputs and two buttons into the activity's public
 * fields and sends both button clicks to the activity's single onClick, which tells them apart by
 * view id. bind hands everything to the unbinder, whose constructor does every lookup and listener
 * setup at once. The unbinder keeps its own references to the two clickable views so that unbind
 * can detach their listeners after it has cleared the activity's fields. unbind must be called at
 * most once per bind.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;

public class ForgetPassWordActivity$$ViewBinder<T extends ForgetPassWordActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new ForgetPassWordViewUnbinder<>(target, finder, source);
    }

    protected static class ForgetPassWordViewUnbinder<T extends ForgetPassWordActivity> implements Unbinder {
        protected T target;

        /**
         * Kept only so unbind can remove the click listener from this view.
         */
        private View mBtnView;

        private View backBtnView;

        protected ForgetPassWordViewUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            target.mUserName = finder.findRequiredViewAsType(source, R.id.forgetpassword_UserName, "field 'mUserName'", EditText.class);
            target.mEmail = finder.findRequiredViewAsType(source, R.id.forgetpassword_PassWord, "field 'mEmail'", EditText.class);
            // The description text goes into the error raised when the id is absent from the
            // layout, so it names both the field and the click method that depend on it.
            view = finder.findRequiredView(source, R.id.forgetpassword_btn, "field 'mBtn' and method 'onClick'");
            target.mBtn = (Button) finder.castView(view, R.id.forgetpassword_btn, "field 'mBtn'");
            this.mBtnView = view;
            // The debouncing listener ignores further clicks that arrive before the previous one
            // has been handled, which keeps a quick double tap on the send button from reaching
            // onClick twice.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.btn_toolbar_back, "field 'backBtn' and method 'onClick'");
            target.backBtn = (Button) finder.castView(view, R.id.btn_toolbar_back, "field 'backBtn'");
            this.backBtnView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
        }

        @Override
        public void unbind() {
            // target is set to null as the last step, so a second unbind fails here instead of
            // touching cleared views.
            if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
            this.target.mUserName = null;
            this.target.mEmail = null;
            this.target.mBtn = null;
            this.target.backBtn = null;

            // Listeners are detached so the views no longer hold the anonymous listeners, which
            // reference the activity.
            this.mBtnView.setOnClickListener(null);
            this.mBtnView = null;
            this.backBtnView.setOnClickListener(null);
            this.backBtnView = null;
            this.target = null;
        }
    }
}
