/*
 * Binds the image viewer's views for ButterKnife. bind returns an unbinder whose constructor finds
 * the pager and the index label in the source and assigns them to the activity. Its unbind nulls
 * both fields and then its own target reference.
 */
package com.example.cugxy.vegetationresearch2.activity.record;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;

public class ShowImageActivity$$ViewBinder<T extends ShowImageActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ShowImageUnbinder<>(target, finder, source);
  }

  protected static class ShowImageUnbinder<T extends ShowImageActivity> implements Unbinder {
    protected T target;

    protected ShowImageUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.viewPager = finder.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
      target.tv_index = finder.findRequiredViewAsType(source, R.id.tv_index, "field 'tv_index'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind has already run, so a second call fails here instead of
      // silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.viewPager = null;
      target.tv_index = null;

      this.target = null;
    }
  }
}
