/*
 * Robolectric tests that drive DspShowManager through its counting methods and check both its show
 * decisions and the counts it leaves in SharedPreferences, read back through ShareprefereUtil.
 * Both objects use the application context, so the test reads the same values the manager writes.
 * A day rollover is simulated by rewriting SHOW_LAST_TIME so that the next addDayOpen sees that
 * much time has passed.
 */
package com.lorsatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DspShowManagerTest {

    /**
     * 86,400,000 ms; the trailing L makes the last multiplication long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private ShareprefereUtil prefs;
    private DspShowManager manager;

    @Before
    public void setUp() {
        // Clearing the static singleton makes getInstance build a new manager for each test
        // instead of reusing one from an earlier test.
        DspShowManager.dspShowManager = null;
        manager = DspShowManager.getInstance(RuntimeEnvironment.getApplication());
        prefs = ShareprefereUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Backdates the stored last time by ago ms, so a later addDayOpen treats that much time as
     * having passed.
     */
    private void setLastTime(long ago) {
        prefs.saveData("SHOW_LAST_TIME", System.currentTimeMillis() - ago);
    }

    @Test
    public void addDayOpenCountsOpensAndStartsNewDayAfter24Hours() {
        manager.addDayOpen();
        manager.addDayOpen();
        assertEquals(2, prefs.getData("APP_DAY_OPEN", 0));
        manager.addBannerCount();
        manager.addScreenCount();
        manager.addSplashCount();
        manager.addSplashOptionCount(DspShowManager.OPTIONG_GDT);
        manager.addSplashOptionCount(DspShowManager.OPTIONG_IAD);
        DspShowManager.current_option_type = DspShowManager.OPTIONG_BAIDU;

        // 60,000 ms short of a day still counts as the same day, so opens go from 2 to 3 and the
        // banner count stays 1.
        setLastTime(DAY - 60_000);
        manager.addDayOpen();
        assertEquals(3, prefs.getData("APP_DAY_OPEN", 0));
        assertEquals(1, prefs.getData("BANNER_COUNT", 0));

        // Exactly one day is enough to roll over: opens restart at 1, every counter is zeroed, and
        // the screen-banner flag, init source and current option are set to fixed values.
        setLastTime(DAY);
        manager.addDayOpen();
        assertEquals(1, prefs.getData("APP_DAY_OPEN", 0));
        for (String key : new String[]{"SPLASH_COUNT", "BANNER_COUNT", "SCREEN_COUNT",
                DspShowManager.KEY_OPTIONG_GDT, DspShowManager.KEY_OPTIONG_IAD}) {
            assertEquals(key, 0, prefs.getData(key, -1));
        }
        assertEquals(DspShowManager.SHOW_SCREEN,
                prefs.getData(DspShowManager.KEY_SHOW_SCREEN_BANNER, 0));
        assertEquals(DspShowManager.AD_FROM_TYPE_IAD,
                prefs.getData(DspShowManager.PROP_KEY_SDK_INIT_AD_FROM, -1));
        assertEquals(DspShowManager.OPTIONG_GDT, DspShowManager.current_option_type);
        // Opens reach 2 here rather than resetting to 1 again, so the rollover must also have
        // refreshed the stored last time.
        manager.addDayOpen();
        assertEquals(2, prefs.getData("APP_DAY_OPEN", 0));
    }

    @Test
    public void bannerFollowsOpenPatternThenDailyCap() {
        // For opens 1 to 5, banners show on the odd opens only.
        boolean[] expected = {true, false, true, false, true};
        for (boolean show : expected) {
            manager.addDayOpen();
            manager.addBannerCount();
            assertEquals(show, manager.show(1));
        }
        // Five banners are counted, but opens 1 to 5 ignore the cap; from open 6 it applies.
        manager.addDayOpen();
        assertFalse(manager.show(1));

        // In the new day, opens 2 to 6 bring the count to 6, where only the banner count decides:
        // 2 banners still show, 3 do not.
        setLastTime(DAY);
        manager.addDayOpen();
        for (int open = 2; open <= 6; open++) {
            manager.addDayOpen();
        }
        manager.addBannerCount();
        manager.addBannerCount();
        assertTrue(manager.show(1));
        manager.addBannerCount();
        assertFalse(manager.show(1));
    }

    @Test
    public void interstitialShowsWhileFewerThanFive() {
        manager.addDayOpen();
        for (int i = 0; i < 5; i++) {
            assertTrue(manager.show(2));
            manager.addScreenCount();
        }
        assertFalse(manager.show(2));
    }

    @Test
    public void splashShowsWhileFewerThanFour() {
        manager.addDayOpen();
        for (int i = 0; i < 4; i++) {
            assertTrue(manager.show(3));
            manager.addSplashCount();
        }
        assertFalse(manager.show(3));
    }

    @Test
    public void splashOptionCountGoesToItsNetworkKey() {
        manager.addSplashOptionCount(DspShowManager.OPTIONG_GDT);
        manager.addSplashOptionCount(DspShowManager.OPTIONG_BAIDU);
        manager.addSplashOptionCount(DspShowManager.OPTIONG_BAIDU);
        manager.addSplashOptionCount(DspShowManager.OPTIONG_IAD);
        // The IAD total below is 2, so this CSJ count lands on the IAD key.
        manager.addSplashOptionCount(DspShowManager.AD_FROM_TYPE_CSJ);
        assertEquals(1, prefs.getData(DspShowManager.KEY_OPTIONG_GDT, 0));
        assertEquals(2, prefs.getData(DspShowManager.KEY_OPTIONG_BAIDU, 0));
        assertEquals(2, prefs.getData(DspShowManager.KEY_OPTIONG_IAD, 0));
    }

    @Test
    public void showRefusesUnknownTypeAndNewDayBeforeAddDayOpen() {
        manager.addDayOpen();
        // Types 0 and 4 are outside the known types 1 to 3 and are refused.
        assertFalse(manager.show(0));
        assertFalse(manager.show(4));

        for (int i = 0; i < 5; i++) {
            manager.addScreenCount();
        }
        setLastTime(DAY);
        // show does not roll the day itself; otherwise addDayOpen below would count 2 instead of
        // 1.
        assertFalse(manager.show(2));
        // The refused check leaves the new day to addDayOpen, which resets the counts.
        manager.addDayOpen();
        assertEquals(1, prefs.getData("APP_DAY_OPEN", 0));
        assertTrue(manager.show(2));
    }
}
