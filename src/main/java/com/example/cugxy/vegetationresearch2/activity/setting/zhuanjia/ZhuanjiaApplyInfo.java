/*
 * Holds one expert-account application as Gson parses it from the 'applies' extra in
 * ZhuanjiaInfoActivity; because Gson matches JSON keys to these field names, renaming a field
 * silently leaves it at its default.
 */
package com.example.cugxy.vegetationresearch2.activity.setting.zhuanjia;

public class ZhuanjiaApplyInfo {
    private String apply_user_id;
    private String gb_code;
    /**
     * ZhuanjiaInfoActivity maps -1, 0, 1 and 2 to its status displays.
     */
    private int state;
    /**
     * Holds ExpertInfo as a JSON string that ZhuanjiaInfoActivity parses a second time.
     */
    private String remarks;
    private int apply_time;
    private int apply_id;

    public int getApply_id() {
        return apply_id;
    }

    public void setApply_id(int apply_id) {
        this.apply_id = apply_id;
    }

    public int getApply_time() {
        return apply_time;
    }

    public void setApply_time(int apply_time) {
        this.apply_time = apply_time;
    }

    public String getApply_user_id() {
        return apply_user_id;
    }

    public void setApply_user_id(String apply_user_id) {
        this.apply_user_id = apply_user_id;
    }

    public String getGb_code() {
        return gb_code;
    }

    public void setGb_code(String gb_code) {
        this.gb_code = gb_code;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

}
