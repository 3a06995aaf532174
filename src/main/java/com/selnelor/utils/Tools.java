package com.selnelor.utils;

import com.selnelor.commonlib.utils.FileUtils;

/**
 * 读取 assets 文件、检查 SD 卡，同 commonlib 的 FileUtils
 */
public class Tools extends FileUtils {
}
