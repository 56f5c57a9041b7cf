/*
 * Holds one locally kept record: image UUID, user, description and other text, vegetation type,
 * review state, GPS latitude, longitude and info, an image time string, three numbered image paths
 * plus one more path field, a checked flag and a point flag. It is Serializable with a fixed
 * version id. Apart from the image time getter, every member only stores or returns a field.
 */
package com.example.cugxy.vegetationresearch2.entity.record;

import app.map.util.TimeUtils;

import java.io.Serializable;

//本地记录
public class LocalRecord implements Serializable {
    /**
     * Held fixed so Java serialization still reads stored instances after compatible field
     * changes; changing it makes older serialized data fail to read.
     */
    private static final long serialVersionUID=1L;//类的版本号

    private String mImgUuid;
    private String mUserId;
    private String mDesc;
    private String mOther;
    private int mVegeType;
    private int mReviewState;
    private double mgpsLat;//纬度
    private double mgpsLng;//经度
    private String mStrImgTime;
    private String mGpsInfo;//gps信息
    /**
     * Both flags default to false, and the ten-argument constructor leaves them, like the image
     * paths, at their defaults.
     */
    private boolean checked=false;
    private String imagePath1;
    private String imagePath2;
    private String imagePath3;
    private String imagePathMore;
    private boolean isPoint=false;

    public LocalRecord()
    {

    }

    /**
     * Shorter form that fills only the ten core fields; checked and isPoint stay false and the
     * four image paths stay null.
     */
    public LocalRecord(String muuid,
                       String muserid,
                       String mdescription,
                       String mOther,
                       int mVegeType,
                       int mReviewState,
                       double mgpsLat,
                       double mgpsLng,
                       String mStrImgTime,
                       String mGpsInfo)
    {
        this.mImgUuid = muuid;
        this.mUserId = muserid;
        this.mDesc = mdescription;
        this.mOther = mOther;
        this.mVegeType=mVegeType;
        this.mReviewState = mReviewState;
        this.mgpsLat = mgpsLat;
        this.mgpsLng = mgpsLng;
        this.mStrImgTime = mStrImgTime;
        this.mGpsInfo=mGpsInfo;
    }
    //构造函数
    public LocalRecord(String muuid,
                       String muserid,
                       String mdescription,
                       int mVegeType,
                       int mReviewState,
                       double mgpsLat,
                       double mgpsLng,
                       String mStrImgTime,
                       String mGpsInfo,
                       String mOther,
                       boolean checked,
                       String imagePath1,
                       String imagePath2,
                       String imagePath3,
                       String imagePathMore,
                       boolean isPoint)
    {
        // The parameter order differs from the shorter constructor: mOther comes after mGpsInfo
        // here rather than after mdescription, so passing arguments in the other constructor's
        // order puts strings into the wrong fields.
        this.mImgUuid = muuid;
        this.mUserId = muserid;
        this.mDesc = mdescription;
        this.mOther = mOther;
        this.mVegeType=mVegeType;
        this.mReviewState = mReviewState;
        this.mgpsLat = mgpsLat;
        this.mgpsLng = mgpsLng;
        this.mStrImgTime = mStrImgTime;
        this.mGpsInfo=mGpsInfo;
        this.checked=checked;
        this.imagePath1=imagePath1;
        this.imagePath2=imagePath2;
        this.imagePath3=imagePath3;
        this.imagePathMore=imagePathMore;
        this.isPoint=isPoint;
    }


    //下面是对应的set,get方法

    public String getMUserId() {
        return mUserId;
    }


    public String getMDesc() {
        return mDesc;
    }

    public String getMImgUuid() {
        return mImgUuid;
    }

    public int getMVegeType() {
        return mVegeType;
    }

    public String getMOther() {
        return mOther;
    }

    public String getMGpsInfo() {
        return mGpsInfo;
    }

    public int getMReviewState() {
        return mReviewState;
    }

    public double getMgpsLat() {
        return mgpsLat;
    }
    public double getMgpsLng() {
        return mgpsLng;
    }
    /*时间为空时返回当前时间*/
    public String getMStrImgTime() {
        // A null or empty stored time is not written back, so each call returns a fresh current
        // time and two calls can differ; the field stays empty until setMStrImgTime is called.
        if(mStrImgTime==null||mStrImgTime.length()==0){
            return TimeUtils.getCurrentDateTime();
        }
        return mStrImgTime;
    }

    public boolean getChecked(){
        return checked;
    }

    public String getImagePath1(){
        return imagePath1;
    }
    public String getImagePath2(){
        return imagePath2;
    }
    public String getImagePath3(){
        return imagePath3;
    }

    public String getImagePathMore() {
        return imagePathMore;
    }

    public boolean getIsPoint()
    {
        return isPoint;
    }


    public void setMDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    public void setMImgUuid(String mImgUuid) {
        this.mImgUuid = mImgUuid;
    }

    public void setMOther(String mOther) {
        this.mOther = mOther;
    }

    public void setMVegeType(int mVegeType) {
        this.mVegeType = mVegeType;
    }

    public void setMUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public void setMReviewState(int mReviewState) {
        this.mReviewState = mReviewState;
    }

    public void setMgpsLat(double mgpsLat) {
        this.mgpsLat = mgpsLat;
    }
    public void setMgpsLng(double mgpsLng) {
        this.mgpsLng = mgpsLng;
    }
    public void setMGpsInfo(String mgpsinfo) {
         this.mGpsInfo = mgpsinfo;
    }
    public void setMStrImgTime(String mStrImgTime) {
        this.mStrImgTime=mStrImgTime;
    }

    public void setChecked(boolean isChecked) {
        this.checked=isChecked;
    }

    public void setImagePath1(String imagePath){
        this.imagePath1=imagePath;
    }
    public void setImagePath2(String imagePath){
        this.imagePath2=imagePath;
    }
    public void setImagePath3(String imagePath){
        this.imagePath3=imagePath;
    }

    public void setImagePathMore(String imagePathMore) {
        this.imagePathMore = imagePathMore;
    }

    /**
     * Besides the long constructor, this setter is the only way to change isPoint, which
     * getIsPoint returns.
     */
    public void setIsPoint(boolean check)
    {
        this.isPoint=check;
    }
}
