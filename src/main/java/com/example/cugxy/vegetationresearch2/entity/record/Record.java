/*
 * Holds a record's display data in public fields that callers read and write directly, with no
 * accessors or checks.
 */
package com.example.cugxy.vegetationresearch2.entity.record;

public class Record {
    public String username;                 //用户名
    public String description;              //植物类型
    public String otherDescription;         //其他植物描述
    public String imgUuid;                  //图片uuid
    public int score;                       //分数
    public int reviewState;                 //审核状态
    public boolean hasImg = false;          //是否含图片
    /**
     * The seven-argument constructor does not set imgCount, so it stays 0 until assigned, even
     * when hasImg is true.
     */
    public int imgCount = 0;                //图片数量

    public Record(){

    }

    public Record(String username, String description, String otherDescription, String imgUuid, int score, int reviewState, boolean hasImg){
        this.username = username;
        this.description = description;
        this.otherDescription = otherDescription;
        this.imgUuid = imgUuid;
        this.score = score;
        this.reviewState = reviewState;
        this.hasImg = hasImg;
    }
}
