package com.example.cugxy.vegetationresearch2.activity.record;

import java.io.Serializable;

/**
 * One cell of a record's photo grid: the photo's path (null for an empty slot), its caption and
 * the slot kind (1 panorama, 2 dominant species, 3 its details, 4 other species). The add cell
 * has no photo.
 */
public class RecordImageInfo implements Serializable {
    private String imagePath;
    private String imageDescription;
    private int pathIndex;
    private boolean addButton;
    private boolean couldDelete;

    public RecordImageInfo() {
    }

    public RecordImageInfo(String imagePath, String imageDescription, int pathIndex) {
        this.imagePath = imagePath;
        this.imageDescription = imageDescription;
        this.pathIndex = pathIndex;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageDescription() {
        return imageDescription;
    }

    public int getPathIndex() {
        return pathIndex;
    }

    public void setPathIndex(int pathIndex) {
        this.pathIndex = pathIndex;
    }

    public boolean isAddButton() {
        return addButton;
    }

    public void setAddButton(boolean addButton) {
        this.addButton = addButton;
    }

    public boolean isCouldDelete() {
        return couldDelete;
    }

    public void setCouldDelete(boolean couldDelete) {
        this.couldDelete = couldDelete;
    }
}
