/*
 * Holds the details of one store order: ids, times, names, a node string and its list of selected
 * projects. getProjectListForSelect turns that project list into AllProListBean items already
 * marked as added. The rest of the class stores and returns fields as they are.
 */
package com.selnelor.entity;

import com.selnelor.utils.StringUtils2;

import java.math.BigDecimal;
import java.util.ArrayList;

public class OrderLastOnce {

    private long id;
    private long t_store_id;
    /**
     * is_notice and endTimeIsNextDay are primitive booleans and read false until set.
     */
    private boolean is_notice;
    /**
     * startTime and endTime are Strings, separate from the long begin_time and create_time;
     * nothing here keeps them in step.
     */
    private String endTime; //结束时间
    private String startTime;
    private String order_no;
    /**
     * Source list for getProjectListForSelect; getProjectList returns this same object, so changes
     * made through it show up here.
     */
    private ArrayList<SelectProject> projectList; //项目列表
    private String employee_time_index;
    private long create_time;
    private long t_employee_id;
    private long begin_time;
    private long t_store_customer_id;
    private String store_name;
    private String employeeName;
    private String node;

    public boolean isEndTimeIsNextDay() {
        return endTimeIsNextDay;
    }

    public void setEndTimeIsNextDay(boolean endTimeIsNextDay) {
        this.endTimeIsNextDay = endTimeIsNextDay;
    }

    /**
     * Set from outside; the class never derives it from startTime and endTime.
     */
    private boolean endTimeIsNextDay;

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }



    /**
     * One project on the order, holding an id, name, picture and BigDecimal price; these map one
     * to one onto AllProListBean in getProjectListForSelect.
     */
    public static class SelectProject {

        private long id;
        private String projectPic;
        private String project_name;
        /**
         * BigDecimal keeps the price as an exact decimal, so an amount such as 19.90 is not
         * rounded the way a double would be.
         */
        private BigDecimal projectPrice;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getProject_name() {
            return project_name;
        }

        public void setProject_name(String project_name) {
            this.project_name = project_name;
        }

        public BigDecimal getProjectPrice() {
            return projectPrice;
        }

        public void setProjectPic(String projectPic) {
            this.projectPic = projectPic;
        }

        public String getProjectPic() {
            return projectPic;
        }
        public void setProjectPrice(BigDecimal projectPrice) {
            this.projectPrice = projectPrice;
        }
    }

    public ArrayList<SelectProject> getProjectList() {
        return projectList;
    }

    public void setProjectList(ArrayList<SelectProject> projectList) {
        this.projectList = projectList;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public long getT_store_id() {
        return t_store_id;
    }

    public void setT_store_id(long t_store_id) {
        this.t_store_id = t_store_id;
    }

    public String getEmployee_time_index() {
        return employee_time_index;
    }

    public void setEmployee_time_index(String employee_time_index) {
        this.employee_time_index = employee_time_index;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getT_employee_id() {
        return t_employee_id;
    }

    public void setT_employee_id(long t_employee_id) {
        this.t_employee_id = t_employee_id;
    }

    public long getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(long begin_time) {
        this.begin_time = begin_time;
    }

    public long getT_store_customer_id() {
        return t_store_customer_id;
    }

    public void setT_store_customer_id(long t_store_customer_id) {
        this.t_store_customer_id = t_store_customer_id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public boolean isIs_notice() {
        return is_notice;
    }

    public void setIs_notice(boolean is_notice) {
        this.is_notice = is_notice;
    }

    /**
     * Builds a new list each call. When StringUtils2.isNotEmpty rejects projectList, the method
     * returns null, not an empty list, so callers must check for null.
     */
    public ArrayList<AllProListBean> getProjectListForSelect() {
        ArrayList<AllProListBean> mShoppingCartList = null;
        if (StringUtils2.isNotEmpty(projectList)) {
            // Sized to projectList so the copy loop never has to grow the backing array.
            mShoppingCartList = new ArrayList<AllProListBean>(projectList.size());
            // Copies in list order: two projects A and B yield two beans, A then B, each with id,
            // name, picture and price copied across.
            for (SelectProject project : projectList) {
                AllProListBean store = new AllProListBean();
                store.setId(project.getId());
                store.setProjectName(project.getProject_name());
                store.setProjectPic(project.getProjectPic());
                store.setProjectPrice(project.getProjectPrice());
                // Every copied bean is marked added, so the returned list contains only items
                // flagged as already added.
                store.setAdded(true);
                mShoppingCartList.add(store);
            }
        }
        return mShoppingCartList;
    }

}
