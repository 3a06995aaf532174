package com.selnelor.utils;

/**
 * 尺寸换算，同 commonlib 的 DimenUtils
 */
public class DimenUtils extends com.selnelor.commonlib.utils.DimenUtils {
}
