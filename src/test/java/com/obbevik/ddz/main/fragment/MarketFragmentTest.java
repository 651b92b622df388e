/*
 * Exercises the market tab of the main activity against the test server. Category rows choose
 * which list the adapter shows and change their text color to mark the selection. Load-more
 * fetches further pages of 15, a failed page is asked for again, and items open the player or
 * preview screens with URLs built from App's OSS host. The last two tests bind MarketAdapter
 * directly, without the activity, to check duration text and photo grid height. Flow.asked entries
 * are compared with path-and-query strings to prove which pages were fetched.
 */
package com.obbevik.ddz.main.fragment;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obbevik.ddz.App;
import com.obbevik.ddz.Flow;
import com.obbevik.ddz.R;
import com.obbevik.ddz.main.MainTabActivity;
import com.obbevik.ddz.main.data.MarketData;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarketFragmentTest {
    private MainTabActivity main;
    private RecyclerView categories;
    private RecyclerView list;

    @Before
    public void start() throws Exception {
        main = Flow.main();
        categories = main.findViewById(R.id.ryCategory);
        list = main.findViewById(R.id.ryList);
        // The first category's list holds four items, and every test starts only after they have
        // arrived.
        Flow.until(() -> items().size() == 4);
    }

    private List<MarketData> items() {
        return ((MarketAdapter) list.getAdapter()).getData();
    }

    /**
     * The wait ends when the first item's content becomes first, which shows that the new
     * category's data has replaced the old list.
     */
    private void category(int position, String first) throws Exception {
        categories.findViewHolderForAdapterPosition(position).itemView.performClick();
        Flow.until(() -> items().get(0).content.equals(first));
    }

    private int color(int position) {
        return ((TextView) categories.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_category)).getCurrentTextColor();
    }

    /** Taps the item's view (0: the item) and returns the intent it started, checked to open the screen. */
    private Intent tap(int position, int viewId, Class<?> screen) throws Exception {
        // A row that is off screen has no holder, so the list is scrolled first and the wait lasts
        // until that position is bound.
        list.scrollToPosition(position);
        Flow.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? item : item.findViewById(viewId)).performClick();
        Intent intent = Flow.next(main);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void loadMore(SmartRefreshLayout refresh) throws Exception {
        // Recording the count before the load-more lets the wait below end only after at least one
        // new request has gone out.
        int asked = Flow.asked.size();
        // autoLoadMore returns false while the layout won't start loading, so it is retried until
        // it returns true.
        Flow.until(refresh::autoLoadMore);
        Flow.until(() -> Flow.asked.size() > asked);
    }

    @Test
    public void categoriesSelectTheirListAndLoadingMorePages() throws Exception {
        assertEquals("短视频素材 1", items().get(0).content);
        assertEquals(Color.parseColor("#25D4D0"), color(0));
        assertEquals(Color.parseColor("#AAAAAA"), color(2));
        category(2, "图文素材 1");
        // Fifteen items is one full page, matching limit=15 in the request paths.
        assertEquals(15, items().size());
        assertEquals(Color.parseColor("#25D4D0"), color(2));
        assertEquals(Color.parseColor("#AAAAAA"), color(0));
        SmartRefreshLayout refresh = main.findViewById(R.id.sml_home);
        assertFalse(refresh.autoRefresh());
        loadMore(refresh);
        // The second page adds three items (15 + 3 = 18), and the last of them is item 18.
        Flow.until(() -> items().size() == 18);
        assertEquals("图文素材 18", items().get(17).content);
        // After the short second page, each of these two load-more attempts asks for page 3 once.
        // The count of two below shows that page 3 is asked for again and that the list stays at
        // 18.
        loadMore(refresh);
        loadMore(refresh);
        assertEquals(Flow.asked.toString(), 2, Collections.frequency(Flow.asked, "/zwyd/discovery/marketing/3?page=3&limit=15"));
        assertEquals(18, items().size());
    }

    @Test
    public void aFailedLoadMoreAsksForItsPageAgain() throws Exception {
        category(2, "图文素材 1");
        SmartRefreshLayout refresh = main.findViewById(R.id.sml_home);
        // Sending every request to the /none path makes the next load-more fail; clearing the
        // rewrite lets the following one succeed.
        Flow.rewrite = request -> request.newBuilder().url(request.url().newBuilder().encodedPath("/none").build()).build();
        loadMore(refresh);
        Flow.rewrite = null;
        loadMore(refresh);
        Flow.until(() -> items().size() == 18);
        // Page 2 is asked for twice, once failed and once successful, so a failure does not move
        // the page counter on.
        assertEquals(Flow.asked.toString(), 2, Collections.frequency(Flow.asked, "/zwyd/discovery/marketing/3?page=2&limit=15"));
    }

    @Test
    public void aViewMadeAgainFetchesTheListsAgain() throws Exception {
        Fragment market = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MarketFragment).findFirst().get();
        // Detaching and then attaching the fragment destroys and recreates its view, so the list
        // is looked up again afterwards.
        main.getSupportFragmentManager().beginTransaction().detach(market).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(market).commitNow();
        list = main.findViewById(R.id.ryList);
        Flow.until(() -> items().size() == 4);
        assertEquals("短视频素材 1", items().get(0).content);
    }

    @Test
    public void itemsOpenTheirPlayersAndPreviews() throws Exception {
        // Each expected extra is App's OSS host plus the market folder and a file name taken from
        // the test server's data.
        String oss = App.Companion.getOss_host() + "/market/";
        assertEquals(oss + "video1.mp4", tap(0, R.id.tv_video1, ChatPreviewVideoActivity.class).getStringExtra("path"));
        category(1, "语音素材 1");
        Intent audio = tap(0, 0, AudioActivity.class);
        assertEquals("语音素材 1", audio.getStringExtra("name"));
        assertEquals(oss + "voice_cover2.png", audio.getStringExtra("path"));
        assertEquals(oss + "voice1.wav", audio.getStringExtra("url"));
        category(2, "图文素材 1");
        // Row 0's iv and row 1's iv2 each open their own row's image.
        assertEquals(oss + "photo2.png", tap(0, R.id.iv, PreviewPhotoActivity.class).getStringExtra("path"));
        assertEquals(oss + "photo4.png", tap(1, R.id.iv2, PreviewPhotoActivity.class).getStringExtra("path"));
    }

    @Test
    public void voiceDurationsShowAsMinutesAndSeconds() {
        // JSON prefix for an item of category type 2; each duration in seconds is appended and the
        // object is closed.
        String json = "{\"category\":{\"type\":2},\"img_url\":\"v.png\",\"duration\":";
        int[] seconds = {0, 7, 10, 45, 60, 75, 600, 605, 3725};
        // Minutes are not capped at 60: 3725 seconds is 62 minutes and 5 seconds, shown as 62:05.
        String[] shown = {"00:00", "00:07", "00:10", "00:45", "01:00", "01:15", "10:00", "10:05", "62:05"};
        List<MarketData> data = new ArrayList<>();
        for (int second : seconds) data.add(new Gson().fromJson(json + second + "}", MarketData.class));
        MarketAdapter adapter = new MarketAdapter();
        adapter.setList(data);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < seconds.length; i++) {
            // The view type passed here is 2, the same as the items' category type.
            BaseViewHolder holder = adapter.onCreateViewHolder(parent, 2);
            adapter.onBindViewHolder(holder, i);
            assertEquals(shown[i], ((TextView) holder.getView(R.id.tv_time)).getText().toString());
        }
    }

    @Test
    public void aPhotoGridHasARowForEveryThreeImagesOrPart() {
        String json = "{\"category\":{\"type\":3},\"user\":{\"avatar\":\"a.png\"},\"img_url\":\"";
        String[] images = {"1,2,3", "1,2,3,4", "1,2,3,4,5,6"};
        // Rows are the ceiling of the image count over three: 3 images give 1 row, 4 give 2 and 6
        // give 2.
        int[] rows = {1, 2, 2};
        List<MarketData> data = new ArrayList<>();
        for (String image : images) data.add(new Gson().fromJson(json + image + "\"}", MarketData.class));
        MarketAdapter adapter = new MarketAdapter();
        adapter.setList(data);
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        parent.setAdapter(adapter);
        for (int i = 0; i < images.length; i++) {
            BaseViewHolder holder = adapter.onCreateViewHolder(parent, 3);
            adapter.onBindViewHolder(holder, i);
            // Each row is 100 dp tall, so the four-image item expects 2 × dp2px(100).
            assertEquals(rows[i] * ConvertUtils.dp2px(100), holder.getView(R.id.grid).getLayoutParams().height);
        }
    }
}
