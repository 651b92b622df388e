/*
 * Tests the punch tab: its stack of swipeable cards and their caption, the day buttons and
 * calendar popup, reloading on resume, and saving the top card's image. Expected rows are read
 * from checkin.tsv and filtered to today's weekday, so the assertions hold on whatever day the
 * tests run. Day requests are matched through the Flow.asked entries that carry usaged_time=. The
 * save test compares the written file's pixels with the source image, which is why native graphics
 * mode is on.
 */
package com.obbevik.ddz.main.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CalendarView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import com.obbevik.ddz.Flow;
import com.obbevik.ddz.R;
import com.obbevik.ddz.main.MainTabActivity;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PunchFragmentTest {
    private MainTabActivity main;
    private TextView caption;
    private RecyclerView cards;
    /** Today's rows of the server's check-in data: image, caption. */
    private List<String[]> today;

    @Before
    public void start() throws Exception {
        main = Flow.main();
        main.findViewById(R.id.tab_punch).performClick();
        // The tab's views exist only after the click has been processed, so the caption view is
        // waited for before it is looked up.
        Flow.until(() -> main.findViewById(R.id.tvDailySignature) != null);
        caption = main.findViewById(R.id.tvDailySignature);
        cards = main.findViewById(R.id.recyclerView);
        // getDayOfWeek().getValue() runs from 1 for Monday to 7 for Sunday, and the first TSV
        // column is compared with it as text.
        String weekday = String.valueOf(LocalDate.now().getDayOfWeek().getValue());
        today = Files.readAllLines(Paths.get("stubs/server/data/checkin.tsv")).stream()
                .map(line -> line.split("\t")).filter(row -> row[0].equals(weekday))
                .map(row -> new String[]{row[1], row[2]}).collect(Collectors.toList());
        // A non-empty caption shows that today's data has arrived.
        Flow.until(() -> caption.length() > 0);
    }

    /** Waits until the latest check-in call asks for the date. */
    private void asked(Object date) throws Exception {
        // reduce((a, b) -> b) keeps the most recent matching request, whose last part must equal
        // the date's string form.
        Flow.until(() -> Flow.asked.stream().filter(call -> call.contains("usaged_time=")).reduce((a, b) -> b).get().endsWith("=" + date));
    }

    /** Drags the top card out to the right (1) or the left (-1). */
    private void swipe(int side) throws Exception {
        CharSequence before = caption.getText();
        long time = SystemClock.uptimeMillis();
        // The touch starts at the list's centre. Ten moves each add a quarter of the half width,
        // so the last move ends 2.5 half-widths out, which is also where the up event lands.
        float x = cards.getWidth() / 2f, y = cards.getHeight() / 2f;
        cards.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) cards.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 30, MotionEvent.ACTION_MOVE, x + side * i * x / 4, y, 0));
        cards.dispatchTouchEvent(MotionEvent.obtain(time, time + 330, MotionEvent.ACTION_UP, x + side * x * 2.5f, y, 0));
        // The caption changing is the sign that the swipe took effect.
        Flow.until(() -> !caption.getText().equals(before));
    }

    private Fragment punch() {
        return main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PunchFragment).findFirst().get();
    }

    /** The caption and the card on top (the first the adapter shows) are those of today's row. */
    private void shows(int row) throws Exception {
        assertEquals(today.get(row)[1], caption.getText().toString());
        // dataSource is a declared field of PunchFragment read by reflection, and index 0 is the
        // card on top.
        Field cardList = PunchFragment.class.getDeclaredField("dataSource");
        cardList.setAccessible(true);
        assertEquals(today.get(row)[0], ((List<?>) cardList.get(punch())).get(0));
    }

    @Test
    public void todaysCardsAndSwipesMoveTheCaptionAndTheTopCardBothWaysRound() throws Exception {
        asked(LocalDate.now());
        assertEquals(3, cards.getAdapter().getItemCount());
        shows(0);
        // Right goes to row 1 and left comes back to row 0. Another left wraps to row 2, and right
        // from there wraps to row 0, so the rows cycle in both directions.
        swipe(1);
        shows(1);
        swipe(-1);
        shows(0);
        swipe(-1);
        shows(2);
        swipe(1);
        shows(0);
    }

    @Test
    public void dayButtonsCalendarAndBackToToday() throws Exception {
        TextView day = main.findViewById(R.id.tvDay), back = main.findViewById(R.id.rightTitle);
        View next = main.findViewById(R.id.ibNext);
        LocalDate now = LocalDate.now();
        main.findViewById(R.id.ibPrevious).performClick();
        asked(now.minusDays(1));
        assertEquals(String.valueOf(now.minusDays(1).getDayOfMonth()), day.getText().toString());
        assertEquals("返回今天", back.getText().toString());
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        asked(now);
        assertEquals(View.GONE, next.getVisibility());
        assertEquals("", back.getText().toString());

        // The 1st of last month, or the 2nd when today is the 1st.
        LocalDate chosen = now.minusMonths(1).withDayOfMonth(now.getDayOfMonth() == 1 ? 2 : 1);
        day.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        CalendarView calendar = popup.getContentView().findViewById(R.id.calendarView);
        // CalendarView keeps its date listener in a private delegate. The listener is fetched by
        // reflection and called with a zero-based month, as a tap on a day would call it.
        Field delegate = CalendarView.class.getDeclaredField("mDelegate");
        delegate.setAccessible(true);
        Object calendarDelegate = delegate.get(calendar);
        Field listener = calendarDelegate.getClass().getDeclaredField("mOnDateChangeListener");
        listener.setAccessible(true);
        ((CalendarView.OnDateChangeListener) listener.get(calendarDelegate)).onSelectedDayChange(calendar, chosen.getYear(), chosen.getMonthValue() - 1, chosen.getDayOfMonth());
        Flow.until(() -> !popup.isShowing());
        // The request carries the chosen date unpadded as year-month-day, built here from its
        // parts.
        asked(chosen.getYear() + "-" + chosen.getMonthValue() + "-" + chosen.getDayOfMonth());
        assertEquals("返回今天", back.getText().toString());
        back.performClick();
        asked(now);
        assertEquals(String.valueOf(now.getDayOfMonth()), day.getText().toString());
        assertEquals("", back.getText().toString());
    }

    @Test
    public void aResumeReloadsTheShownDayAndSaveWaitsForCards() throws Exception {
        main.findViewById(R.id.ibPrevious).performClick();
        asked(LocalDate.now().minusDays(1));
        Fragment punch = punch();
        int calls = Flow.asked.size();
        // Capping the lifecycle at STARTED and then raising it to RESUMED pauses and resumes the
        // fragment without changing the day it shows.
        main.getSupportFragmentManager().beginTransaction().setMaxLifecycle(punch, Lifecycle.State.STARTED).commitNow();
        main.getSupportFragmentManager().beginTransaction().setMaxLifecycle(punch, Lifecycle.State.RESUMED).commitNow();
        // A new request after the resume, still for yesterday, shows that the reload keeps the day
        // that was chosen.
        Flow.until(() -> Flow.asked.size() > calls);
        asked(LocalDate.now().minusDays(1));
        // With every request sent to /none, a newly added fragment gets no cards, and tapping save
        // must start no activity at all.
        Flow.rewrite = request -> request.newBuilder().url(request.url().newBuilder().encodedPath("/none").build()).build();
        PunchFragment empty = new PunchFragment();
        main.getSupportFragmentManager().beginTransaction().add(R.id.fl_content, empty).commitNow();
        empty.requireView().findViewById(R.id.save).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void saveWritesTheShownCardOnceAllowed() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        swipe(1);
        main.findViewById(R.id.save).performClick();
        // Without storage permission, save starts blankj's UtilsTransActivity to ask for it, and
        // no picture is written yet.
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith("UtilsTransActivity"));
        assertFalse(pictures.exists() && pictures.list().length > 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.save).performClick();
        Flow.until(() -> "图片保存成功!".equals(Flow.toast()));
        File[] saved = pictures.listFiles();
        assertEquals(1, saved.length);
        // After the right swipe the card shown is today's row 1, so the saved file must decode to
        // the same pixels as that row's source image.
        assertTrue(BitmapFactory.decodeFile(saved[0].getPath()).sameAs(BitmapFactory.decodeFile("stubs/server/data/oss/" + today.get(1)[0])));
    }
}
