package com.example.cugxy.vegetationresearch2;

import static org.junit.Assert.assertEquals;

import app.map.util.TileQuery;

import com.example.cugxy.vegetationresearch2.entity.DownloadMap;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Polygon;

import org.junit.Test;

import java.util.List;

/** The tiles an offline area covers: only those the outline touches, level by level. */
public class LayerTileQueryTest {

    @Test
    public void countsOnlyTheTilesTheOutlineTouches() {
        // A right triangle whose bounding box holds 4 tiles at level 9; its hypotenuse passes
        // below the corner of the upper right one.
        Polygon triangle = new GeometryFactory().createPolygon(new Coordinate[]{new Coordinate(0.01, 0.01),
                new Coordinate(1.3, 0.01), new Coordinate(0.01, 1.3), new Coordinate(0.01, 0.01)});
        TileQuery query = new TileQuery();
        assertEquals(1, query.countTiles(8, 8, triangle, "vege"));
        assertEquals(4, query.countTiles(8, 9, triangle, "vege"));
        List<DownloadMap> tiles = query.getTiles(9, 9, triangle, "vege");
        assertEquals(3, tiles.size());
        for (DownloadMap tile : tiles) {
            assertEquals(9, tile.z);
            assertEquals("vege", tile.layerId);
            assertEquals(false, tile.x == 257 && tile.y == 254);
        }
    }
}
