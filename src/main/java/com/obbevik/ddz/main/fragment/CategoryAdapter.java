/*
 * Shows category names, colouring the one whose id equals the selected id teal and all others
 * grey.
 */
package com.obbevik.ddz.main.fragment;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obbevik.ddz.R;
import com.obbevik.ddz.main.data.MarketCategoryData;

import java.util.List;

public class CategoryAdapter extends BaseQuickAdapter<MarketCategoryData, BaseViewHolder> {
    /**
     * Selected category id; only an item with an equal id is highlighted.
     */
    private int id =-1;

    public CategoryAdapter(int id) {
        super(R.layout.item_market_category);
        this.id = id;
    }
    /**
     * Replaces the data and selection together; setList redraws the rows with the new id.
     */
    public void setId(int id,List<MarketCategoryData> data){
        this.id = id;
        setList(data);
    }
    /**
     * Only the selection changes, so every row is rebound to repaint its colour.
     */
    public void setId(int id){
        this.id = id;
        notifyDataSetChanged();
    }
    @Override
    protected void convert(BaseViewHolder helper, MarketCategoryData item) {
        TextView textView = helper.getView(R.id.tv_category);
        if (item.id==id){
            textView.setTextColor(Color.parseColor("#25D4D0"));
        }else {
            textView.setTextColor(Color.parseColor("#AAAAAA"));
        }
        textView.setText(item.name);

    }
}
