/*
 * Feeds a grid of picture-editing tools. Each cell shows the label at its position in mLists and
 * the icon at the same position in icons, loaded with Glide. A click passes ToolsFragment.types at
 * that position to the listener registered through setmOnItemClickListener, so the three arrays
 * are matched by index. The cell count follows mLists alone.
 */
package com.obbevik.ddz.main.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obbevik.ddz.R;

public class PhotoGridAdapter extends BaseAdapter {
    private String[] mLists;
    private Context mContext;
    /**
     * Icon resources matched by index to the labels.
     */
    public static int[] icons = new int[]{
            R.mipmap.photo_crop,
            R.mipmap.photo_text,
            R.mipmap.photo_mosic,
            R.mipmap.photo_line,
            R.mipmap.photo_shuiyin,
            R.mipmap.photo_arrow,
            R.mipmap.photo_paint,
            R.mipmap.photo_tag
    };


    public PhotoGridAdapter(Context mContext, String[] mLists) {
        this.mContext = mContext;
        this.mLists = mLists;
    }

    @Override
    public int getCount() {
        // A null label array gives an empty grid.
        return (mLists == null) ? 0 : mLists.length;
    }


    @Override
    public String getItem(int position) {
        return (mLists == null) ? null : mLists[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // A new cell inflates the layout and keeps its views in a ViewHolder stored as the view's
        // tag; a recycled cell takes the holder back from its tag.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.picture_grid_item, null);
            mViewHolder.mTextView = convertView.findViewById(R.id.tv_edit);
            mViewHolder.mImageView = convertView.findViewById(R.id.iv_edit);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.mTextView.setText(mLists[position]);
        Glide.with(mContext).load(icons[position]).into(mViewHolder.mImageView);
        // The click listener is set again on every bind, so a recycled cell reports its current
        // position rather than the one it was first made for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks do nothing.
                if(mOnItemClickListener!=null){
                    mOnItemClickListener.checkItem(ToolsFragment.types[position]);
                }
            }
        });
        return convertView;
    }

    public OnItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Callback that receives the tool type of the tapped cell.
     */
    interface OnItemClickListener {
        void checkItem(int type);
    }


    public class ViewHolder {
        TextView mTextView;
        ImageView mImageView;
    }
}
