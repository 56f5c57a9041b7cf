package com.example.cugxy.vegetationresearch2.util.qrcode;

import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * The image engine handed to the album that picks a picture to scan.
 */
public class AlbumImageEngine implements ImageEngine {
    private static AlbumImageEngine instance;

    public static synchronized AlbumImageEngine getInstance() {
        if (instance == null) {
            instance = new AlbumImageEngine();
        }
        return instance;
    }
}
