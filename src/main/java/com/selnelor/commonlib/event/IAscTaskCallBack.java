package com.selnelor.commonlib.event;

import java.util.Map;

/**
 * @Description:异步任务CallBack
 */

public interface IAscTaskCallBack {

    /**
     * 执行任务之前的任务
     *
     * @param taskType 任务类型
     * @param params   值
     */
    void dobeforeAscTask(int taskType, Map<String, Object> params);

    /**
     * 执行的任务
     *
     * @param taskType 任务类型
     * @param params   值
     */
    void doInAscTask(int taskType, Map<String, Object> params);

    /**
     * 执行任务之后的任务
     *
     * @param taskType 任务类型
     * @param params   值
     */
    void doAfterAscTask(int taskType, Map<String, Object> params);

    /**
     * 如果取消了执行的任务
     *
     * @param taskType 任务类型
     * @param params   值
     */
    void doWhenCancelAscTask(int taskType, Map<String, Object> params);

}
