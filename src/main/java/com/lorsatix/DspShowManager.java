/*
 * Decides whether banner, screen or splash ads may be shown, using a rolling 24-hour window and
 * per-window counters kept through ShareprefereUtil. addDayOpen runs on an app open. Once 24 hours
 * have passed since SHOW_LAST_TIME, it restarts the window and zeroes the counters. Otherwise it
 * raises the open count. show(type) sends each request to a check that compares a stored counter
 * with its limit, and callers raise those counters with the add...Count methods. Every store call
 * uses the static context kept by getInstance.
 */
package com.lorsatix;

import android.content.Context;

public class DspShowManager {

    public static final String KEY_SHOW_SCREEN_BANNER = "KEY_SHOW_SCREEN_BANNER";
    /**
     * SHOW_SCREEN is written under KEY_SHOW_SCREEN_BANNER each time addDayOpen restarts the
     * window; SHOW_BANNER is not written anywhere here.
     */
    public static final int SHOW_SCREEN = 0x281D;
    public static final int SHOW_BANNER = 0x281C;
    private static final String SPLASH_COUNT = "SPLASH_COUNT";
    private static final String BANNER_COUNT = "BANNER_COUNT";
    private static final String SCREEN_COUNT = "SCREEN_COUNT";
    private static final String APP_DAY_OPEN = "APP_DAY_OPEN";
    private static final String SHOW_LAST_TIME = "SHOW_LAST_TIME";
    /**
     * The checks allow a display only while a counter is strictly below its limit, so 4 splash, 3
     * banner and 5 screen displays per window, provided callers raise the counter after each
     * display.
     */
    private static final int SPLASH_MAX = 4;
    private static final int SPLASH_MAX_GDT = 2;
    private static final int SPLASH_MAX_IAD = 2;
    private static final int BANNER_MAX = 3;
    private static final int SCREEN_MAX = 5;
    public static final String PROP_KEY_SDK_INIT_VERSION = "PROP_KEY_SDK_INIT_VERSION";
    public static final String PROP_KEY_SDK_INIT_AD_FROM = "PROP_KEY_SDK_INIT_AD_FROM";
    public static final String TAG = "[展示控制]";
    public static final int AD_FROM_TYPE_IAD = 0;
    public static final int AD_FROM_TYPE_GDT = 1;
    public static final int AD_FROM_TYPE_BAIDU = 2;
    public static final int AD_FROM_TYPE_CSJ = 3;
    public static DspShowManager dspShowManager = null;
    public static int OPTIONG_BAIDU = 2;
    public static int OPTIONG_IAD = 1;
    /**
     * Never assigned, so it holds the int default 0; these option values are mutable statics, and
     * addSplashOptionCount compares against whatever they hold at call time.
     */
    public static int OPTIONG_GDT;
    /**
     * Set only by the first getInstance call and then reused by every store access.
     */
    private static Context mContext;
    /**
     * Initialised after OPTIONG_GDT, so it starts at 0; addDayOpen sets it back to OPTIONG_GDT on
     * each new window.
     */
    public static int current_option_type = OPTIONG_GDT;
    public static String KEY_OPTIONG_GDT = "KEY_OPTIONG_GDT";
    public static String KEY_OPTIONG_IAD = "KEY_OPTIONG_IAD";
    public static String KEY_OPTIONG_BAIDU = "KEY_OPTIONG_BAIDU";

    private String[] IDS = new String[]{
            "dsp_22450232",
            "dsp_qiji",
            "dsp_360",
            "dsp_sina",
            "dsp_tangnuo",
            "dsp_adview",
            "dsp_kdxf",
            "dsp_jicheng",
            "dsp_lingji",
            "dsp_bingru",
            "dsp_shenmi",
            "dsp_oupeng",
            "dsp_jugao",
            "dsp_iadmob"
    };


    /**
     * Lazy singleton: the context passed on later calls is ignored once the instance exists.
     */
    public static DspShowManager getInstance(Context mContext) {
        if (dspShowManager == null) {
            DspShowManager.mContext = mContext;
            dspShowManager = new DspShowManager();
        }
        return dspShowManager;
    }

