/*
 * Connects MapLayerActivity's views for ButterKnife. bind builds a BindingHolder, whose
 * constructor finds each required view by resource id, stores it in the activity's public fields,
 * and sends clicks on the back and add buttons to the activity's onClick through a debouncing
 * listener. The holder keeps the target and both clicked views so that unbind can null the fields
 * and detach the listeners. unbind is allowed only once per bind.
 */
package com.example.cugxy.vegetationresearch2.activity.maplayer;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;

public class MapLayerActivity$$ViewBinder<T extends MapLayerActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // All binding happens in the holder's constructor, so the returned Unbinder is the only way to
    // undo it.
    return new BindingHolder<>(target, finder, source);
  }

  protected static class BindingHolder<T extends MapLayerActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach this button's listener after the target fields are cleared.
     */
    private View viewBtnBack;

    private View viewBtnAdd;

    protected BindingHolder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
      target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
      viewBtnBack = view;
      // The debouncing listener drops rapid repeat taps before they reach target.onClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.list_view = finder.findRequiredViewAsType(source, R.id.list_view, "field 'list_view'", ListView.class);
      target.shareLayerListView = finder.findRequiredViewAsType(source, R.id.listview_share_layer, "field 'shareLayerListView'", ListView.class);
      // The add button's view id is buttonFunction, but it fills field btnAdd. The description
      // string names both the field and the method for the exception thrown when the view is
      // missing.
      view = finder.findRequiredView(source, R.id.buttonFunction, "field 'btnAdd' and method 'onClick'");
      target.btnAdd = finder.castView(view, R.id.buttonFunction, "field 'btnAdd'");
      viewBtnAdd = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second call throws here instead of failing later on the already-nulled views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.btnBack = null;
      target.list_view = null;
      target.shareLayerListView = null;
      target.btnAdd = null;

      // Detaching listeners drops the anonymous listeners' hold on the target activity.
      viewBtnBack.setOnClickListener(null);
      viewBtnBack = null;
      viewBtnAdd.setOnClickListener(null);
      viewBtnAdd = null;

      this.target = null;
    }
  }
}
