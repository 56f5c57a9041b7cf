/*
 * Binds the trajectory screen for ButterKnife. The unbinder's constructor assigns three layouts on
 * the activity and wires four buttons so each click reaches the activity's onClick. unbind undoes
 * both. It keeps its own references to the buttons so their listeners can be detached later. A
 * null target marks that unbinding has already happened, so a second call throws.
 */
package com.example.cugxy.vegetationresearch2.activity.record;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;

public class TrajectoryActivity$$ViewBinder<T extends TrajectoryActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new TrajectoryUnbinder<>(target, finder, source);
  }

  protected static class TrajectoryUnbinder<T extends TrajectoryActivity> implements Unbinder {
    protected T target;

    /**
     * Button references are held only by the binder, not the activity, so that unbind can clear
     * their listeners.
     */
    private View previousButton;

    private View nextButton;

    private View clearButton;

    private View backButton;

    protected TrajectoryUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // One variable is reused for every button lookup; each button is stored in its field before
      // its listener is attached.
      View view;
      target.mLytAddView = finder.findRequiredViewAsType(source, R.id.lyt_add_trajectory, "field 'mLytAddView'", LinearLayout.class);
      target.mLytModify = finder.findRequiredViewAsType(source, R.id.lyt_modify_trajectory, "field 'mLytModify'", LinearLayout.class);
      target.mLytNotice = finder.findRequiredViewAsType(source, R.id.lyt_notice, "field 'mLytNotice'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.btn_previous, "method 'onClick'");
      previousButton = view;
      // DebouncingOnClickListener forwards a click to doClick while suppressing rapid repeats. The
      // clicked view is passed on so that onClick can tell the four buttons apart by id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_next, "method 'onClick'");
      nextButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_clear, "method 'onClick'");
      clearButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_toolbar_back, "method 'onClick'");
      backButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mLytAddView = null;
      target.mLytModify = null;
      target.mLytNotice = null;

      // Each listener is detached before its reference is dropped, because the anonymous listeners
      // capture the target and would otherwise keep it reachable from the views.
      previousButton.setOnClickListener(null);
      previousButton = null;
      nextButton.setOnClickListener(null);
      nextButton = null;
      clearButton.setOnClickListener(null);
      clearButton = null;
      backButton.setOnClickListener(null);
      backButton = null;

      // Cleared last so that any later unbind call fails the null check above.
      this.target = null;
    }
  }
}
