/*
 * Holds one record as plain serializable fields whose names match the JSON keys CommitRecord
 * reads, such as img_uuid, review_state and thumbnail_urls_600, plus altitude, raw GPS coordinates
 * and a checked flag. Unlike CommitRecord it stores record_id as an int and both times as raw
 * longs with no scaling. It does no parsing itself; every member other than the checked field is a
 * getter or setter with no checks.
 */
package com.example.cugxy.vegetationresearch2.entity.record;

import java.io.Serializable;
import java.util.List;

public class CommitRecord2 implements Serializable {
    /****************属性****************/
    public Boolean checked = false;
    private boolean can_del;     // 是否可以删除
    private boolean can_edit;
    private double altitude;     // 海拔
    /**
     * Stored exactly as given; CommitRecord multiplies the same key by 1000 before building a
     * TimeStamp, so convert one side before comparing values from the two classes.
     */
    private long commit_time;    // 提交时间(时间戳)
    private String description;
    private String review_result;
    /**
     * Kept apart from latitude and longitude below; each pair has its own getters and setters, and
     * nothing here copies one pair into the other.
     */
    private double gps_lat;      // gps纬度
    private double gps_lng;      // gps经度
    private double latitude;     // 纬度
    private double longitude;    // 经度
    private int has_img;         // 该记录是否有图片
    private long img_time;       // 图像拍摄时间(时间戳)
    /**
     * Null until setImg_urls is called; the setter stores the given list reference, so later
     * changes the caller makes to that list show through this object.
     */
    private List<String> img_urls;         // 图像URL地址
    private String img_uuid;     // 图像全局ID
    private int record_id;       // 记录ID
    private int review_state;    // 复核状态
    private int score;           // 评分
    /**
     * Like img_urls, null until set and stored by reference; nothing here keeps it the same length
     * as img_urls.
     */
    private List<String> thumbnail_urls_600; // 图像缩略URL地址
    private String user_id;      // 用户ID

    /****************属性对应的getter和setter函数****************/
    public double getAltitude() {
        return altitude;
    }

    public boolean getCan_del() {
        return can_del;
    }
    public boolean getCan_edit() {
        return can_edit;
    }

    public long getCommit_time() {
        return commit_time;
    }

    public String getDescription() {
        return description;
    }

    public double getGps_lat() {
        return gps_lat;
    }

    public double getGps_lng() {
        return gps_lng;
    }

    public int getHas_img() {
        return has_img;
    }

    public long getImg_time() {
        return img_time;
    }

    public List<String> getImg_urls() {
        return img_urls;
    }

    public String getImg_uuid() {
        return img_uuid;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getRecord_id() {
        return record_id;
    }

    public String getReview_result() {
        return review_result;
    }

    public int getReview_state() {
        return review_state;
    }

    public int getScore() {
        return score;
    }

    public List<String> getThumbnail_urls_600() {
        return thumbnail_urls_600;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setCan_del(boolean can_del) {
        this.can_del = can_del;
    }

    public void setCan_edit(boolean can_edit) {
        this.can_edit = can_edit;
    }

    public void setCommit_time(long commit_time) {
        this.commit_time = commit_time;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGps_lat(double gps_lat) {
        this.gps_lat = gps_lat;
    }

    public void setGps_lng(double gps_lng) {
        this.gps_lng = gps_lng;
    }

    public void setHas_img(int has_img) {
        this.has_img = has_img;
    }

    public void setImg_time(long img_time) {
        this.img_time = img_time;
    }

    public void setImg_urls(List<String> img_urls) {
        this.img_urls = img_urls;
    }

    public void setImg_uuid(String img_uuid) {
        this.img_uuid = img_uuid;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setRecord_id(int record_id) {
        this.record_id = record_id;
    }

    public void setReview_result(String review_result) {
        this.review_result = review_result;
    }

    public void setReview_state(int review_state) {
        this.review_state = review_state;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setThumbnail_urls_600(List<String> thumbnail_urls_600) {
        this.thumbnail_urls_600 = thumbnail_urls_600;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
