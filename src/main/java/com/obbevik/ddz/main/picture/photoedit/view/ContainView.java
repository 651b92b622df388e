/*
 * A drawing-tool options panel: a bottom row of tabs switches a top area between a horizontal
 * picker list and a seven-column colour grid, and taps on either are reported to listeners. After
 * construction, a caller must call initLine or initArrow to fill the tabs and pickers. Tapping a
 * tab runs precess, which changes which top list is shown and what it holds. Tapping a top item
 * marks it as the only selected one and hands it to processItemClick. The shape, thickness and
 * colour lists are built once per init and reused on every tab switch.
 */
package com.obbevik.ddz.main.picture.photoedit.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvevio.photoedit.wirle.WirleView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obbevik.ddz.R;

import java.util.ArrayList;
import java.util.List;

public class ContainView extends LinearLayout {
    /**
     * Tab type codes, read by precess. LINE_SHAPE also tags shape items, and LINE_CU and
     * LINE_CHOOSE_COLOR tag thickness and colour items, so an ItemChooseListener can tell them
     * apart through TopBean.type.
     */
    public static final int LINE_SHAPE = 1;
    public static final int LINE_PURE = 2;
    public static final int LINE_CUXI = 3;
    public static final int ERASER = 4;
    public static final int ARROW = 5;
    public static final int LINE_CU = 1008;
    public static final int LINE_CHOOSE_COLOR = 1009;
    private BottomAdapter mBottomAdapter;
    private RecyclerView topRecycle;
    private RecyclerView topPureRecycle;
    private RecyclerView bottomRecycle;
    private TopAdapter mTopAdapter;
    private TopPureAdapter mTopPureAdapter;
    private int screenWidth;
    /**
     * Backing lists for tabs and pickers. They are cleared and refilled by the init methods, so
     * calling an init again does not leave duplicates in them.
     */
    private List<BotttomBean> mLineLists = new ArrayList<>();
    private List<TopBean> lineShapes = new ArrayList<>();
    private List<TopBean> linePures = new ArrayList<>();
    private List<TopBean> lineCuxis = new ArrayList<>();
    private List<Integer> lineArrows = new ArrayList<>();
    /**
     * Drawable resource ids for the arrow picker. Their order is the tap order, so tapping
     * position 0 reports arrow_1 and position 9 reports arrow_10.
     */
    int[] arrows = new int[]{R.drawable.arrow_1
            , R.drawable.arrow_2
            , R.drawable.arrow_3
            , R.drawable.arrow_4
            , R.drawable.arrow_5
            , R.drawable.arrow_6
            , R.drawable.arrow_7
            , R.drawable.arrow_8
            , R.drawable.arrow_9
            , R.drawable.arrow_10
    };

    public ContainView(Context context) {
        super(context);
        initView(context);
    }

