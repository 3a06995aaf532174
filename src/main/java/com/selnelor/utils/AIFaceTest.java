/*
 * Bit-flag constants that select face-analysis checks, each a distinct power of two so several can
 * be OR-ed into one mask. ACTION_ALL sets every bit from 0x01 up to 0x40000, so it includes each
 * single flag defined here.
 */
package com.selnelor.utils;

public final class AIFaceTest {

    /**
     * Private constructor keeps this constants holder from being instantiated.
     */
    private AIFaceTest() {
    }

    /**
     * 年龄
     */
    public static final int ACTION_AGE = 0x01;

    /**
     * 色班
     */
    public static final int ACTION_SPOT = 0x02;

    /**
     * 皮肤类型
     */
    public static final int ACTION_SKIN_TYPE = 0x08;

    /**
     * 黄褐斑
     */
    public static final int ACTION_CHLOASMA = 0x40;

    /**
     * 粗糙度
     */
    public static final int ACTION_ROUGHNESS = 0x80;

    /**
     * 皮肤病
     */
    public static final int ACTION_DISEASE = 0x200;

    /**
     * 紫外色班
     */
    public static final int ACTION_UV_SPOT = 0x800;

    /**
     * 皱纹
     */
    public static final int ACTION_WRINKLE = 0x2000;

    /**
     * 黑头
     */
    public static final int ACTION_BLACK_HEAD = 0x8000;

    /**
     * 黑眼圈
     */
    public static final int ACTION_DARK_CIRCLE = 0x20000;

    /**
     * 痘痘
     */
    public static final int ACTION_ACNE = 0x10;

    /**
     * 毛孔
     */
    public static final int ACTION_POCKMARK = 0x10000;

    /**
     * Highest single flag here (bit 18); ACTION_ALL's mask ends at this bit.
     */
    public static final int ACTION_APPEARANCE = 0x40000;

    /**
     * 全部检测
     */
    public static final int ACTION_ALL = 0x7FFFF;

}
