/*
 * Public fields only: callers read and write them directly, with no accessors.
 */
package com.selnelor.entity;

public class TabType {
    public String typeUuid;
    public String code;
    public String typeName;
    public long id;
}
