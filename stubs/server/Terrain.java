package server;

/**
 * Stand-in for an elevation model (none can be had here): a smooth made-up relief computed from the
 * point, the same for the same point, rising towards the west of China like the real one.
 */
class Terrain {

    static double altitude(double lat, double lng) {
        double west = Math.max(0, 120 - lng) * 45;
        double hills = 300 * (1 + Math.sin(Math.toRadians(lat * 40)) * Math.cos(Math.toRadians(lng * 40)));
        return Math.round((west + hills) * 10) / 10.0;
    }
}
