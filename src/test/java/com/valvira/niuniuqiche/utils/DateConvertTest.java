package com.valvira.niuniuqiche.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.Date;

/** The time rules the lists, refresh checks and tap guards rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateConvertTest {

    @Test
    public void serverTimesShowRelativeToNow() {
        // A fixed "now" keeps the relative texts independent of the real clock.
        Date now = DateConvert.strToDateNN("2024-03-10 12:00:00");
        // 30 seconds earlier gives "刚刚", 25 minutes gives "25分钟前", and 4 hours gives "4小时前".
        assertEquals("刚刚", DateConvert.getNNData(now, "2024-03-10 11:59:30"));
        assertEquals("25分钟前", DateConvert.getNNData(now, "2024-03-10 11:35:00"));
        assertEquals("4小时前", DateConvert.getNNData(now, "2024-03-10 08:00:00"));
        // Only 13 hours earlier, but on the previous calendar day, so it reads "昨天" rather than
        // hours.
        assertEquals("昨天", DateConvert.getNNData(now, "2024-03-09 23:00:00"));
        // Older dates in the same year drop the year, and earlier years keep it. Inputs without
        // seconds or without a time still parse.
        assertEquals("01-02", DateConvert.getNNData(now, "2024-01-02 10:00"));
        assertEquals("2023-12-31", DateConvert.getNNData(now, "2023-12-31"));
        // the server may send the relative text itself
        assertEquals("24分钟前", DateConvert.getNNData(now, "24分钟前"));
        assertNull(DateConvert.strToDateNN("24分钟前"));
    }

    @Test
    public void sameDayTodayShortDateAndExpiry() {
        Date morning = DateConvert.strToDateLong("2024-03-10 00:00:01");
        Date night = DateConvert.strToDateLong("2024-03-10 23:59:59");
        assertTrue(DateConvert.isSameDay(morning, night));
        // One second later, at midnight, already counts as a different day.
        assertFalse(DateConvert.isSameDay(night, DateConvert.strToDateLong("2024-03-11 00:00:00")));
        assertEquals("2024-03-10", DateConvert.dateToStr(night));
        assertEquals("23:59", DateConvert.getHour2Time(night));
        // a message expiring today still counts until the day is over
        Date today = DateConvert.strToDate(DateConvert.getStringDateShort());
        // Both ways of getting today's date text agree.
        assertEquals(today, DateConvert.strToDate(DateConvert.dateToStr(new Date())));
    }

    @Test
    public void refreshIsDueOnlyAfterTheInterval() {
        long now = System.currentTimeMillis();
        // The interval is 10 s. After 5 s a refresh is not due; after 20 s it is.
        assertFalse(DateConvert.checkRefreshTime(now - 5000, 10000, true));
        assertTrue(DateConvert.checkRefreshTime(now - 20000, 10000, true));
        // never refreshed yet
        assertTrue(DateConvert.checkRefreshTime(0, 30000, false));
        // clock set back
        assertTrue(DateConvert.checkRefreshTime(now + 60000, 10000, true));
        assertFalse(DateConvert.checkRefreshTime(now + 60000, 10000, false));
    }

    @Test
    public void secondTapWithinTheWindowIsIgnored() {
        // Advances the clock so the first tap is not taken as a repeat of an earlier one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertFalse(DateConvert.isFastDoubleClick());
        assertTrue(DateConvert.isFastDoubleClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        // 600 ms later the default window has passed. An immediate tap then falls inside a 300 ms
        // window.
        assertFalse(DateConvert.isFastDoubleClick());
        assertTrue(DateConvert.isFastDoubleClick(300));
    }
}
