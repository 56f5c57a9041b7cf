/*
 * Connects POIDetailActivity's layout views to its public fields: seven buttons whose clicks all
 * go to one onClick, and five text views for the POI details. The constructor looks up every view
 * at once and throws if any view is missing. It keeps each button view so that unbind can detach
 * its listener. unbind then clears all twelve fields and drops the target, so a second unbind
 * throws.
 */
package com.example.cugxy.vegetationresearch2.activity.poi;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;

public class POIDetailActivity$$ViewBinder<T extends POIDetailActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new POIDetailActivityUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the target and the seven button views between bind and unbind; the text views need no
   * listener cleanup, so they are not kept.
   */
  protected static class POIDetailActivityUnbinder<T extends POIDetailActivity> implements Unbinder {
    protected T target;

    /**
     * Each of these view fields is kept only so that unbind can remove that button's click
     * listener.
     */
    private View viewBtnToolbarBack;

    private View viewBtnToolbarLocation;

    private View viewBtnNavigation;

    private View viewBtnMapLoad;

    private View viewBtnEdit;

    private View viewBtnUpload;

    private View viewBtnDelete;

    protected POIDetailActivityUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView throws if the id is absent from source, and the quoted description names
      // the field and method in that error message.
      view = finder.findRequiredView(source, R.id.btn_toolbar_back, "field 'mBtnBack' and method 'onClick'");
      target.mBtnBack = finder.castView(view, R.id.btn_toolbar_back, "field 'mBtnBack'");
      viewBtnToolbarBack = view;
      // Every button uses a Butter Knife DebouncingOnClickListener, which drops rapid repeated
      // clicks before calling the single onClick. onClick then tells the buttons apart by view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_toolbar_location, "field 'mBtnLocation' and method 'onClick'");
      target.mBtnLocation = finder.castView(view, R.id.btn_toolbar_location, "field 'mBtnLocation'");
      viewBtnToolbarLocation = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_navigation, "field 'mBtnNavigation' and method 'onClick'");
      target.mBtnNavigation = finder.castView(view, R.id.btn_navigation, "field 'mBtnNavigation'");
      viewBtnNavigation = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_map_load, "field 'mBtnMapLoad' and method 'onClick'");
      target.mBtnMapLoad = finder.castView(view, R.id.btn_map_load, "field 'mBtnMapLoad'");
      viewBtnMapLoad = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_edit, "field 'mBtnEdit' and method 'onClick'");
      target.mBtnEdit = finder.castView(view, R.id.btn_edit, "field 'mBtnEdit'");
      viewBtnEdit = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // The btn_upload id fills the field mBtnSync, and its view is kept in viewBtnUpload, so the
      // id, field and holder names differ here.
      view = finder.findRequiredView(source, R.id.btn_upload, "field 'mBtnSync' and method 'onClick'");
      target.mBtnSync = finder.castView(view, R.id.btn_upload, "field 'mBtnSync'");
      viewBtnUpload = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'onClick'");
      target.mBtnDelete = finder.castView(view, R.id.btn_delete, "field 'mBtnDelete'");
      viewBtnDelete = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // findRequiredViewAsType finds the view and casts it to TextView, and it throws if the view
      // is missing or has another type.
      target.mTextName = finder.findRequiredViewAsType(source, R.id.text_name, "field 'mTextName'", TextView.class);
      target.mTextDesc = finder.findRequiredViewAsType(source, R.id.text_desc, "field 'mTextDesc'", TextView.class);
      target.mTextTime = finder.findRequiredViewAsType(source, R.id.text_time, "field 'mTextTime'", TextView.class);
      target.mTextGps = finder.findRequiredViewAsType(source, R.id.text_gps, "field 'mTextGps'", TextView.class);
      target.mTextAddress = finder.findRequiredViewAsType(source, R.id.text_address, "field 'mTextAddress'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled only at the end of unbind, so this check makes a second call throw
      // instead of dereferencing cleared views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mBtnBack = null;
      target.mBtnLocation = null;
      target.mBtnNavigation = null;
      target.mBtnMapLoad = null;
      target.mBtnEdit = null;
      target.mBtnSync = null;
      target.mBtnDelete = null;
      target.mTextName = null;
      target.mTextDesc = null;
      target.mTextTime = null;
      target.mTextGps = null;
      target.mTextAddress = null;

      // Detaching the listeners removes their references to the activity, so the views no longer
      // keep it alive after unbind.
      viewBtnToolbarBack.setOnClickListener(null);
      viewBtnToolbarBack = null;
      viewBtnToolbarLocation.setOnClickListener(null);
      viewBtnToolbarLocation = null;
      viewBtnNavigation.setOnClickListener(null);
      viewBtnNavigation = null;
      viewBtnMapLoad.setOnClickListener(null);
      viewBtnMapLoad = null;
      viewBtnEdit.setOnClickListener(null);
      viewBtnEdit = null;
      viewBtnUpload.setOnClickListener(null);
      viewBtnUpload = null;
      viewBtnDelete.setOnClickListener(null);
      viewBtnDelete = null;

      this.target = null;
    }
  }
}
