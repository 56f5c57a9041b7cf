/*
 * Extends Record with a list of image entries, stored by reference from the constructor argument.
 */
package com.example.cugxy.vegetationresearch2.entity.record;

import java.util.List;

public class RecordDetail extends Record{

    public List<String> imgList;

    public RecordDetail(String username, String description, String otherDescription, String imgUuid, int score, int reviewState, boolean hasImg, List<String> imgList) {
        super(username, description, otherDescription, imgUuid, score, reviewState, hasImg);
        this.imgList = imgList;
    }

    /**
     * Runs Record's no-argument constructor, so all inherited fields keep their defaults: null
     * strings, zero numbers and hasImg false.
     */
    public RecordDetail(List<String> imgList){
        this.imgList = imgList;
    }
}
