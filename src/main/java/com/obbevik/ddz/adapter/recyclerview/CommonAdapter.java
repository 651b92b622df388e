/*
 * A generic RecyclerView adapter. onCreateViewHolder inflates mLayoutId into a ViewHolder.
 * onBindViewHolder takes the item at the position from mDatas and passes holder, item and position
 * to the subclass's convert. getItemCount reads the same list, so the count and the bound items
 * come from one source.
 */
package com.obbevik.ddz.adapter.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevik.ddz.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * RecyclerView adapter that inflates one layout for every item and leaves the binding to convert.
 * It keeps the caller's list, so changes to that list show after notifyDataSetChanged.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself. Passing parent still
        // lets the layout's own layout_ attributes apply.
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
