/*
 * Looks up the leaderboard screen's views by id, stores them in the activity's public fields and
 * sends back-button clicks to the activity's onClick; unbind undoes all of it. bind only builds
 * the unbinder, and the unbinder's constructor does every lookup at once, so the activity's layout
 * must already be set when bind runs. The unbinder keeps the activity and the back view so that
 * unbind can null the fields and drop the click listener. It can run once, because a second call
 * finds target cleared and throws.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;

public class LeaderboardActivity$$ViewBinder<T extends LeaderboardActivity>
    implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The bindings are made in the unbinder's constructor, so they are all in place once this
    // returns.
    return new LeaderboardViewUnbinder<>(target, finder, source);
  }

  protected static class LeaderboardViewUnbinder<T extends LeaderboardActivity>
      implements Unbinder {
    protected T target;

    /**
     * Kept apart from the activity's field so the listener can still be removed in unbind after
     * that field has been nulled.
     */
    private View backView;

    protected LeaderboardViewUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mListView = finder.findRequiredViewAsType(source, R.id.user_list_view, "field 'mListView'", ListView.class);
      target.topbarLayout = finder.findRequiredViewAsType(source, R.id.navigation, "field 'topbarLayout'", RelativeLayout.class);
      target.divideView = finder.findRequiredView(source, R.id.view, "field 'divideView'");
      // The back button is fetched as a plain View first, so the typed field and the click
      // listener share one object.
      view = finder.findRequiredView(source, R.id.btn_toolbar_back, "field 'mBtnToolbarback' and method 'onClick'");
      target.mBtnToolbarback = finder.castView(view, R.id.btn_toolbar_back, "field 'mBtnToolbarback'");
      backView = view;
      // The listener does not check which view was clicked; onClick tells the views apart by id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      target.mTextRank = finder.findRequiredViewAsType(source, R.id.textview_rank_user, "field 'mTextRank'", TextView.class);
      target.mTextRankTotal = finder.findRequiredViewAsType(source, R.id.textview_rank_total, "field 'mTextRankTotal'", TextView.class);
      target.mTextUserScore = finder.findRequiredViewAsType(source, R.id.textview_user_score, "field 'mTextUserScore'", TextView.class);
      target.mImageUserIcon = finder.findRequiredViewAsType(source, R.id.imageview_user_icon, "field 'mImageUserIcon'", ImageView.class);
      target.mTextUserName = finder.findRequiredViewAsType(source, R.id.textview_user_name, "field 'mTextUserName'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target doubles as the bound flag: null means unbind already ran.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mListView = null;
      target.topbarLayout = null;
      target.divideView = null;
      target.mBtnToolbarback = null;
      target.mTextRank = null;
      target.mTextRankTotal = null;
      target.mTextUserScore = null;
      target.mImageUserIcon = null;
      target.mTextUserName = null;

      // This runs after the fields are nulled, which is why the view was kept in backView.
      backView.setOnClickListener(null);
      backView = null;

      this.target = null;
    }
  }
}
