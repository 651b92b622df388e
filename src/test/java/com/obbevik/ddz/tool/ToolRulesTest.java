/*
 * Robolectric unit tests for the tool package's date helpers, JSON conversion and log writing,
 * each calling static helpers and asserting their results. Two tests change JVM-wide time state:
 * one swaps the default time zone and restores it in a finally block, and one sets Robolectric's
 * fake clock, which the tool classes read only because that test instruments their package.
 */
package com.obbevik.ddz.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.SystemClock;
import com.google.gson.reflect.TypeToken;
import com.obbevik.ddz.main.Ui;
import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Robolectric runner supplies the Android framework classes, such as Environment and
 * SystemClock, on a plain JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolRulesTest {

    @Test
    public void theCheckInTabsDateRules() {
        Calendar day = Calendar.getInstance();
        // getDateToString is expected to be true only for a moment within today.
        assertTrue(TimeUtil.getDateToString(day.getTimeInMillis()));
        day.add(Calendar.DATE, -1);
        assertFalse(TimeUtil.getDateToString(day.getTimeInMillis()));
        // Going -1 and then +2 days lands on tomorrow, which must also be false.
        day.add(Calendar.DATE, 2);
        assertFalse(TimeUtil.getDateToString(day.getTimeInMillis()));
        // This is 23:59 on the leap day, one minute before March 1, so a helper that shifts the
        // time would fail the day and month checks.
        long leap = new GregorianCalendar(2024, Calendar.FEBRUARY, 29, 23, 59).getTimeInMillis();
        assertEquals(29, WxDateUtils.getDayLayByMillis(leap));
        // Calendar.FEBRUARY is 1, so expecting 2 means getMouthByMillis gives a 1-based month.
        assertEquals(2, WxDateUtils.getMouthByMillis(leap));
        assertEquals(2024, WxDateUtils.getYearByMillis(leap));
    }

    @Test
    public void durationsAndNextDays() {
        // The duration works out to 90,065,000 ms, which is 25 h 1 min 5 s, so the expected text
        // is one whole day and then 1:1:5, with no zero padding.
        assertEquals("1天 1:1:5", TimeUtil.formatDuringSeconds(((25 * 60 + 1) * 60 + 5) * 1000L));
        // 65 s is under a day, so no day part is expected.
        assertEquals("0:1:5", TimeUtil.formatDuringSeconds(65_000));
        TimeZone zone = TimeZone.getDefault();
        // setDefault changes the zone for the whole JVM, so the finally block restores it even
        // when the assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        try {
            assertEquals("01:05", WxDateUtils.formatWXDuration(65_000));
        } finally {
            TimeZone.setDefault(zone);
        }
        // The expected dates roll to the next day from 16:00 onward (15:59 stays put), carrying
        // over month and year ends.
        assertEquals("2024-02-01", WxDateUtils.timewithnohour("2024-01-31 16:00:00"));
        assertEquals("2025-01-01", WxDateUtils.timewithnohour("2024-12-31 23:10:00"));
        assertEquals("2024-01-31", WxDateUtils.timewithnohour("2024-01-31 15:59:00"));
    }

    @Test
    @Config(instrumentedPackages = "com.obbevik.ddz.tool")
    public void the31stOfDecemberIsYesterdayOnTheFirstOfJanuary() throws Exception {
        // Noon on 2027-01-01 makes the day before fall in the previous year, while 2025-12-31
        // checks that the year is compared too.
        SystemClock.setCurrentTimeMillis(new GregorianCalendar(2027, Calendar.JANUARY, 1, 12, 0).getTimeInMillis());
        assertTrue(TimeUtil.IsYesterday("2026-12-31"));
        assertFalse(TimeUtil.IsYesterday("2027-01-01"));
        assertFalse(TimeUtil.IsYesterday("2025-12-31"));
    }

    @Test
    public void myConvertRoundTripsAResponseAndFormatsJson() {
        LzyResponse<SimpleResponse> response = new LzyResponse<>();
        response.code = 1;
        response.message = "ok";
        response.data = new SimpleResponse();
        response.data.message = "inner";
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds data as a
        // SimpleResponse and not as a map.
        Type type = new TypeToken<LzyResponse<SimpleResponse>>() { }.getType();
        String json = MyConvert.toJson(response);
        LzyResponse<SimpleResponse> back = MyConvert.fromJson(new StringReader(json), type);
        assertEquals(1, back.code);
        assertEquals("ok", back.message);
        assertEquals("inner", back.data.message);
        // Reserializing through the String overload must give identical text, so the field order
        // is stable.
        assertEquals(json, MyConvert.toJson(MyConvert.fromJson(json, type)));
        // data.code is printed as 0 although it was never set, since the int field's default is
        // serialized.
        String pretty = "{\n  \"code\": 1,\n  \"message\": \"ok\",\n  \"data\": {\n    \"code\": 0,\n    \"message\": \"inner\"\n  }\n}";
        assertEquals(pretty, MyConvert.formatJson(json));
        assertEquals(pretty, MyConvert.formatJson(response));
        // Text that doesn't parse is expected back unchanged.
        assertEquals("{oops", MyConvert.formatJson("{oops"));
    }

    @Test
    public void simpleResponseBecomesAnLzyResponseWithoutData() {
        SimpleResponse simple = new SimpleResponse();
        simple.code = 7;
        simple.message = "bad";
        LzyResponse<?> response = simple.toLzyResponse();
        assertEquals(7, response.code);
        assertEquals("bad", response.message);
        assertNull(response.data);
    }

    @Test
    public void whiteTxtToBaseAppendsToTheLog() throws Exception {
        // No separator is added between calls, so the file holds exactly the two strings joined.
        Tool.WhiteTxtToBase("first\n");
        Tool.WhiteTxtToBase("second");
        File log = new File(Environment.getExternalStorageDirectory(), "ddzLog.txt");
        assertEquals("first\nsecond", new String(Files.readAllBytes(log.toPath()), "UTF-8"));
        assertEquals("保存文本成功", Ui.toast());
    }
}
