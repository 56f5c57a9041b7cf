// Stand-in for EasyPhotos' ImageEngine (not served). The library's album drew its thumbnails through
// it; the stand-in's system picker draws its own, so no member is called.
package com.huantansheng.easyphotos.engine;

public interface ImageEngine {
}
