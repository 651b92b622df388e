// Stand-in for the ConvenientBanner library (com.bigkoo.convenientbanner): a pager of pages made
// from a list of items, which can turn itself on a timer.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {

    /** Time each page stays before startTurning moves on. */
    private static final long TURNING_INTERVAL = 3000;

    private final ViewPager mViewPager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTurning = new Runnable() {
        @Override
        public void run() {
            int count = mAdapter.getCount();
            if (count > 1) {
                // After the last page this scrolls back over every page to the first.
                // ConvenientBanner loops by default, so it goes straight on from the last page to
                // the first.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
            }
            mHandler.postDelayed(this, TURNING_INTERVAL);
        }
    };
    private final BannerAdapter mAdapter = new BannerAdapter();
    private OnItemClickListener mOnItemClickListener;

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(mAdapter);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds one page per item: a view inflated from the creator's layout, bound through the
     * holder the creator makes for it. Shows the first page.
     */
    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        mAdapter.mHolderCreator = holderCreator;
        mAdapter.mDatas = datas;
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(0, false);
        return this;
    }

    /**
     * The listener is told the position of each tapped page.
     */
    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        return this;
    }

    /**
     * Moves to the next page every few seconds, back to the first after the last, until
     * {@link #stopTurning()}.
     */
    public ConvenientBanner<T> startTurning() {
        mHandler.removeCallbacks(mTurning);
        mHandler.postDelayed(mTurning, TURNING_INTERVAL);
        return this;
    }

    public void stopTurning() {
        mHandler.removeCallbacks(mTurning);
    }

    /**
     * A banner taken off its window stops turning, so the timer does not keep it alive.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTurning();
    }

    private class BannerAdapter extends PagerAdapter {

        private CBViewHolderCreator mHolderCreator;
        private List<T> mDatas;

        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            View page = LayoutInflater.from(container.getContext())
                    .inflate(mHolderCreator.getLayoutId(), container, false);
            Holder<T> holder = mHolderCreator.createHolder(page);
            holder.updateUI(mDatas.get(position));
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        /**
         * New data rebuilds every page.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
