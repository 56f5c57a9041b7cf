/*
 * Binds the LauncherActivity views in the form of a Butter Knife view binder. bind creates an
 * ActivityUnbinder whose constructor fills four view fields and sends debounced jump-button clicks
 * to the activity's onClick. unbind clears those fields and the listener, and may run only once.
 */
package com.example.cugxy.vegetationresearch2.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;

public class LauncherActivity$$ViewBinder<T extends LauncherActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new ActivityUnbinder<>(target, finder, source);
  }

  protected static class ActivityUnbinder<T extends LauncherActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can detach the click listener, which holds the target activity.
     */
    private View jumpButtonView;

    protected ActivityUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredViewAsType throws when the layout lacks the id or the view has another type;
      // the quoted text names the field in that error.
      target.ivLaunch = finder.findRequiredViewAsType(source, R.id.iv_launch, "field 'ivLaunch'", ImageView.class);
      target.mImageView = finder.findRequiredViewAsType(source, R.id.startView1, "field 'mImageView'", RelativeLayout.class);
      target.mGuideView = finder.findRequiredViewAsType(source, R.id.startView2, "field 'mGuideView'", RelativeLayout.class);
      // Found as a plain View so the same object can be cast into mJumpBtn and also kept for the
      // listener.
      view = finder.findRequiredView(source, R.id.start_jump_btn, "field 'mJumpBtn' and method 'onClick'");
      target.mJumpBtn = (Button) finder.castView(view, R.id.start_jump_btn, "field 'mJumpBtn'");
      jumpButtonView = view;
      // The debouncing listener drops further taps until the current click has been handled, so a
      // quick double tap reaches onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target marks a holder that was already unbound, so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.ivLaunch = null;
      target.mImageView = null;
      target.mGuideView = null;
      target.mJumpBtn = null;

      jumpButtonView.setOnClickListener(null);
      jumpButtonView = null;

      this.target = null;
    }
  }
}
