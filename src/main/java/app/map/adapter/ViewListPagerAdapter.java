/*
 * Serves a fixed list of views as pager pages, adding and removing each page's view by index and
 * using the view itself as the page key.
 */
package app.map.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {
    private List<View> views;

    public ViewListPagerAdapter(List<View> views) {
        this.views = views;
    }

    //获得size
    @Override
    public int getCount() {
        return views.size();
    }

    //判断是否由对象生成界面
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    //销毁position位置的界面
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }


    //初始化position位置的界面
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returning the same view that was added lets isViewFromObject match pages by identity.
        container.addView(views.get(position));
        return views.get(position);
    }
}
