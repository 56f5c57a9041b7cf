/*
 * Binds seven MainActivity2 view fields for the area tools. It sends debounced clicks on the
 * previous, next and clear buttons to onViewClicked. bind returns a BindingUnbinder that does all
 * lookups in its constructor. Its unbind nulls the fields, detaches the shared listener from the
 * three buttons and refuses a second call.
 */
package com.example.cugxy.vegetationresearch2.activity.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;

// Written by hand in the form Butter Knife 8.1.0 generates.
public class MainActivity2$$ViewBinder<T extends MainActivity2> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new BindingUnbinder<>(target, finder, source);
  }

  protected static class BindingUnbinder<T extends MainActivity2> implements Unbinder {
    protected T target;

    /**
     * The three clickable views, kept so unbind can remove their listener; null after unbind.
     */
    private View[] clickViews;

    protected BindingUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // One listener serves all three buttons; onViewClicked receives the clicked view and has to
      // tell them apart itself.
      DebouncingOnClickListener listener = new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      };
      // Each button is found as a plain View first, so the same object can be cast into its field
      // and also stored in clickViews.
      View previous = finder.findRequiredView(source, R.id.btn_area_previous, "field 'btnAreaPrevious' and method 'onViewClicked'");
      target.btnAreaPrevious = finder.castView(previous, R.id.btn_area_previous, "field 'btnAreaPrevious'");
      View next = finder.findRequiredView(source, R.id.btn_area_next, "field 'btnAreaNext' and method 'onViewClicked'");
      target.btnAreaNext = finder.castView(next, R.id.btn_area_next, "field 'btnAreaNext'");
      View clear = finder.findRequiredView(source, R.id.btn_area_clear, "field 'btnAreaClear' and method 'onViewClicked'");
      target.btnAreaClear = finder.castView(clear, R.id.btn_area_clear, "field 'btnAreaClear'");
      // No listener is set before all three lookups succeed; a missing id throws in
      // findRequiredView first, so no button is left half wired.
      clickViews = new View[]{previous, next, clear};
      for (View view : clickViews) {
        view.setOnClickListener(listener);
      }
      // These four views take no clicks, so each is found and cast in one step.
      target.rlToolsAreaCalc = finder.findRequiredViewAsType(source, R.id.rl_tools_area_calc, "field 'rlToolsAreaCalc'", RelativeLayout.class);
      target.tvAreaResult = finder.findRequiredViewAsType(source, R.id.tv_area_result, "field 'tvAreaResult'", TextView.class);
      target.llToolsAreaBottom = finder.findRequiredViewAsType(source, R.id.ll_tools_area_bottom, "field 'llToolsAreaBottom'", LinearLayout.class);
      target.tvToolsRangingInfo = finder.findRequiredViewAsType(source, R.id.tv_tools_ranging_info, "field 'tvToolsRangingInfo'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target marks a holder that was already unbound; a second call throws instead of
      // clearing fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.btnAreaPrevious = null;
      target.btnAreaNext = null;
      target.btnAreaClear = null;
      target.rlToolsAreaCalc = null;
      target.tvAreaResult = null;
      target.llToolsAreaBottom = null;
      target.tvToolsRangingInfo = null;

      // Removing the listener drops the reference it holds to the activity through the captured
      // target.
      for (View view : clickViews) {
        view.setOnClickListener(null);
      }
      clickViews = null;
      this.target = null;
    }
  }
}
