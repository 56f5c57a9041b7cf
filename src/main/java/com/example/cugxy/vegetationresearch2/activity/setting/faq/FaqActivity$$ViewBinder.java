/*
 * Sends clicks on FaqActivity's toolbar back button and its manual, online and feedback buttons to
 * onViewClicked(View). No field of the activity is bound. Each of the four views is found by id,
 * gets its own debouncing listener and is kept only for unbind, which detaches all four listeners
 * and clears target. A second unbind throws.
 */
package com.example.cugxy.vegetationresearch2.activity.setting.faq;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;

/**
 * Routes the four ids of FaqActivity's @OnClick (2131296442, 2131296610-2131296612, pinned in public.xml) to onViewClicked.
 */
public class FaqActivity$$ViewBinder<T extends FaqActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends FaqActivity> implements Unbinder {
    protected T target;

    /**
     * These four views are held only so unbind can reach their listeners.
     */
    private View view_btn_toolbar_back;

    private View view_faq_button_manual;

    private View view_faq_button_online;

    private View view_faq_button_yijianfankui;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each button gets only a click, so every lookup's error description names the method alone.
      view = finder.findRequiredView(source, R.id.btn_toolbar_back, "method 'onViewClicked'");
      view_btn_toolbar_back = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // The clicked view is passed on, so onViewClicked must branch on its id to tell the four
          // buttons apart.
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.faq_button_manual, "method 'onViewClicked'");
      view_faq_button_manual = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.faq_button_online, "method 'onViewClicked'");
      view_faq_button_online = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.faq_button_yijianfankui, "method 'onViewClicked'");
      view_faq_button_yijianfankui = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }

    @Override
    public void unbind() {
      // No local shadows the field, so this tests this.target and a repeat call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      view_btn_toolbar_back.setOnClickListener(null);
      view_btn_toolbar_back = null;
      view_faq_button_manual.setOnClickListener(null);
      view_faq_button_manual = null;
      view_faq_button_online.setOnClickListener(null);
      view_faq_button_online = null;
      view_faq_button_yijianfankui.setOnClickListener(null);
      view_faq_button_yijianfankui = null;
      // Clears the field, marking the binding as cleared.
      target = null;
    }
  }
}