    private DspShowManager() {
    }

    /**
     * Type 1 is banner, 2 is screen and 3 is splash; any other value returns false.
     */
    public boolean show(int type) {
        boolean show = false;
        switch (type) {
            case 1:
                // 横幅
                show = showBanner();
                break;
            case 2:
                // 插屏
                show = showScreen();
                break;
            case 3:
                // 开屏
                show = showSplash();
                break;
        }

        return show;
    }

    private boolean showBanner() {
        // isOneDay is true once 24 hours have passed, so this returns false until addDayOpen
        // restarts the window.
        if (!isOneDay()) {
            int openCont = getOpenCont();
            int bannerCont = ShareprefereUtil.getInstance(mContext).getData(
                    BANNER_COUNT, 0);
            // Opens 1, 3 and 5 allow a banner even at the limit, and opens 2 and 4 never do. Other
            // counts such as 0 or 6 allow it while BANNER_COUNT is below 3: open 6 with count 2
            // shows, while count 3 logs and refuses.
            if (openCont == 1 || openCont == 3 || openCont == 5) {
                return true;
            } else if (bannerCont < BANNER_MAX && openCont != 2
                    && openCont != 4) {
                return true;
            }
            Logger.e(TAG + "当前横幅展示数:" + bannerCont);
        }
        return false;
    }

    /**
     * Read, add one, write back with 0 as the default, so the first call in a window stores 1.
     */
    public void addBannerCount() {
        int bannerCont = ShareprefereUtil.getInstance(mContext).getData(
                BANNER_COUNT, 0) + 1;
        ShareprefereUtil.getInstance(mContext).saveData(BANNER_COUNT,
                bannerCont);
    }

    public void addSplashCount() {
        int spCont = ShareprefereUtil.getInstance(mContext).getData(
                SPLASH_COUNT, 0) + 1;
        ShareprefereUtil.getInstance(mContext).saveData(SPLASH_COUNT, spCont);
    }

    public void addSplashOptionCount(int optionType) {


        // Any value other than OPTIONG_GDT or OPTIONG_BAIDU, including OPTIONG_IAD, falls to the
        // last branch and is counted under KEY_OPTIONG_IAD.
        if (optionType == OPTIONG_GDT) {
            int spCont = ShareprefereUtil.getInstance(mContext).getData(
                    KEY_OPTIONG_GDT, 0) + 1;
            ShareprefereUtil.getInstance(mContext).saveData(KEY_OPTIONG_GDT,
                    spCont);
            Logger.e("开屏展示 GDT:" + spCont);
        } else if (optionType == OPTIONG_BAIDU) {
            // 1 苹果  2百度
            int spCont = ShareprefereUtil.getInstance(mContext).getData(
                    KEY_OPTIONG_BAIDU, 0) + 1;

            ShareprefereUtil.getInstance(mContext).saveData(
                    KEY_OPTIONG_BAIDU, spCont);
            Logger.e("开屏展示 IAD:" + spCont);

        } else {
            // 1 苹果  2百度
            int spCont = ShareprefereUtil.getInstance(mContext).getData(
                    KEY_OPTIONG_IAD, 0) + 1;

            ShareprefereUtil.getInstance(mContext).saveData(
                    KEY_OPTIONG_IAD, spCont);
            Logger.e("开屏展示 IAD:" + spCont);

        }
    }

    public void addScreenCount() {
        int screenCont = ShareprefereUtil.getInstance(mContext).getData(
                SCREEN_COUNT, 0) + 1;
        ShareprefereUtil.getInstance(mContext).saveData(SCREEN_COUNT,
                screenCont);
    }

    private boolean showScreen() {
        if (!isOneDay()) {
            getOpenCont();
            int screenCont = ShareprefereUtil.getInstance(mContext).getData(
                    SCREEN_COUNT, 0);
            // Counts 0 to 4 allow a screen display; 5 or more logs the count and refuses.
            if (screenCont < SCREEN_MAX) {
                return true;
            }
            Logger.e(TAG + "当前插屏展示数:" + screenCont);
        }
        return false;
    }

