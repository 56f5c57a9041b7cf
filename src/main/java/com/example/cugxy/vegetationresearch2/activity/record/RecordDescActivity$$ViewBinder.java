/*
 * Binds the record-description screen's views to RecordDescActivity's fields with ButterKnife and
 * sends clicks on five buttons to the activity's onClick(View). bind creates a RecordDescBindings.
 * Its constructor looks up each view by id in the source, casts it, assigns it to the activity,
 * and keeps its own reference to each clickable view. unbind must then be called once: it nulls
 * the activity's view fields, detaches the click listeners through those kept references and drops
 * the activity. A second call throws.
 */
package com.example.cugxy.vegetationresearch2.activity.record;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;
import com.reginald.editspinner.EditSpinner;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Entry point for RecordDescActivity; bind does no lookup itself and passes the finder, target and
 * source to the bindings object it returns.
 */
public class RecordDescActivity$$ViewBinder<T extends RecordDescActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new RecordDescBindings<>(target, finder, source);
  }

  /**
   * Holds the activity and the clickable views between bind and unbind; activity becomes null
   * after unbind, and that is how a repeated unbind is detected.
   */
  protected static class RecordDescBindings<T extends RecordDescActivity> implements Unbinder {
    protected T activity;

    /**
     * Kept apart from the activity's fields because unbind nulls those fields before it clears
     * listeners, so these are the only references left to reach the buttons.
     */
    private View hblButtonView;
    private View backButtonView;
    private View commitButtonView;
    private View saveButtonView;
    private View mapGpsButtonView;

    /**
     * Each findRequired call fails with an exception quoting its description string when the id is
     * absent from source, so every id here must exist in the inflated layout; a failure partway
     * leaves earlier fields already assigned.
     */
    protected RecordDescBindings(T activity, Finder finder, Object source) {
      this.activity = activity;

      activity.aviLoading = finder.findRequiredViewAsType(source, R.id.avi_loading, "field 'aviLoading'", AVLoadingIndicatorView.class);
      // One local is reused for each clickable view: it is looked up once, cast into the activity
      // field, remembered in a private field and given its listener.
      View view;
      view = finder.findRequiredView(source, R.id.button_hbl, "field 'buttonHbl' and method 'onClick'");
      activity.buttonHbl = finder.castView(view, R.id.button_hbl, "field 'buttonHbl'");
      hblButtonView = view;
      // DebouncingOnClickListener ignores a repeat click that arrives before the previous one has
      // been handled, so a quick double tap reaches onClick once; all five buttons share the same
      // onClick, which must tell them apart by the view passed in.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          activity.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_toolbar_back, "field 'mBtnToolBarBack' and method 'onClick'");
      activity.mBtnToolBarBack = finder.castView(view, R.id.btn_toolbar_back, "field 'mBtnToolBarBack'");
      backButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          activity.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_toolbar_commit, "field 'mBtnToolBarCommit' and method 'onClick'");
      activity.mBtnToolBarCommit = finder.castView(view, R.id.btn_toolbar_commit, "field 'mBtnToolBarCommit'");
      commitButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          activity.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_save, "field 'mBtnSave' and method 'onClick'");
      activity.mBtnSave = finder.castView(view, R.id.btn_save, "field 'mBtnSave'");
      saveButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          activity.onClick(p0);
        }
      });
      // Both description fields are EditSpinner widgets, not plain EditText; the cast fails if the
      // layout declares another type for these ids.
      activity.mTxtDesc = finder.findRequiredViewAsType(source, R.id.edit_desc, "field 'mTxtDesc'", EditSpinner.class);
      activity.mOtherDesc = finder.findRequiredViewAsType(source, R.id.other_desc, "field 'mOtherDesc'", EditSpinner.class);
      activity.mTxtLng = finder.findRequiredViewAsType(source, R.id.edit_lng, "field 'mTxtLng'", EditText.class);
      activity.mTxtLat = finder.findRequiredViewAsType(source, R.id.edit_lat, "field 'mTxtLat'", EditText.class);
      activity.tvAltitude = finder.findRequiredViewAsType(source, R.id.tv_altitude, "field 'tvAltitude'", TextView.class);
      activity.mTxtLngD = finder.findRequiredViewAsType(source, R.id.edit_lng_d, "field 'mTxtLngD'", EditText.class);
      activity.mTxtLngM = finder.findRequiredViewAsType(source, R.id.edit_lng_m, "field 'mTxtLngM'", EditText.class);
      activity.mTxtLngS = finder.findRequiredViewAsType(source, R.id.edit_lng_s, "field 'mTxtLngS'", EditText.class);
      activity.mLngSplit1 = finder.findRequiredViewAsType(source, R.id.lng_split_1, "field 'mLngSplit1'", TextView.class);
      activity.mLngSplit2 = finder.findRequiredViewAsType(source, R.id.lng_split_2, "field 'mLngSplit2'", TextView.class);
      activity.mTxtLatD = finder.findRequiredViewAsType(source, R.id.edit_lat_d, "field 'mTxtLatD'", EditText.class);
      activity.mTxtLatM = finder.findRequiredViewAsType(source, R.id.edit_lat_m, "field 'mTxtLatM'", EditText.class);
      activity.mTxtLatS = finder.findRequiredViewAsType(source, R.id.edit_lat_s, "field 'mTxtLatS'", EditText.class);
      activity.mLatSplit1 = finder.findRequiredViewAsType(source, R.id.lat_split_1, "field 'mLatSplit1'", TextView.class);
      activity.mLatSplit2 = finder.findRequiredViewAsType(source, R.id.lat_split_2, "field 'mLatSplit2'", TextView.class);
      activity.mLatSplit3 = finder.findRequiredViewAsType(source, R.id.lat_split_3, "field 'mLatSplit3'", TextView.class);
      activity.mLngSplit3 = finder.findRequiredViewAsType(source, R.id.lng_split_3, "field 'mLngSplit3'", TextView.class);
      activity.mCheckBoxDMS = finder.findRequiredViewAsType(source, R.id.checkBox_dms, "field 'mCheckBoxDMS'", CheckBox.class);
      // The map/GPS button is bound after the coordinate fields but follows the same find, cast,
      // remember and listen steps as the buttons above.
      view = finder.findRequiredView(source, R.id.button_map_gps, "field 'mButtonMapGps' and method 'onClick'");
      activity.mButtonMapGps = finder.castView(view, R.id.button_map_gps, "field 'mButtonMapGps'");
      mapGpsButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          activity.onClick(p0);
        }
      });
      activity.jingweiContainer1 = finder.findRequiredViewAsType(source, R.id.dms_container1, "field 'jingweiContainer1'", LinearLayout.class);
      activity.jingweiContainer2 = finder.findRequiredViewAsType(source, R.id.dms_container2, "field 'jingweiContainer2'", LinearLayout.class);
      activity.imageContainer = finder.findRequiredViewAsType(source, R.id.record_desc_image_container, "field 'imageContainer'", RelativeLayout.class);
    }

    /**
     * Throws IllegalStateException when called after an earlier unbind, because activity is then
     * null; it is not idempotent.
     */
    @Override
    public void unbind() {
      T target = activity;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling the fields lets the view hierarchy be collected even if the activity object
      // outlives it; any later use of these fields in the activity gets null.
      target.aviLoading = null;
      target.buttonHbl = null;
      target.mBtnToolBarBack = null;
      target.mBtnToolBarCommit = null;
      target.mBtnSave = null;
      target.mTxtDesc = null;
      target.mOtherDesc = null;
      target.mTxtLng = null;
      target.mTxtLat = null;
      target.tvAltitude = null;
      target.mTxtLngD = null;
      target.mTxtLngM = null;
      target.mTxtLngS = null;
      target.mLngSplit1 = null;
      target.mLngSplit2 = null;
      target.mTxtLatD = null;
      target.mTxtLatM = null;
      target.mTxtLatS = null;
      target.mLatSplit1 = null;
      target.mLatSplit2 = null;
      target.mLatSplit3 = null;
      target.mLngSplit3 = null;
      target.mCheckBoxDMS = null;
      target.mButtonMapGps = null;
      target.jingweiContainer1 = null;
      target.jingweiContainer2 = null;
      target.imageContainer = null;

      // Removing each listener before dropping the reference stops the anonymous listeners, which
      // capture the activity, from keeping it reachable through the views.
      hblButtonView.setOnClickListener(null);
      hblButtonView = null;
      backButtonView.setOnClickListener(null);
      backButtonView = null;
      commitButtonView.setOnClickListener(null);
      commitButtonView = null;
      saveButtonView.setOnClickListener(null);
      saveButtonView = null;
      mapGpsButtonView.setOnClickListener(null);
      mapGpsButtonView = null;

      // Cleared last, so the guard at the top turns any second call into an IllegalStateException.
      this.activity = null;
    }
  }
}
