/*
 * Shows the check-in images for one day as a stack of swipeable cards under a day/month header,
 * and lets the user save the front card's image to the gallery. The Calendar field holds the shown
 * day: the previous and next buttons, the popup CalendarView and the back-to-today label change it
 * and then call getData. getData fetches that day's images, and doData copies them into imgList
 * and dataSource. dataSource is the list the card adapter and the card touch callback both read.
 * Swiping moves selectPostion through imgList, and that index picks both the caption and the image
 * the save button downloads.
 */
package com.obbevik.ddz.main.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lin.cardlib.CardLayoutManager;
import com.lin.cardlib.CardSetting;
import com.lin.cardlib.CardTouchHelperCallback;
import com.lin.cardlib.OnSwipeCardListener;
import com.lin.cardlib.utils.ReItemTouchHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.obbevik.ddz.App;
import com.obbevik.ddz.R;
import com.obbevik.ddz.adapter.recyclerview.CommonAdapter;
import com.obbevik.ddz.adapter.recyclerview.base.ViewHolder;
import com.obbevik.ddz.main.data.PunchData;
import com.obbevik.ddz.tool.Contants;
import com.obbevik.ddz.tool.ImageUtil;
import com.obbevik.ddz.tool.JsonCallback;
import com.obbevik.ddz.tool.LzyResponse;
import com.obbevik.ddz.tool.TimeUtil;
import com.obbevik.ddz.tool.WxDateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class PunchFragment extends Fragment {

    /**
     * Date selection
     */
    private ImageButton ibPrevious;
    private TextView tvDay;

    private TextView tvJoiner;
    private TextView tvMonth;
    private ImageButton ibNext;
    private Group groupDate;
    private TextView rightTitle;

    private TextView tvDailySignature;
    /**
     * Swipe cards
     */
    private RecyclerView recyclerView;

    /**
     * One instance serves both the touch callback and the layout manager, so the swipe listener
     * set on it sees swipes from the card stack.
     */
    private CustomCardSetting customCardSetting;

    private PunAdapter mAdapter;

    private PunchAdapter adapter;

    private PopupWindow popupWindow;
    private View popWindowView;
    private CalendarView calendarView;

    /**
     * Holds the day the header shows. setDate creates it, the arrow buttons move it by one day,
     * and the popup calendar overwrites it.
     */
    private Calendar calendar;

    /**
     * Set only when a date is picked in the popup, so that the next successful response closes the
     * popup. If the request fails, the popup stays open.
     */
    private boolean isShow = false;

    private ReItemTouchHelper reItemTouchHelper;

    /**
     * Index into imgList of the front card. It is -1 until a day with images has loaded, and the
     * save button checks for that value.
     */
    private int selectPostion = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_check_in_succes, container, false);
        // initView calls setDate before onResume runs, so calendar is never null when onResume
        // builds its request date.
        initView(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    private void initView(View view) {
        ibPrevious = view.findViewById(R.id.ibPrevious);
        tvDay = view.findViewById(R.id.tvDay);
        tvJoiner = view.findViewById(R.id.tvJoiner);
        tvMonth = view.findViewById(R.id.tvMonth);
        ibNext = view.findViewById(R.id.ibNext);
        groupDate = view.findViewById(R.id.groupDate);
        rightTitle = view.findViewById(R.id.rightTitle);

        tvDailySignature = view.findViewById(R.id.tvDailySignature);
        recyclerView = view.findViewById(R.id.recyclerView);

        setDate();
        popWindowView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_checkin_date_selection_box, null);
        calendarView = popWindowView.findViewById(R.id.calendarView);
       calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // CalendarView gives a zero-based month, so month index 2 is shown as 3.
                tvDay.setText("" + dayOfMonth);
                tvMonth.setText(String.valueOf(month + 1));
                try {

                    // The string is built from the unpadded header month and day, so single digits
                    // stay as they are. The same string is parsed back into calendar and also sent
                    // to the server.
                    String time = year + "-" + tvMonth.getText().toString() + "-" + dayOfMonth;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = sdf.parse(time);
                    calendar.setTime(date);
                    isShow = true;
                    boolean today = TimeUtil.getDateToString(calendar.getTime().getTime());
                    if (today) {
                        ibNext.setVisibility(View.GONE);
                        rightTitle.setText("");
                    } else {
                        ibNext.setVisibility(View.VISIBLE);
                        rightTitle.setText("返回今天");
                    }
                    // Any parse failure jumps to the empty catch before this call, so no request
                    // is made for that pick.
                    getData(time);
                } catch (Exception e) {

                }

            }
        });

        popupWindow = new PopupWindow(popWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background lets the outside-touchable popup close when the user taps outside
        // it. With focusable set, it also takes the back key.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);


        /**
         * Swipe cards
         */
           customCardSetting = new CustomCardSetting();
        customCardSetting.setSwipeListener(new OnSwipeCardListener() {
            @Override
            public void onSwipedOut(RecyclerView.ViewHolder viewHolder, Object o, int swipedDirection) {
                // 4: swiped out to the left, 8: swiped out to the right
                if (swipedDirection == ReItemTouchHelper.LEFT) {
                    // Moves backwards and wraps around. With 3 images, a left swipe at index 0
                    // gives 2, and at index 1 it gives 0.
                    if (selectPostion == 0) {
                        selectPostion = imgList.size() - 1;
                    } else {
                        selectPostion = selectPostion - 1;
                    }
                } else if (swipedDirection == ReItemTouchHelper.RIGHT) {
                    // Moves forwards and wraps around. With 3 images, a right swipe at index 2
                    // gives 0. The caption below is then taken from the new index.
                    if (selectPostion == imgList.size() - 1) {
                        selectPostion = 0;
                    } else {
                        selectPostion = selectPostion + 1;
                    }
                }
                tvDailySignature.setText(imgList.get(selectPostion).content);
            }

            @Override
            public void onSwipedClear() {

            }

            @Override
            public void onSwiping(RecyclerView.ViewHolder viewHolder, float v, float v1, int i) {

            }
        });
        // dataSource is passed by reference here and to PunAdapter, so doData must refill this
        // same list rather than replace it.
        reItemTouchHelper = new ReItemTouchHelper(new CardTouchHelperCallback(
                recyclerView, dataSource, customCardSetting));

        recyclerView.setLayoutManager(new CardLayoutManager(reItemTouchHelper, customCardSetting));

        mAdapter = new PunAdapter(getActivity(), R.layout.item_check_in_card, dataSource);
        recyclerView.setAdapter(mAdapter);


        rightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets calendar to the current time, then clears the back-to-today label, hides
                // the next button and loads today's images.
                setDate();
                rightTitle.setText("");
                ibNext.setVisibility(View.GONE);
                getData(getDayTime(System.currentTimeMillis()));
            }
        });

        View.OnClickListener dateClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative vertical offset pulls the popup 9dp up so that it overlaps the
                // bottom of the date group.
                popupWindow.showAsDropDown(groupDate, 0, -ConvertUtils.dp2px(9));
            }
        };
        // A Group takes no touches, so the views it references get the listener too.
        groupDate.setOnClickListener(dateClick);
        tvDay.setOnClickListener(dateClick);
        tvMonth.setOnClickListener(dateClick);
        tvJoiner.setOnClickListener(dateClick);

        ibPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one day; Calendar rolls over month and year ends. The header, the
                // next button and the back-to-today label are then refreshed in the same way as
                // for a popup pick.
                calendar.add(Calendar.DATE, -1);
                tvDay.setText(String.valueOf(WxDateUtils.getDayLayByMillis(calendar.getTime().getTime())));
                tvMonth.setText(String.valueOf(WxDateUtils.getMouthByMillis(calendar.getTime().getTime())));
                // When TimeUtil returns true, there is no later day to move to, so the next button
                // is hidden and the label is cleared.
                boolean today = TimeUtil.getDateToString(calendar.getTime().getTime());
                if (today) {
                    ibNext.setVisibility(View.GONE);
                    rightTitle.setText("");
                } else {
                    ibNext.setVisibility(View.VISIBLE);
                    rightTitle.setText("返回今天");
                }
                getData(getDayTime(calendar.getTime().getTime()));
            }
        });

        ibNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps forward one day. It is only reachable while the next button is visible,
                // which means the shown day is not the one TimeUtil flags.
                calendar.add(Calendar.DATE, 1);
                tvDay.setText(String.valueOf(WxDateUtils.getDayLayByMillis(calendar.getTime().getTime())));
                tvMonth.setText(String.valueOf(WxDateUtils.getMouthByMillis(calendar.getTime().getTime())));
                boolean today = TimeUtil.getDateToString(calendar.getTime().getTime());
                if (today) {
                    ibNext.setVisibility(View.GONE);
                    rightTitle.setText("");
                } else {
                    ibNext.setVisibility(View.VISIBLE);
                    rightTitle.setText("返回今天");
                }

                getData(getDayTime(calendar.getTime().getTime()));
            }
        });


        view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to save until a day with images has loaded.
                if (selectPostion < 0) {
                    return;
                }
                PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).theme(new PermissionUtils.ThemeCallback() {
                    @Override
                    public void onActivityCreate(Activity activity) {
                        // Sets a theme on the activity that PermissionUtils opens to run the
                        // permission request.
                        activity.setTheme(R.style.WeiShang);
                    }
                }).callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // Glide's submit().get() blocks until the bitmap is ready, so it runs on a
                        // separate thread rather than the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap theBitmap = null;
                                try {
                                    // Uses the same host-plus-path URL that the card adapter
                                    // loads, for the image at the current front index.
                                    theBitmap = Glide.with(PunchFragment.this.getActivity())
                                            .asBitmap()
                                            .load(App.Companion.getOss_host() + "/" + imgList.get(selectPostion).images)
                                            .submit().get();
                                    ImageUtil.INSTANCE.saveImageToGallery(PunchFragment.this.getActivity(), theBitmap);
                                    ToastUtils.showShort("图片保存成功!");
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                    ToastUtils.showShort("图片保存失败!");
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    ToastUtils.showShort("图片保存失败!");
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onDenied() {

                    }
                }).request();
            }
        });
    }

    private void setDate() {
        // A fresh instance holds the current date and time. The time of day is kept, and only the
        // date part is formatted when getData is called.
        calendar = Calendar.getInstance();
        tvDay.setText(String.valueOf(calendar.get(Calendar.DATE)));
        // The typeface is loaded from assets on each call, which includes each tap on the
        // back-to-today label.
        Typeface fontFace = Typeface.createFromAsset(getActivity().getAssets(), "AvenirNextCondensed.ttf");
        tvMonth.setTypeface(fontFace);
        tvMonth.setText(String.valueOf(calendar.get(Calendar.MONTH) + 1));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume fetches the images of the day the header shows.
        getData(getDayTime(calendar.getTime().getTime()));

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }


    /**
     * DateFormat.format accepts a Number as epoch milliseconds, and the pattern zero-pads month
     * and day to two digits.
     */
    private String getDayTime(Long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(time);
    }

    /**
     * Image paths in the order the card stack shows them. The list is read by PunAdapter and by
     * CardTouchHelperCallback.
     */
    private List<String> dataSource = new ArrayList<>();

    /**
     * Filled with captions in doData but not read anywhere in this class.
     */
    private List<String> checkinTips = new ArrayList<>();

    private void getData(String time) {

        // Sends a GET request with the day as the usaged_time parameter. The callback then
        // dismisses the popup if needed and passes non-null data on to doData.
        OkGo.<LzyResponse<PunchData>>get(Contants.BASE_URL + "/user/checkin/images")
                .params("usaged_time", time)
                .execute(new JsonCallback<LzyResponse<PunchData>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<PunchData>> response) {
                        if (isShow) {
                            popupWindow.dismiss();
                            isShow = false;
                        }
                        LzyResponse<PunchData> body = response.body();
                        if (body != null) {
                            PunchData data = body.data;
                            if (data != null)
                                doData(data);
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<PunchData>> response) {
                        super.onError(response);
                        if (response != null) {
                            // Shows the response message as a long toast. The cards and caption
                            // from the last successful load stay as they were.
                            ToastUtils.showLong(response.message());
                        }

                    }

                });
    }

    private List<PunchData.Period> imgList = new ArrayList<>();

    private void doData(PunchData data) {
        List<PunchData.Period> period = data.period;
        // If the day has no images, the previous cards, caption and selectPostion are left
        // unchanged.
        if (period.size() > 0) {
            tvDailySignature.setText(period.get(0).content);
            // Each load starts again at the first card, so the caption and the save index match
            // the front card after notifyDataSetChanged.
            selectPostion = 0;
            imgList.clear();
            imgList.addAll(period);
            dataSource.clear();
            // imgList and dataSource stay index-aligned, so position i in the card stack is the
            // same entry as imgList.get(i).
            for (PunchData.Period tmp : imgList) {
                dataSource.add(tmp.images);
                checkinTips.add(tmp.content);
            }

            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Stacks cards upwards and lets them be dragged and swiped out both left and right. These are
     * the two directions onSwipedOut handles.
     */
    private class CustomCardSetting extends CardSetting {

        @Override
        public int getStackDirection() {
            return ReItemTouchHelper.UP;
        }

        @Override
        public int getSwipeDirection() {
            // left | right
            return ReItemTouchHelper.LEFT | ReItemTouchHelper.RIGHT;
        }

        @Override
        public int couldSwipeOutDirection() {
            // left | right
            return ReItemTouchHelper.LEFT | ReItemTouchHelper.RIGHT;
        }
    }

    /**
     * Binds each image path into the card's ImageView by prefixing the OSS host, in the same way
     * as the save URL.
     */
    private class PunAdapter extends CommonAdapter<String> {

        public PunAdapter(Context context, int layoutId, List<String> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, String item, int position) {
            ImageView iv = (ImageView) holder.getView(R.id.ivCard);
            Glide.with(iv.getContext()).load(App.Companion.getOss_host() + "/" + item).into(iv);

        }
    }

    /**
     * Same binding as PunAdapter, built on BaseQuickAdapter with the same card layout.
     */
    private class PunchAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public PunchAdapter() {
            super(R.layout.item_check_in_card);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            ImageView iv = helper.getView(R.id.ivCard);
            Glide.with(iv.getContext()).load(App.Companion.getOss_host() + "/" + item).into(iv);

        }
    }

}
