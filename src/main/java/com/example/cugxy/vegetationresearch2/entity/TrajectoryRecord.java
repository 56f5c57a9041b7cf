/*
 * Serializable bean for one recorded trajectory. It holds text fields for the geometry, line,
 * start and finish points and extra data, int flags for sync and map loading, and an owner, uuid,
 * creation time and checked flag. Its accessors only read and write fields, with no parsing or
 * validation.
 */
package com.example.cugxy.vegetationresearch2.entity;

import java.io.Serializable;
import java.util.Date;

public class TrajectoryRecord implements Serializable {
    /**
     * Kept as one raw string, unlike the parsed attribute map in POI.
     */
    private String dataInfo;
    private java.lang.String description;
    private java.lang.String finishPoints;
    private java.lang.String geomJson;
    private java.lang.String line;
    /**
     * Stored as ints rather than Booleans, and they read 0 until set.
     */
    private int loadMap;
    private java.lang.String name;
    private java.lang.String startPoints;
    private int sync;
    private java.lang.String userId;
    /**
     * Not set by any constructor, so it starts false.
     */
    private boolean checked;
    private java.lang.String uuid;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Declared after its getter, which Java allows because fields can be used before the line that
     * declares them.
     */
    private java.util.Date createTime;

    public String getDataInfo() {
        return dataInfo;
    }

    public String getDescription() {
        return description;
    }

    public String getFinishPoints() {
        return finishPoints;
    }

    public String getGeomJson() {
        return geomJson;
    }

    public String getLine() {
        return line;
    }

    public int getLoadMap() {
        return loadMap;
    }

    public String getName() {
        return name;
    }

    public String getStartPoints() {
        return startPoints;
    }

    public int getSync() {
        return sync;
    }

    public String getUserId() {
        return userId;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setDataInfo(String dataInfo) {
        this.dataInfo = dataInfo;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFinishPoints(String finishPoints) {
        this.finishPoints = finishPoints;
    }

    public void setGeomJson(String geomJson) {
        this.geomJson = geomJson;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public void setLoadMap(int loadMap) {
        this.loadMap = loadMap;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartPoints(String startPoints) {
        this.startPoints = startPoints;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

}