    private boolean showSplash() {
        if (!isOneDay()) {
            getOpenCont();
            int splashCont = ShareprefereUtil.getInstance(mContext).getData(
                    SPLASH_COUNT, 0);
            // Counts 0 to 3 allow a splash; from 4 on it refuses, and the count is logged either
            // way.
            boolean show = SPLASH_MAX > splashCont;
            Logger.e(TAG + "当前开屏展示数:" + splashCont);
            return show;
        }
        return false;
    }


    /**
     * 判断是否为新的一天，清除总打开记录数
     */
    public void addDayOpen() {
        // The new window starts at the current time, not at midnight. APP_DAY_OPEN becomes 1
        // because this open is the first of the new window.
        if (isOneDay()) {
            //当天第一个间隔24小时后的时间保存
            ShareprefereUtil.getInstance(mContext).saveData(SHOW_LAST_TIME,
                    System.currentTimeMillis());
            //当天打开次数清0
            Logger.e(TAG + "间隔一天 \n清除每天打开记录数");
            ShareprefereUtil.getInstance(mContext).saveData(APP_DAY_OPEN, 1);
            //开屏次数清零
            Logger.e(TAG + "清除开屏数记录...");
            ShareprefereUtil.getInstance(mContext).saveData(SPLASH_COUNT, 0);
            ShareprefereUtil.getInstance(mContext).saveData(BANNER_COUNT, 0);
            ShareprefereUtil.getInstance(mContext).saveData(SCREEN_COUNT, 0);
            ShareprefereUtil.getInstance(mContext).saveData(KEY_SHOW_SCREEN_BANNER, SHOW_SCREEN);

            //保存当前SDK配置 SDK类型
            ShareprefereUtil.getInstance(mContext).saveData(PROP_KEY_SDK_INIT_AD_FROM, DspShowManager.AD_FROM_TYPE_IAD);

            // The per-option splash counters are zeroed together with the display counters.
            ShareprefereUtil.getInstance(mContext).saveData(KEY_OPTIONG_GDT, 0);
            ShareprefereUtil.getInstance(mContext).saveData(KEY_OPTIONG_IAD, 0);
            ShareprefereUtil.getInstance(mContext).saveData(KEY_OPTIONG_BAIDU, 0);
            //固定为Gdt打开模式
            current_option_type = OPTIONG_GDT;
        } else {
            //当天打开次数加一
            int appDayOpen = ShareprefereUtil.getInstance(mContext).getData(
                    APP_DAY_OPEN, 0) + 1;
            ShareprefereUtil.getInstance(mContext).saveData(APP_DAY_OPEN, appDayOpen);
            Logger.e(TAG + "每天打开记录数  : "
                    + ShareprefereUtil.getInstance(mContext).getData(
                    APP_DAY_OPEN, 0));
        }
    }


    /**
     * 获取当天打开次数
     */
    private int getOpenCont() {
        // Returns 0 until addDayOpen has stored a count.
        return ShareprefereUtil.getInstance(mContext).getData(APP_DAY_OPEN, 0);
    }

    /**
     * 判断是否为相差一天
     */
    private boolean isOneDay() {
        long currentTimeMillis = System.currentTimeMillis();

        // With no stored time this reads -1, saves the current time and leaves the gap at 0, so
        // the first call starts the window and returns false.
        long lastTime = ShareprefereUtil.getInstance(mContext).getData(
                SHOW_LAST_TIME, -1l);
        long timLess = 0;
        if (lastTime != -1) {
            timLess = (currentTimeMillis - lastTime);
            Logger.e(TAG + "当前间隔 -->"
                    + " 间隔毫秒  " + (timLess) + "   " + timLess / (24 * 60 * 60 * 1000) + "天");
        } else {
            //初始化本次为第一次打开的时间
            ShareprefereUtil.getInstance(mContext).saveData(
                    SHOW_LAST_TIME, System.currentTimeMillis());
        }


        // The threshold is 86,400,000 ms: a stored 1,000 and a current 86,401,000 give exactly
        // that and return true. A clock set backward gives a negative gap and returns false.
        if (timLess >= 24 * 60 * 60 * 1000) {
            return true;
        }
        return false;
    }


}
