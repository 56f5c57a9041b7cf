/*
 * Connects a BlingActivity to its layout. The holder created in bind looks up six status views by
 * id and stores them in the activity's public fields, then attaches click listeners to four views
 * that all forward to the activity's single onClick method. The holder keeps those four clicked
 * views so that unbind can detach their listeners, and clearing target marks the bindings as
 * released. bind must run before any of the fields are used, and unbind may be called only once.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;

public class BlingActivity$$ViewBinder<T extends BlingActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new BindingHolder<>(target, finder, source);
  }

  protected static class BindingHolder<T extends BlingActivity> implements Unbinder {
    /**
     * Null after unbind; unbind checks it as a flag to reject a second call.
     */
    protected T target;

    private View backView;

    private View qqView;

    private View weixinView;

    private View phoneView;

    /**
     * findRequiredView and findRequiredViewAsType fail at once when an id is missing from source
     * or a view has the wrong type. A layout lacking any of these ten ids therefore cannot be
     * bound, and the description string names the field or method in that failure.
     */
    protected BindingHolder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.bindingPhoneStatus = finder.findRequiredViewAsType(source, R.id.binding_phone_status, "field 'bindingPhoneStatus'", TextView.class);
      target.bindingWeixinStatus = finder.findRequiredViewAsType(source, R.id.binding_weixin_status, "field 'bindingWeixinStatus'", TextView.class);
      target.bindingQQStatus = finder.findRequiredViewAsType(source, R.id.binding_qq_status, "field 'bindingQQStatus'", TextView.class);
      target.progressBarPhone = finder.findRequiredViewAsType(source, R.id.progress_phone, "field 'progressBarPhone'", ProgressBar.class);
      target.progressBarWeixin = finder.findRequiredViewAsType(source, R.id.progress_weixin, "field 'progressBarWeixin'", ProgressBar.class);
      target.progressBarQQ = finder.findRequiredViewAsType(source, R.id.progress_qq, "field 'progressBarQQ'", ProgressBar.class);
      view = finder.findRequiredView(source, R.id.btn_toolbar_back, "method 'onClick'");
      backView = view;
      // The debouncing listener drops further clicks until the main thread has handled the current
      // one, so a quick double tap does not open two screens or dialogs.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.layout_qq, "method 'onClick'");
      qqView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.layout_weixin, "method 'onClick'");
      weixinView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.layout_phone, "method 'onClick'");
      phoneView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }

    @Override
    public void unbind() {
      // A second unbind throws here instead of reaching the null views below.
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target.bindingPhoneStatus = null;
      this.target.bindingWeixinStatus = null;
      this.target.bindingQQStatus = null;
      this.target.progressBarPhone = null;
      this.target.progressBarWeixin = null;
      this.target.progressBarQQ = null;

      // Removing each listener drops the reference the view holds, through the anonymous listener,
      // to the holder and the activity.
      backView.setOnClickListener(null);
      backView = null;
      qqView.setOnClickListener(null);
      qqView = null;
      weixinView.setOnClickListener(null);
      weixinView = null;
      phoneView.setOnClickListener(null);
      phoneView = null;

      this.target = null;
    }
  }
}
