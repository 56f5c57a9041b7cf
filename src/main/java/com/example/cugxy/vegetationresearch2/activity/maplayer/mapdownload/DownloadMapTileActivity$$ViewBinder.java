/*
 * Binds six DownloadMapTileActivity view fields and routes debounced clicks on the download and
 * back buttons to onClick through one listener. Lookups run in the BindingHolder constructor.
 * unbind nulls all six fields, removes both listeners and throws on a second call.
 */
package com.example.cugxy.vegetationresearch2.activity.maplayer.mapdownload;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;

/**
 * Fills the DownloadMapTileActivity view fields and routes clicks on back and download to onClick.
 */
public class DownloadMapTileActivity$$ViewBinder<T extends DownloadMapTileActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new BindingHolder<>(target, finder, source);
  }

  protected static class BindingHolder<T extends DownloadMapTileActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the listener from the back button.
     */
    private View viewBack;

    /**
     * Kept so unbind can remove the listener from the download button.
     */
    private View viewDownload;

    protected BindingHolder(final T target, Finder finder, Object source) {
      this.target = target;

      // Shared by both buttons; onClick must tell download from back by the view it receives.
      DebouncingOnClickListener listener = new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      };
      // The seek bar takes no clicks, so it is found and cast in one step.
      target.seekbar = finder.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", SeekBar.class);
      // Download is bound before back; each listener is attached as soon as its button is cast, so
      // a missing back id throws after download is already wired.
      viewDownload = finder.findRequiredView(source, R.id.btn_download, "field 'btn_download' and method 'onClick'");
      target.btn_download = finder.castView(viewDownload, R.id.btn_download, "field 'btn_download'");
      viewDownload.setOnClickListener(listener);
      viewBack = finder.findRequiredView(source, R.id.btn_toolbar_back, "field 'btn_toolbar_back' and method 'onClick'");
      target.btn_toolbar_back = finder.castView(viewBack, R.id.btn_toolbar_back, "field 'btn_toolbar_back'");
      viewBack.setOnClickListener(listener);
      target.text_level = finder.findRequiredViewAsType(source, R.id.text_level, "field 'text_level'", TextView.class);
      // edit_name is bound as a TextView; the cast also accepts any subclass in the layout, such
      // as an EditText.
      target.edit_name = finder.findRequiredViewAsType(source, R.id.edit_name, "field 'edit_name'", TextView.class);
      target.text_max_level = finder.findRequiredViewAsType(source, R.id.text_max_level, "field 'text_max_level'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target marks a holder that was already unbound; calling again throws instead of
      // repeating the work.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.seekbar = null;
      target.btn_download = null;
      target.btn_toolbar_back = null;
      target.text_level = null;
      target.edit_name = null;
      target.text_max_level = null;
      // Removing both listeners drops the activity reference that the shared listener captured as
      // target.
      viewDownload.setOnClickListener(null);
      viewBack.setOnClickListener(null);

      this.target = null;
    }
  }
}
