package com.selnelor.entity;

import com.selnelor.entity.base.Result;

/**
 * app启动上报response
 */
public class AppStartReportResponse extends Result {

}
