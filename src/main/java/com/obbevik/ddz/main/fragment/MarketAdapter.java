/*
 * Binds market posts to three row layouts by type: 1 video, 2 audio, 3 photos. Each bind loads
 * images with Glide and builds URLs by prefixing App.Companion.getOss_host(). Avatar and audio
 * cover paths get a slash only when they lack a leading one, video and photo paths always get one,
 * and avatars starting with http are used as they are. Taps open ChatPreviewVideoActivity,
 * AudioActivity or PreviewPhotoActivity, passing the built URL in a "path" extra. Photo rows split
 * a comma-separated img_url and choose a single image, a pair or the inner GridAdapter by count.
 */
package com.obbevik.ddz.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obbevik.ddz.App;
import com.obbevik.ddz.R;
import com.obbevik.ddz.main.data.MarketData;
import com.obbevik.ddz.main.widget.CircleImageView;

public class MarketAdapter extends BaseMultiItemQuickAdapter<MarketData, BaseViewHolder> {

    /**
     * Read once when the adapter is built; screenWidth caps the width of the video thumbnail.
     */
    private final int screenWidth;
    private final int screenHeight;

    public MarketAdapter() {
        // convert switches on data.category.type using the same numbers 1, 2 and 3. A row's layout
        // and the branch that fills it line up only when the item's type equals category.type.
        addItemType(1, R.layout.item_market_video);
        addItemType(2, R.layout.item_market_voice);
        addItemType(3, R.layout.item_market_photo);
        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight = ScreenUtils.getScreenHeight();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, final MarketData data) {

        // The adapter holds a single item-click listener, so every bind replaces it; only type 2
        // items react, by opening the audio screen.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The tapped item, not the one this listener was built with (the last one bound).
                MarketData data = getItem(position);
                int type = data.category.type;
                if (type==2){
                    Intent intent = new Intent(getContext(), AudioActivity.class);
                    // The leading-slash check on img_url decides how both URLs are joined:
                    // "/a.jpg" and "a.jpg" both become host + "/a.jpg".
                    if (data.img_url.startsWith("/")){
                        intent.putExtra("path", App.Companion.getOss_host() + data.img_url);
                        intent.putExtra("url", App.Companion.getOss_host() + data.material_url);
                    }else{
                        intent.putExtra("path", App.Companion.getOss_host() + "/" + data.img_url);
                        intent.putExtra("url", App.Companion.getOss_host() + "/" + data.material_url);
                    }

                    intent.putExtra("name", data.content);
                    getContext().startActivity(intent);
                }
            }
        });

        switch (data.category.type) {
            case 1: {
                CircleImageView avast = holder.getView(R.id.avatar);
                // Avatars that start with http are loaded directly; any other value is joined to
                // the OSS host, with a slash added only when it lacks one.
                if (data.user.avatar.startsWith("http"))
                    Glide.with(avast.getContext()).load(data.user.avatar).into(avast);
                else if (data.user.avatar.startsWith("/"))
                    Glide.with(avast.getContext()).load(App.Companion.getOss_host() + data.user.avatar).into(avast);
                else
                    Glide.with(avast.getContext()).load(App.Companion.getOss_host() + "/" + data.user.avatar).into(avast);
                holder.<TextView>getView(R.id.tvNickName).setText(data.user.nickname);
                holder.<TextView>getView(R.id.tv_content).setText(data.content);
                final ImageView iv_video = holder.getView(R.id.tv_video1);

                // Set on every bind because rows are recycled; the captured final data makes the
                // tap open this row's video.
                iv_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), ChatPreviewVideoActivity.class);
                        intent.putExtra("path", App.Companion.getOss_host() + "/" + data.material_url);
                        getContext().startActivity(intent);
                    }
                });
                try {
                    // The same material_url is loaded as a Bitmap for the thumbnail, so the view
                    // can be sized from the bitmap's own dimensions.
                    Glide.with(iv_video.getContext())
                            .asBitmap()
                            .load(App.Companion.getOss_host() + "/" + data.material_url)
                            .into(new ImageViewTarget<Bitmap>(iv_video) {
                                @Override
                                protected void setResource(@Nullable Bitmap resource) {
                                    if (resource != null) {
                                        int height = resource.getHeight();
                                        int width = resource.getWidth();
                                        // 超出可用宽度时按比例缩小
                                        if (width > (screenWidth - ConvertUtils.dp2px(30))) {
                                            int maxWidth = screenWidth - ConvertUtils.dp2px(30);
                                            height = (maxWidth * height) / (width);
                                            width = maxWidth;
                                        }
                                        // The new size is written into the view's existing
                                        // LayoutParams object and takes effect on its next layout
                                        // pass.
                                        ViewGroup.LayoutParams para = iv_video.getLayoutParams();
                                        para.width = width;
                                        para.height = height;
                                        iv_video.setImageBitmap(resource);
                                    }
                                }
                            });
                } catch (Exception e) {

                }
            }
            break;
            case 2: {
                final ImageView iv_voice = holder.getView(R.id.iv_voice);
                final TextView tv_title = holder.getView(R.id.tv_title);
                final TextView tv_time = holder.getView(R.id.tv_time);
                if (data.img_url.startsWith("/"))
                    Glide.with(iv_voice.getContext()).load(App.Companion.getOss_host() + data.img_url).apply(RequestOptions.bitmapTransform(new RoundedCorners(6))).into(iv_voice);
                else
                    Glide.with(iv_voice.getContext()).load(App.Companion.getOss_host() + "/" + data.img_url).apply(RequestOptions.bitmapTransform(new RoundedCorners(6))).into(iv_voice);
                tv_title.setText(data.content);
                // duration is in whole seconds here and is formatted by getTime.
                tv_time.setText(getTime(data.duration));
                iv_voice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            break;
            case 3: {
                final CircleImageView avast = holder.getView(R.id.avatar);
                if (data.user.avatar.startsWith("http"))
                    Glide.with(avast.getContext()).load(data.user.avatar).into(avast);
                else if (data.user.avatar.startsWith("/"))
                    Glide.with(avast.getContext()).load(App.Companion.getOss_host() + data.user.avatar).into(avast);
                else
                    Glide.with(avast.getContext()).load(App.Companion.getOss_host() + "/" + data.user.avatar).into(avast);

                holder.<TextView>getView(R.id.tvNickName).setText(data.user.nickname);
                holder.<TextView>getView(R.id.tv_content).setText(data.content);
                GridView gridView = holder.getView(R.id.grid);
                final ImageView imageView = holder.getView(R.id.iv);
                final LinearLayout lyContain = holder.getView(R.id.lyContain);
                final ImageView iv1 = holder.getView(R.id.iv1);
                final ImageView iv2 = holder.getView(R.id.iv2);

                // Commas separate the image paths, so "a.jpg,b.jpg" gives two entries. An empty
                // string still gives one empty entry, while a value made only of commas gives zero
                // entries and falls to the last branch.
                final String[] split = data.img_url.split(",");
                // Every branch sets the visibility of all three containers, because a recycled row
                // may still show the previous row's layout.
                if (split.length==1){
                    imageView.setVisibility(View.VISIBLE);
                    lyContain.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                    Glide.with(imageView.getContext()).load(App.Companion.getOss_host() + "/" + split[0]).into(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), PreviewPhotoActivity.class);
                            intent.putExtra("path", App.Companion.getOss_host() + "/" + split[0]);
                            getContext().startActivity(intent);
                        }
                    });
                }else if (split.length==2){
                    imageView.setVisibility(View.GONE);
                    lyContain.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                    Glide.with(iv1.getContext()).load(App.Companion.getOss_host() + "/" + split[0]).into(iv1);
                    Glide.with(iv2.getContext()).load(App.Companion.getOss_host() + "/" + split[1]).into(iv2);

                    iv1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), PreviewPhotoActivity.class);
                            intent.putExtra("path", App.Companion.getOss_host() + "/" + split[0]);
                            getContext().startActivity(intent);
                        }
                    });

                    iv2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), PreviewPhotoActivity.class);
                            intent.putExtra("path", App.Companion.getOss_host() + "/" + split[1]);
                            getContext().startActivity(intent);
                        }
                    });

                }else if (split.length>=3){
                    imageView.setVisibility(View.GONE);
                    lyContain.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    // One 100dp row for every three images or part of three: 3 give 100dp, 4 to 6
                    // give 200dp.
                    int height = ((split.length + 2)/3)* ConvertUtils.dp2px(100);
                    gridView.getLayoutParams().height = height;
                    // A new GridAdapter is built on each bind, holding just this post's paths.
                    gridView.setAdapter(new GridAdapter(getContext(), split));
                }else {
                    imageView.setVisibility(View.GONE);
                    lyContain.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                }
            }
            break;
        }
    }

    /**
     * Formats whole seconds as mm:ss with two-digit padding: 7 gives "00:07", 75 gives "01:15" and
     * 600 gives "10:00". Minutes are never folded into hours, so 3725 gives "62:05".
     */
    private String getTime(int duration) {
        String tv_time = "";
        if (duration < 10) {
            tv_time = "00:0" + duration;
        } else if (duration == 10) {
            tv_time = "00:10";
        } else if (duration < 60) {
            tv_time = "00:" + duration;
        } else if (duration == 60) {
            tv_time = "01:00";
        } else if (duration > 60) {
            int minute = duration / 60;
            // Same value as duration % 60.
            int second = duration - minute * 60;
            if (second == 0) {
                if (minute < 10) {
                    tv_time = "0" + minute + ":" + "00";
                } else {
                    tv_time = minute + ":" + "00";
                }
            } else {
                if (second < 10) {
                    if (minute < 10) {
                        tv_time = "0" + minute + ":0" + second;
                    } else {
                        tv_time = minute + ":0" + second;
                    }
                } else {
                    if (minute < 10) {
                        tv_time = "0" + minute + ":" + second;
                    } else {
                        tv_time = minute + ":" + second;
                    }
                }
            }
        }
        return tv_time;
    }


    /**
     * Serves the grid for posts with three or more images, one cell per path, and each cell opens
     * PreviewPhotoActivity.
     */
    private class GridAdapter extends BaseAdapter {
        private String[] mLists;
        private Context mContext;

        public GridAdapter(Context context, String[] lists) {
            this.mContext = context;
            this.mLists = lists;
        }

        @Override
        public int getCount() {
            return this.mLists == null ? 0 : this.mLists.length;
        }

        @Override
        public String getItem(int position) {
            return this.mLists == null ? null : this.mLists[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Usual view recycling: a new cell is inflated once and its ImageView is kept in the
            // tag, so reused cells skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(this.mContext, R.layout.market_grid_item, null);
                holder = new ViewHolder();
                holder.mImageView = convertView.findViewById(R.id.iv_grid);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Glide.with(mContext).load(App.Companion.getOss_host() + "/" + this.mLists[position]).into(holder.mImageView);
            // The listener is set again on each call so that a recycled cell opens the path for
            // its current position.
            holder.mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getContext() is the outer adapter's context, the same one passed in as
                    // mContext when convert builds this adapter.
                    Intent intent = new Intent(getContext(), PreviewPhotoActivity.class);
                    intent.putExtra("path", App.Companion.getOss_host() + "/" + mLists[position]);
                    getContext().startActivity(intent);
                }
            });
            return convertView;
        }

        public class ViewHolder {
            ImageView mImageView;
        }
    }
}
