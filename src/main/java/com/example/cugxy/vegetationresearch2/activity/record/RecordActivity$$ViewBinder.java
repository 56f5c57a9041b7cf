/*
 * Wires RecordActivity's layout to the activity. bind creates a Binding, and its constructor looks
 * up each required view by id from source and assigns it into the activity's fields. It also sets
 * click listeners on nine views that forward to target.onClick; the close icon also calls
 * onViewClicked. Binding keeps its own references to those clickable views, so unbind can detach
 * their listeners after clearing the activity's fields. unbind can run only once, because a second
 * call throws.
 */
package com.example.cugxy.vegetationresearch2.activity.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * ButterKnife's entry point for this activity type. bind only constructs a Binding, which does
 * every lookup in its constructor and is returned as the Unbinder the caller must keep to undo
 * them.
 */
public class RecordActivity$$ViewBinder<T extends RecordActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // A new Binding is made on each call, and nothing is cached between binds.
    return new RecordActivity$$ViewBinder.Binding<>(target, finder, source);
  }

  /**
   * Holds the target and each view that got a click listener, so unbind can still reach those
   * views after the target's own fields are nulled.
   */
  protected static class Binding<T extends RecordActivity> implements Unbinder {
    /**
     * Set to null at the end of unbind. The guard in unbind relies on this to reject a second
     * call.
     */
    protected T target;

    private View viewRecordCamera;

    private View viewRecordImage;

    private View viewStep1;

    private View viewStep2;

    private View viewStep3;

    private View viewHuabanlv;

    private View viewToolbarBack;

    private View viewToolbarCommit;

    private View viewHblClose;

    /**
     * Each required lookup throws if the id is missing from the layout, so binding fails as a
     * whole instead of leaving a field null. The quoted strings only name the member in that
     * error.
     */
    protected Binding(final T target, Finder finder, Object source) {
      this.target = target;

      // rootview has no click handler and is assigned straight from the lookup, without a typed
      // cast.
      target.rootview = finder.findRequiredView(source, R.id.rootview, "field 'rootview'");
      View view;
      // A view with both a field and a click handler is found once, cast into the field,
      // remembered for unbind, and then given its listener.
      view = finder.findRequiredView(source, R.id.record_camera, "field 'recordImageView' and method 'onClick'");
      target.recordImageView = finder.castView(view, R.id.record_camera, "field 'recordImageView'");
      viewRecordCamera = view;
      // DebouncingOnClickListener drops a click that follows another too closely, so a double tap
      // reaches onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.record_imageview, "field 'imageView' and method 'onClick'");
      target.imageView = finder.castView(view, R.id.record_imageview, "field 'imageView'");
      viewRecordImage = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // Display-only views are fetched with their type checked and get no listener.
      target.step2lineImgView = finder.findRequiredViewAsType(source, R.id.record_step2_line, "field 'step2lineImgView'", ImageView.class);
      target.step3lineImgView = finder.findRequiredViewAsType(source, R.id.record_step3_line, "field 'step3lineImgView'", ImageView.class);
      view = finder.findRequiredView(source, R.id.record_step1_button, "field 'step1Button' and method 'onClick'");
      target.step1Button = finder.castView(view, R.id.record_step1_button, "field 'step1Button'");
      viewStep1 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.record_step2_button, "field 'step2Button' and method 'onClick'");
      target.step2Button = finder.castView(view, R.id.record_step2_button, "field 'step2Button'");
      viewStep2 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.record_step3_button, "field 'step3Button' and method 'onClick'");
      target.step3Button = finder.castView(view, R.id.record_step3_button, "field 'step3Button'");
      viewStep3 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_huabanlv, "field 'tvHuabanlv' and method 'onClick'");
      target.tvHuabanlv = finder.castView(view, R.id.tv_huabanlv, "field 'tvHuabanlv'");
      viewHuabanlv = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.ivHblImg = finder.findRequiredViewAsType(source, R.id.iv_hbl_img, "field 'ivHblImg'", ImageView.class);
      target.rlHblInfo = finder.findRequiredViewAsType(source, R.id.rl_hbl_info, "field 'rlHblInfo'", RelativeLayout.class);
      target.tvHblFamily = finder.findRequiredViewAsType(source, R.id.tv_hbl_family, "field 'tvHblFamily'", TextView.class);
      target.tvHblGenus = finder.findRequiredViewAsType(source, R.id.tv_hbl_genus, "field 'tvHblGenus'", TextView.class);
      target.tvHblName = finder.findRequiredViewAsType(source, R.id.tv_hbl_name, "field 'tvHblName'", TextView.class);
      target.tvHblAlias = finder.findRequiredViewAsType(source, R.id.tv_hbl_alias, "field 'tvHblAlias'", TextView.class);
      target.tvHblLatin = finder.findRequiredViewAsType(source, R.id.tv_hbl_latin, "field 'tvHblLatin'", TextView.class);
      target.tvHblDesc = finder.findRequiredViewAsType(source, R.id.tv_hbl_desc, "field 'tvHblDesc'", TextView.class);
      target.tvHblTv7 = finder.findRequiredViewAsType(source, R.id.tv_hbl_tv7, "field 'tvHblTv7'", TextView.class);
      target.tvHblScore = finder.findRequiredViewAsType(source, R.id.tv_hbl_score, "field 'tvHblScore'", TextView.class);
      target.tvHblBaidu = finder.findRequiredViewAsType(source, R.id.tv_hbl_baidu, "field 'tvHblBaidu'", TextView.class);
      target.aviLoading = finder.findRequiredViewAsType(source, R.id.avi_loading, "field 'aviLoading'", AVLoadingIndicatorView.class);
      // The two toolbar buttons have no field in the activity. They are kept here only so unbind
      // can remove their listeners.
      view = finder.findRequiredView(source, R.id.btn_toolbar_back, "method 'onClick'");
      viewToolbarBack = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_toolbar_commit, "method 'onClick'");
      viewToolbarCommit = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_hbl_close, "method 'onClick' and method 'onViewClicked'");
      viewHblClose = view;
      // The close icon gets a single listener that calls both handlers: onClick first, then
      // onViewClicked.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
          target.onViewClicked();
        }
      });
    }

    /**
     * Clears the activity's fields first, then detaches every listener and drops the view
     * references, so neither the views nor the listeners keep the activity reachable.
     */
    @Override public void unbind() {
      T target = this.target;
      // A second call to unbind fails here instead of dereferencing the already nulled view
      // fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.rootview = null;
      target.recordImageView = null;
      target.imageView = null;
      target.step2lineImgView = null;
      target.step3lineImgView = null;
      target.step1Button = null;
      target.step2Button = null;
      target.step3Button = null;
      target.tvHuabanlv = null;
      target.ivHblImg = null;
      target.rlHblInfo = null;
      target.tvHblFamily = null;
      target.tvHblGenus = null;
      target.tvHblName = null;
      target.tvHblAlias = null;
      target.tvHblLatin = null;
      target.tvHblDesc = null;
      target.tvHblTv7 = null;
      target.tvHblScore = null;
      target.tvHblBaidu = null;
      target.aviLoading = null;

      viewRecordCamera.setOnClickListener(null);
      viewRecordCamera = null;
      viewRecordImage.setOnClickListener(null);
      viewRecordImage = null;
      viewStep1.setOnClickListener(null);
      viewStep1 = null;
      viewStep2.setOnClickListener(null);
      viewStep2 = null;
      viewStep3.setOnClickListener(null);
      viewStep3 = null;
      viewHuabanlv.setOnClickListener(null);
      viewHuabanlv = null;
      viewToolbarBack.setOnClickListener(null);
      viewToolbarBack = null;
      viewToolbarCommit.setOnClickListener(null);
      viewToolbarCommit = null;
      viewHblClose.setOnClickListener(null);
      viewHblClose = null;

      // Cleared last, so the guard above fires on any later call.
      this.target = null;
    }
  }
}
