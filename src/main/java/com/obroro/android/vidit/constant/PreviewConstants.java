/*
 * Holds fixed defaults and limits for preview speed, size, playback direction and titles.
 */
package com.obroro.android.vidit.constant;

import android.graphics.Color;

import com.obroro.android.vidit.model.VideoDirection;

public class PreviewConstants {
    
    /**
     * The default speed seek position equals SPEED_MAX_SEEK, so the default sits at the top of the
     * seek range; SPEED_MAX_STEPS is one more than that maximum, the count of positions 0 through
     * 19.
     */
    public static final int SPEED_DEFAULT_SEEK = 19;
    public static final int SPEED_MAX_SEEK = 19;
    public static final int SPEED_MAX_STEPS = 20;
    public static final int SPEED_MIN_MILS_FRAME = 100;
    /**
     * DEFAULT_SIZE 600 equals SIZE_MIN 400 plus DEFAULT_SIZE_SEEK 4 times SIZE_STEP 50; the same
     * sum with MAX_SIZE_SEEK 8 gives 800.
     */
    public static final int SIZE_MIN = 400;
    public static final int SIZE_STEP = 50;
    public static final int MAX_SIZE_SMALL = 550;
    public static final int MIN_SIZE_BIG = 650;
    public static final int MAX_SPEED_FAST = 600;
    public static final int MIN_SPEED_SLOW = 1100;
    public static final int MILS = 1000;
    public static final int MAX_SIZE_SEEK = 8;
    public static final int DEFAULT_SIZE = 600;
    public static final VideoDirection DEFAULT_DIRECTION = VideoDirection.FORWARD;
    public static final int DEFAULT_SIZE_SEEK = 4;
    
    public static final long MIN_TITLE_TIME = 500;
    /**
     * Comes to 2000, which is MILS times 2 and four times MIN_TITLE_TIME.
     */
    public static final long DEFAULT_TITLE_TIME = MILS * 2;
    public static final int DEFAULT_TITLE_COLOR = Color.WHITE;
    public static final int DEFAULT_TITLE_BACKGROUND_COLOR = Color.BLACK;
}