    public ContainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ContainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this, so the RecyclerViews and adapters exist before initLine or
     * initArrow can use them. Each adapter is given a usable width here, and it divides that width
     * among its items in convert.
     */
    private void initView(Context context) {
        inflate(context, R.layout.layout_containview, this);
        topRecycle = findViewById(R.id.rv_top);
        topPureRecycle = findViewById(R.id.rv_top_pure);
        bottomRecycle = findViewById(R.id.rv_bottom);

        bottomRecycle.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mBottomAdapter = new BottomAdapter();

        screenWidth = ScreenUtils.getScreenWidth();
        mBottomAdapter.setScreenWidth(ScreenUtils.getScreenWidth() - bottomRecycle.getPaddingLeft() - getPaddingRight());
        bottomRecycle.setAdapter(mBottomAdapter);

        topRecycle.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mTopAdapter = new TopAdapter();
        mTopAdapter.setScreenWidth(ScreenUtils.getScreenWidth() - topRecycle.getPaddingLeft() - getPaddingRight());
        topRecycle.setAdapter(mTopAdapter);

        // The seven columns match TopPureAdapter dividing its width by 7, so each swatch fills
        // exactly one grid cell.
        topPureRecycle.setLayoutManager(new GridLayoutManager(getContext(), 7, LinearLayoutManager.VERTICAL, false));
        mTopPureAdapter = new TopPureAdapter();
        mTopPureAdapter.setScreenWidth(screenWidth - topPureRecycle.getPaddingLeft() - topPureRecycle.getPaddingRight());
        topPureRecycle.setAdapter(mTopPureAdapter);

        // Single selection: every tab is cleared, then the tapped one is set. notifyDataSetChanged
        // redraws all rows, so the old highlight disappears before precess reconfigures the top
        // area.
        mBottomAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                final List<?> data = adapter.getData();
                for (Object datum : data) {
                    BotttomBean bean = (BotttomBean) datum;
                    bean.selected = false;
                }
                ((BotttomBean) data.get(position)).selected = true;
                adapter.notifyDataSetChanged();
                precess((BotttomBean) data.get(position));
            }
        });
        // Same single-selection step for colour swatches. The flag is stored on the TopBean
        // itself, so the chosen swatch stays highlighted when the grid is hidden and shown again.
        mTopPureAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                List<?> data = adapter.getData();
                for (Object datum : data) {
                    TopBean bean = (TopBean) datum;
                    bean.selected = false;
                }
                ((TopBean) data.get(position)).selected = true;
                adapter.notifyDataSetChanged();
                processItemClick((TopBean) data.get(position));
            }
        });

        // Same single-selection step for the shape or thickness list, whichever the top adapter
        // currently holds.
        mTopAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                final List<?> data = adapter.getData();
                for (Object datum : data) {
                    TopBean bean = (TopBean) datum;
                    bean.selected = false;
                }
                ((TopBean) data.get(position)).selected = true;
                adapter.notifyDataSetChanged();
                processItemClick((TopBean) data.get(position));
            }
        });
    }


    /**
     * Builds the line-tool tabs. When useEraser is true, the tabs are eraser, colour (preselected)
     * and thickness, and the colour grid is shown. Otherwise the tabs are shape (preselected),
     * colour and thickness, and the shape list is shown. The preselected items are the circle
     * shape, the first thickness and the first colour. No listener is told about these defaults.
     */
    public void initLine(boolean useEraser) {
        mLineLists.clear();
        if (useEraser) {
            mLineLists.add(new BotttomBean("橡皮擦", getResources().getDrawable(R.drawable.eraser_selector, null), getResources().getColor(R.color.mosaic_edit_color, null), false, ERASER));
        } else {
            mLineLists.add(new BotttomBean("形状", getResources().getDrawable(R.drawable.line_shape_selector, null), getResources().getColor(R.color.mosaic_edit_color, null), true, LINE_SHAPE));
        }
        mLineLists.add(new BotttomBean("纯色", getResources().getDrawable(R.drawable.line_pure_selector, null), getResources().getColor(R.color.mosaic_edit_color, null), useEraser, LINE_PURE));
        mLineLists.add(new BotttomBean("粗细", getResources().getDrawable(R.drawable.line_cuxi_selector, null), getResources().getColor(R.color.mosaic_edit_color, null), false, LINE_CUXI));
        // The adapter's list is cleared before adding, so a repeated initLine or initArrow shows
        // each tab once.
        mBottomAdapter.getData().clear();
        mBottomAdapter.addData(mLineLists);

        lineShapes.clear();
        // Each shape item carries its WirleView constant in data. A listener reads it through
        // choose when type is LINE_SHAPE.
        lineShapes.add(new TopBean(getResources().getDrawable(R.drawable.line_shape_round_selector, null), false, LINE_SHAPE, WirleView.RECTR));
        lineShapes.add(new TopBean(getResources().getDrawable(R.drawable.line_shape_rect_selector, null), false, LINE_SHAPE, WirleView.RECT));
        lineShapes.add(new TopBean(getResources().getDrawable(R.drawable.line_shape_circle_selector, null), true, LINE_SHAPE, WirleView.OVAL));
        lineShapes.add(new TopBean(getResources().getDrawable(R.drawable.line_shape_line_selector, null), false, LINE_SHAPE, WirleView.LINE));
        lineShapes.add(new TopBean(getResources().getDrawable(R.drawable.line_shape_solid_selector, null), false, LINE_SHAPE, WirleView.SOLID));

        lineCuxis.clear();
        // For LINE_CU items, data holds the stroke widths 5, 8 and 11, and the first is
        // preselected.
        lineCuxis.add(new TopBean(getResources().getDrawable(R.drawable.line_shape_cu1_selector, null), true, LINE_CU, 5));
        lineCuxis.add(new TopBean(getResources().getDrawable(R.drawable.line_shape_cu2_selector, null), false, LINE_CU, 8));
        lineCuxis.add(new TopBean(getResources().getDrawable(R.drawable.line_shape_cu3_selector, null), false, LINE_CU, 11));

        initPures();
        if (!useEraser) {
            topRecycle.setVisibility(View.VISIBLE);
            initLineShape();
        } else {
            topPureRecycle.setVisibility(View.VISIBLE);
            // In eraser mode, the top list is taken out of the layout, so only the colour grid
            // occupies the top area.
            topRecycle.setVisibility(GONE);
        }

    }

    /**
     * Callback for arrow mode. chooseIcon receives an arrow drawable resource id, and chooseColor
     * receives a swatch colour from processItemClick.
     */
    public interface ArrowChooseListener {
        void chooseColor(int color);

        void chooseIcon(int icon);
    }

    /**
     * Arrow mode has only two tabs. The shape tab uses type ARROW, so precess just reveals the
     * arrow list instead of loading shapes. The top list's adapter is replaced by an ArrowAdapter,
     * so mTopAdapter is no longer attached to it.
     */
    public void initArrow() {
        mLineLists.clear();
        mLineLists.add(new BotttomBean("形状", getResources().getDrawable(R.drawable.line_shape_selector, null), getResources().getColor(R.color.mosaic_edit_color, null), true, ARROW));
        mLineLists.add(new BotttomBean("纯色", getResources().getDrawable(R.drawable.line_pure_selector, null), getResources().getColor(R.color.mosaic_edit_color, null), false, LINE_PURE));
        mBottomAdapter.getData().clear();
        mBottomAdapter.addData(mLineLists);

        initPures();
        initArrowIcon();
    }

    public void setArrowItemChooseListener(ArrowChooseListener arrowItemListener) {
        this.mArrowItemChooseListener = arrowItemListener;
    }

    /**
     * A new ArrowAdapter is created on each call. Taps are mapped by position into lineArrows, so
     * position 2 sends R.drawable.arrow_3 to chooseIcon. Arrow items keep no selection flag, so no
     * highlight follows a tap.
     */
    private void initArrowIcon() {
        ArrowAdapter mArrowAdapter = new ArrowAdapter();
        topRecycle.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        topRecycle.setAdapter(mArrowAdapter);
        lineArrows.clear();
        for (int arrow : arrows) {
            lineArrows.add(arrow);
        }
        mArrowAdapter.addData(lineArrows);
        mArrowAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (null!=mArrowItemChooseListener){
                    mArrowItemChooseListener.chooseIcon(lineArrows.get(position));
                }
            }
        });
    }

    /**
     * Fourteen colour swatches, each with data set to a resolved colour int. In the seven-column
     * grid they form two full rows. The first swatch starts selected.
     */
    private void initPures() {
        linePures.clear();
        linePures.add(new TopBean(getResources().getDrawable(R.drawable.pure_shape_e00d48, null), true, LINE_CHOOSE_COLOR, getResources().getColor(R.color.color_e00d48, null)));
        linePures.add(new TopBean(getResources().getDrawable(R.drawable.pure_shape_f91467, null), false, LINE_CHOOSE_COLOR, getResources().getColor(R.color.color_f91467, null)));
        linePures.add(new TopBean(getResources().getDrawable(R.drawable.pure_shape_fd6acc, null), false, LINE_CHOOSE_COLOR, getResources().getColor(R.color.color_fd6acc, null)));
        linePures.add(new TopBean(getResources().getDrawable(R.drawable.pure_shape_ffa6e6, null), false, LINE_CHOOSE_COLOR, getResources().getColor(R.color.color_ffa6e6, null)));
        linePures.add(new TopBean(getResources().getDrawable(R.drawable.pure_shape_651bc8, null), false, LINE_CHOOSE_COLOR, getResources().getColor(R.color.color_651bc8, null)));
        linePures.add(new TopBean(getResources().getDrawable(R.drawable.pure_shape_376cf9, null), false, LINE_CHOOSE_COLOR, getResources().getColor(R.color.color_376cf9, null)));
        linePures.add(new TopBean(getResources().getDrawable(R.drawable.pure_shape_6bcbfd, null), false, LINE_CHOOSE_COLOR, getResources().getColor(R.color.color_6bcbfd, null)));

        linePures.add(new TopBean(getResources().getDrawable(R.drawable.pure_shape_fc674f, null), false, LINE_CHOOSE_COLOR, getResources().getColor(R.color.color_fc674f, null)));
        linePures.add(new TopBean(getResources().getDrawable(R.drawable.pure_shape_fffd37, null), false, LINE_CHOOSE_COLOR, getResources().getColor(R.color.color_fffd37, null)));
        linePures.add(new TopBean(getResources().getDrawable(R.drawable.pure_shape_6efd31, null), false, LINE_CHOOSE_COLOR, getResources().getColor(R.color.color_6efd31, null)));
        linePures.add(new TopBean(getResources().getDrawable(R.drawable.pure_shape_3ec99a, null), false, LINE_CHOOSE_COLOR, getResources().getColor(R.color.color_3ec99a, null)));
        linePures.add(new TopBean(getResources().getDrawable(R.drawable.pure_shape_fff, null), false, LINE_CHOOSE_COLOR, getResources().getColor(R.color.color_fff, null)));
        linePures.add(new TopBean(getResources().getDrawable(R.drawable.pure_shape_444, null), false, LINE_CHOOSE_COLOR, getResources().getColor(R.color.color_444, null)));
        linePures.add(new TopBean(getResources().getDrawable(R.drawable.pure_shape_010101, null), false, LINE_CHOOSE_COLOR, getResources().getColor(R.color.color_010101, null)));
        // Replaces the adapter's colours, so a second init shows each swatch once.
        mTopPureAdapter.getData().clear();
        mTopPureAdapter.addData(linePures);
    }

    /**
     * The 17dp side padding is subtracted again from the width handed to the adapter, so the five
     * shapes exactly fill the padded row. For example, on a 1080px screen at density 3, 17dp is
     * 51px, the width is 1080 - 102 = 978, and each shape gets 978 / 5 = 195px.
     */
    private void initLineShape() {
        topRecycle.setPadding(SizeUtils.dp2px(17), 0, SizeUtils.dp2px(17), 0);
        mTopAdapter.setScreenWidth(screenWidth - SizeUtils.dp2px(17) * 2);
        mTopAdapter.getData().clear();
        mTopAdapter.addData(lineShapes);
    }

    /**
     * Both listeners may be set, and each is called. The arrow listener gets data cast to Integer,
     * so any tapped item must hold an Integer, such as a colour int or a stroke width, whenever an
     * arrow listener is registered.
     */
    private void processItemClick(TopBean bean) {
        if (mItemChooseListener != null) {
            mItemChooseListener.choose(bean);
        }
        if (null != mArrowItemChooseListener) {
            mArrowItemChooseListener.chooseColor((Integer) bean.data);
        }
    }

    /**
     * Both listeners are optional. Each call site checks for null, so taps with no listener only
     * update the highlight.
     */
    private ItemChooseListener mItemChooseListener;
    private ArrowChooseListener mArrowItemChooseListener;

    /**
     * choose receives the whole bean, so the receiver dispatches on type and reads data. useEraser
     * is called only from precess when a tab is tapped.
     */
    public interface ItemChooseListener {
        void choose(TopBean item);

        void useEraser(boolean use);
    }

    public void setItemChooseListener(ItemChooseListener itemChooseListener) {
        this.mItemChooseListener = itemChooseListener;
    }

    /**
     * Chooses what the top area shows from the tapped tab's type. Shape and thickness share one
     * RecyclerView and one adapter: each case sets its own padding and width, then swaps in its
     * list. Padding and width must change together, or the items would overflow or leave a gap. A
     * type with no case, such as any value outside the five constants, changes nothing.
     */
    private void precess(BotttomBean bottomBean) {
        switch (bottomBean.type) {
            case LINE_SHAPE: {
                topRecycle.setVisibility(View.VISIBLE);
                topPureRecycle.setVisibility(View.GONE);
                topRecycle.setPadding(SizeUtils.dp2px(17), 0, SizeUtils.dp2px(17), 0);
                mTopAdapter.setScreenWidth(screenWidth - SizeUtils.dp2px(17) * 2);
                mTopAdapter.replaceData(lineShapes);
                if (mItemChooseListener != null) {
                    mItemChooseListener.useEraser(false);
                }
            }
            break;
            case LINE_PURE:
                topRecycle.setVisibility(View.GONE);
                topPureRecycle.setVisibility(View.VISIBLE);
                if (mItemChooseListener != null) {
                    mItemChooseListener.useEraser(false);
                }
                break;
            // Three thickness items with 23dp padding. At density 3 on a 1080px screen, 1080 - 138
            // = 942, so each item is 314px wide.
            case LINE_CUXI: {
                topRecycle.setVisibility(View.VISIBLE);
                topPureRecycle.setVisibility(View.GONE);
                topRecycle.setPadding(SizeUtils.dp2px(23), 0, SizeUtils.dp2px(23), 0);
                mTopAdapter.setScreenWidth(screenWidth - SizeUtils.dp2px(23) * 2);
                mTopAdapter.replaceData(lineCuxis);
                if (mItemChooseListener != null) {
                    mItemChooseListener.useEraser(false);
                }
            }
            break;
            // The eraser has no options, so both top lists are hidden. It is the only case that
            // calls useEraser(true).
            case ERASER: {
                topRecycle.setVisibility(View.GONE);
                topPureRecycle.setVisibility(View.GONE);
                if (mItemChooseListener != null) {
                    mItemChooseListener.useEraser(true);
                }
            }
            break;
            // The arrow list was already installed by initArrowIcon, so showing the RecyclerView
            // is enough. No listener is called.
            case ARROW: {
                topRecycle.setVisibility(View.VISIBLE);
                topPureRecycle.setVisibility(View.GONE);
            }
            break;
        }

    }

    /**
     * Items are drawable resource ids, and Glide loads each one into the row's image.
     */
    private class ArrowAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

        public ArrowAdapter() {
            super(R.layout.arrow_item);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, Integer item) {
            ImageView iv_item = holder.getView(R.id.iv_item);
            Glide.with(getContext()).load(item).into(iv_item);
        }
    }

    /**
     * Colour grid adapter. Each cell is a fixed seventh of the given width. Until setScreenWidth
     * gives a positive value, the layout's own width is kept.
     */
    private class TopPureAdapter extends BaseQuickAdapter<TopBean, BaseViewHolder> {

        private int screenWidth;

        public TopPureAdapter() {
            super(R.layout.top_pure_item);
        }

        public void setScreenWidth(int width) {
            this.screenWidth = width;
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, TopBean topBean) {
            RelativeLayout item = baseViewHolder.findView(R.id.item);
            if (screenWidth > 0) {
                // seven colour swatches per row
                int width = screenWidth / 7;
                RecyclerView.LayoutParams itemLayoutParams = (RecyclerView.LayoutParams) item.getLayoutParams();
                itemLayoutParams.width = width;
            }
            View iv_top = baseViewHolder.findView(R.id.iv_top);
            View fugai = baseViewHolder.findView(R.id.fugai);
            // The fugai overlay marks the selected swatch. The swatch colour itself is drawn as
            // the image view's background.
            fugai.setVisibility(topBean.selected ? VISIBLE : GONE);
            iv_top.setBackground(topBean.drawable);
        }
    }

    /**
     * Shape or thickness list adapter. Width is split evenly by the current item count, so five
     * shapes or three thicknesses each fill the row. getData() is not empty while convert runs, so
     * the division has a nonzero divisor.
     */
    private class TopAdapter extends BaseQuickAdapter<TopBean, BaseViewHolder> {

        private int screenWidth;

        public TopAdapter() {
            super(R.layout.top_item);
        }

        public void setScreenWidth(int width) {
            this.screenWidth = width;
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, TopBean topBean) {
            LinearLayout item = baseViewHolder.findView(R.id.item);
            if (screenWidth > 0) {
                int width = screenWidth / getData().size();
                RecyclerView.LayoutParams itemLayoutParams = (RecyclerView.LayoutParams) item.getLayoutParams();
                itemLayoutParams.width = width;
            }
            ImageView iv_top = baseViewHolder.findView(R.id.iv_top);
            // setSelected drives the selected state of the item drawable, so a selector drawable
            // switches its look without any extra code here.
            iv_top.setSelected(topBean.selected);
            iv_top.setImageDrawable(topBean.drawable);
        }
    }

    /**
     * Tab row adapter. Its width is split by tab count, so two arrow-mode tabs each get half and
     * three line-mode tabs each get a third.
     */
    private class BottomAdapter extends BaseQuickAdapter<BotttomBean, BaseViewHolder> {
        private int screenWidth;

        public BottomAdapter() {
            super(R.layout.bottom_item);
        }

        public void setScreenWidth(int width) {
            this.screenWidth = width;
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, BotttomBean bottomBean) {
            LinearLayout item = baseViewHolder.findView(R.id.item);
            if (screenWidth > 0) {
                int width = screenWidth / getData().size();
                RecyclerView.LayoutParams itemLayoutParams = (RecyclerView.LayoutParams) item.getLayoutParams();
                itemLayoutParams.width = width;
            }
            ImageView iv_icon = baseViewHolder.findView(R.id.iv_bottom);
            TextView tv_title = baseViewHolder.findView(R.id.tv_bottom);
            iv_icon.setSelected(bottomBean.selected);
            tv_title.setSelected(bottomBean.selected);
            iv_icon.setImageDrawable(bottomBean.drawable);
            tv_title.setTextColor(bottomBean.titleColor);
            tv_title.setText(bottomBean.title);
        }
    }

    /**
     * Item in the top pickers. type says how to read data: a WirleView shape constant for
     * LINE_SHAPE, a stroke width for LINE_CU, or a colour int for LINE_CHOOSE_COLOR. As a
     * non-static inner class, it can only be created through a ContainView instance.
     */
    public class TopBean {
        public Object data;
        public Drawable drawable;
        public boolean selected = false;
        public int type;

        public TopBean(Drawable drawable, boolean selected, int type) {
            this.drawable = drawable;
            this.selected = selected;
            this.type = type;
        }

        public TopBean(Drawable drawable, boolean selected, int type, Object data) {
            this.drawable = drawable;
            this.selected = selected;
            this.type = type;
            this.data = data;
        }

        public TopBean() {
        }

    }

    /**
     * Tab model. title and titleColor are shown as text, selected drives the highlight, and type
     * picks the branch in precess.
     */
    private class BotttomBean {
        public String title;
        public Drawable drawable;
        public int titleColor;
        public boolean selected = false;
        public int type;

        public BotttomBean(String title, Drawable drawable, int titleColor, boolean selected, int type) {
            this.title = title;
            this.drawable = drawable;
            this.titleColor = titleColor;
            this.selected = selected;
            this.type = type;
        }
    }

    /**
     * Spacing decoration for a grid of itemNum columns. The first column gets itemSpaceLeft on its
     * outer edge, and the last gets it on its right. Inner gaps are a fifth of itemSpaceCenter on
     * each side.
     */
    public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {

        private int itemSpaceLeft;
        private int itemSpaceCenter;

        private int itemNum;

        public RecyclerItemDecoration(int itemSpaceLeft, int itemSpaceCenter, int itemNum) {
            this.itemSpaceLeft = itemSpaceLeft;
            this.itemSpaceCenter = itemSpaceCenter;
            this.itemNum = itemNum;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // For example, with itemNum 7, position 7 is the first column and position 13 is the
            // last. An unbound view reports position -1, and Java gives -1 % 7 == -1, so it falls
            // to the middle branch.
            int position = parent.getChildAdapterPosition(view);
            if (parent.getChildCount() > 0) {
                if (position % itemNum == 0) {
                    outRect.left = itemSpaceLeft;
                    outRect.right = itemSpaceCenter / 5;
                } else if (position % itemNum == itemNum - 1) {
                    outRect.left = itemSpaceCenter / 5;
                    outRect.right = itemSpaceLeft;
                } else {
                    outRect.left = itemSpaceCenter / 5;
                    outRect.right = itemSpaceCenter / 5;
                }
            }
        }
    }
}
