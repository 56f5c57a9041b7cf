/*
 * Binds five DownloadMapActivity view fields and sends debounced clicks from four buttons to the
 * activity's onClick through one shared listener. The BindingHolder constructor does each lookup
 * and cast and attaches the listener right after each button is bound. unbind nulls the fields,
 * detaches the four listeners and throws if it is called again.
 */
package com.example.cugxy.vegetationresearch2.activity.maplayer.mapdownload;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.amap.api.maps.TextureMapView;
import com.example.cugxy.vegetationresearch2.R;

/**
 * Fills the DownloadMapActivity view fields and routes clicks on back, next, previous and clear
 * to onClick.
 */
public class DownloadMapActivity$$ViewBinder<T extends DownloadMapActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new BindingHolder<>(target, finder, source);
  }

  protected static class BindingHolder<T extends DownloadMapActivity> implements Unbinder {
    protected T target;

    /**
     * The four clickable views, kept so unbind can detach their listeners; unbind does not null
     * them.
     */
    private View viewBack, viewNext, viewPrevious, viewClear;

    protected BindingHolder(final T target, Finder finder, Object source) {
      this.target = target;

      // Made before the lookups, so each button gets it as soon as it is bound.
      DebouncingOnClickListener listener = new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      };
      // Listeners are attached button by button, so if a later id is missing, the earlier buttons
      // already hold the listener when the constructor throws.
      viewBack = finder.findRequiredView(source, R.id.btn_toolbar_back, "field 'btn_toolbar_back' and method 'onClick'");
      target.btn_toolbar_back = finder.castView(viewBack, R.id.btn_toolbar_back, "field 'btn_toolbar_back'");
      viewBack.setOnClickListener(listener);
      viewNext = finder.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'onClick'");
      target.btn_next = finder.castView(viewNext, R.id.btn_next, "field 'btn_next'");
      viewNext.setOnClickListener(listener);
      viewPrevious = finder.findRequiredView(source, R.id.btn_previous, "field 'btn_previous' and method 'onClick'");
      target.btn_previous = finder.castView(viewPrevious, R.id.btn_previous, "field 'btn_previous'");
      viewPrevious.setOnClickListener(listener);
      viewClear = finder.findRequiredView(source, R.id.btn_clear, "field 'btn_clear' and method 'onClick'");
      target.btn_clear = finder.castView(viewClear, R.id.btn_clear, "field 'btn_clear'");
      viewClear.setOnClickListener(listener);
      // The map view takes no clicks, so it is found and cast in one step.
      target.mMapView = finder.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", TextureMapView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target marks a holder that was already unbound, so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.btn_toolbar_back = null;
      target.btn_next = null;
      target.btn_previous = null;
      target.btn_clear = null;
      target.mMapView = null;
      // Only the listeners are removed here; the four View references stay set in this holder.
      viewBack.setOnClickListener(null);
      viewNext.setOnClickListener(null);
      viewPrevious.setOnClickListener(null);
      viewClear.setOnClickListener(null);

      this.target = null;
    }
  }
}
