/*
 * Builds the unbinder for a LoginBaseActivity. The unbinder holds only the target, and unbinding
 * clears that reference, so it can be unbound just once.
 */
package com.example.cugxy.vegetationresearch2.activity.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * LoginBaseActivity binds no view itself; subclass binders extend this one and add their views.
 */
public class LoginBaseActivity$$ViewBinder<T extends LoginBaseActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new LoginBaseViewUnbinder<>(target, finder, source);
  }

  protected static class LoginBaseViewUnbinder<T extends LoginBaseActivity> implements Unbinder {
    protected T target;

    protected LoginBaseViewUnbinder(final T target, Finder finder, Object source) {
      this.target = target;
    }

    @Override
    public void unbind() {
      // A null target means unbind has already run, so a second call throws instead of passing
      // silently.
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;
    }
  }
}
