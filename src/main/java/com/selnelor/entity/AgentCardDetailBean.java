/*
 * Holds one agent product card as twenty-three plain fields, each with its own getter and setter
 * that store and return the value unchanged. No method checks a range, keeps fields consistent
 * with one another or converts between them. Any rule, such as a valid status or a non-negative
 * price, must be enforced by the code that fills the object.
 */
package com.selnelor.entity;

public class AgentCardDetailBean {
    /**
     * Declared as float here, although AgentProject keeps the same-named field as int, so moving a
     * value between the two may need a conversion.
     */
    private float advice_times;
    private long agent_id;
    /**
     * Counters are primitive longs that read 0 when unset, so a card that was never filled cannot
     * be told apart from one with zero counts.
     */
    private long bad_comment_times;
    private long discount;
    private String fit_people;
    private long good_comment_times;
    private long id;
    /**
     * A boolean flag whose getter is isIs_featured, because the JavaBeans is-prefix rule for
     * boolean properties is applied to a field already named is_featured.
     */
    private boolean is_featured;
    /**
     * A primitive long like service_date below; the class does not read the number as any
     * particular time unit.
     */
    private long last_update_time;
    private String mobile_pic;
    private String position;
    private long praise_times;
    /**
     * Held as a float, while discount and unit are whole-number longs; the class does not combine
     * them into any derived total.
     */
    private float price;
    private String product_code;
    private String product_intro;
    private String product_name;
    private String product_pic;
    private long service_date;
    private String specification;
    /**
     * Any int is accepted; the meaning of each status value is not defined in this class.
     */
    private int status;
    private long t_agent_product_type_id;
    private long top;
    private long unit;

    public float getAdvice_times() {
        return advice_times;
    }

    public void setAdvice_times(float advice_times) {
        this.advice_times = advice_times;
    }

    public long getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(long agent_id) {
        this.agent_id = agent_id;
    }

    public long getBad_comment_times() {
        return bad_comment_times;
    }

    public void setBad_comment_times(long bad_comment_times) {
        this.bad_comment_times = bad_comment_times;
    }

    public long getDiscount() {
        return discount;
    }

    public void setDiscount(long discount) {
        this.discount = discount;
    }

    public String getProduct_code() {
        return product_code;
    }

    public void setProduct_code(String product_code) {
        this.product_code = product_code;
    }

    public String getProduct_intro() {
        return product_intro;
    }

    public void setProduct_intro(String product_intro) {
        this.product_intro = product_intro;
    }

    public String getFit_people() {
        return fit_people;
    }

    public void setFit_people(String fit_people) {
        this.fit_people = fit_people;
    }

    public long getGood_comment_times() {
        return good_comment_times;
    }

    public void setGood_comment_times(long good_comment_times) {
        this.good_comment_times = good_comment_times;
    }

    public long getTop() {
        return top;
    }

    public void setTop(long top) {
        this.top = top;
    }

    public long getService_date() {
        return service_date;
    }

    public void setService_date(long service_date) {
        this.service_date = service_date;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPraise_times() {
        return praise_times;
    }

    public void setPraise_times(long praise_times) {
        this.praise_times = praise_times;
    }

    /**
     * Accessor names keep the snake-case field names, so under JavaBeans naming this property is
     * t_agent_product_type_id; renaming either side changes the name a name-based mapper sees.
     */
    public long getT_agent_product_type_id() {
        return t_agent_product_type_id;
    }

    public void setT_agent_product_type_id(long t_agent_product_type_id) {
        this.t_agent_product_type_id = t_agent_product_type_id;
    }

    public String getProduct_pic() {
        return product_pic;
    }

    public void setProduct_pic(String product_pic) {
        this.product_pic = product_pic;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public long getLast_update_time() {
        return last_update_time;
    }

    public void setLast_update_time(long last_update_time) {
        this.last_update_time = last_update_time;
    }

    public long getUnit() {
        return unit;
    }

    public void setUnit(long unit) {
        this.unit = unit;
    }

    public String getMobile_pic() {
        return mobile_pic;
    }

    public void setMobile_pic(String mobile_pic) {
        this.mobile_pic = mobile_pic;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public boolean isIs_featured() {
        return is_featured;
    }

    public void setIs_featured(boolean is_featured) {
        this.is_featured = is_featured;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
