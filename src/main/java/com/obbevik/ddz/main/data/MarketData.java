/*
 * Holds one market post with its author and category; its list item type comes from the category.
 */
package com.obbevik.ddz.main.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MarketData implements MultiItemEntity {
    public int duration;
    public int category_id;
    public int id;
    public int status;
    public String content;
    public String img_url;
    public String create_at;
    public String material_url;
    public User user;
    public MarketCategoryData category;
    public class User {
        public String avatar;
        public String nickname;
        public String user_id;
    }

    @Override
    public int getItemType() {
        // The multi-item adapter picks a layout by this value, so category must be set or this
        // throws NullPointerException.
        return category.type;
    }
}
