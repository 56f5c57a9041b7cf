/*
 * Binds the ViewPager and index label of an ImageViewerActivity layout into its fields and clears
 * them on unbind. bind returns a BindingHolder that does both lookups in its constructor, so a
 * missing view fails at bind time, and a second unbind throws because target is already null.
 */
package com.example.cugxy.vegetationresearch2.activity.record;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;

public class ImageViewerActivity$$ViewBinder<T extends ImageViewerActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new BindingHolder<T>(target, finder, source);
  }

  protected static class BindingHolder<T extends ImageViewerActivity> implements Unbinder {
    protected T target;

    protected BindingHolder(T target, Finder finder, Object source) {
      this.target = target;

      target.vpImage = finder.findRequiredViewAsType(source, R.id.vp_image, "field 'vpImage'", ViewPager.class);
      target.tvIndex = finder.findRequiredViewAsType(source, R.id.tv_index, "field 'tvIndex'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Only the two target fields are cleared, since no listeners were set here.
      target.vpImage = null;
      target.tvIndex = null;

      this.target = null;
    }
  }
}
