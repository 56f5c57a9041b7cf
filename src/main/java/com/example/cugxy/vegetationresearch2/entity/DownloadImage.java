package com.example.cugxy.vegetationresearch2.entity;

/**
 * One image of an uploaded record: the full image's URL, its thumbnail's URL and the local file
 * the thumbnail is cached in.
 */
public class DownloadImage {
    public String imageUrl;
    public String thumbUrl;
    public String thumbPath;
}
