// Stand-in for Google's geocoding and places web APIs (not Google's service), served by the backend stand-in under
// maps/api/ for the app's setting o4all.maps_url. Its places are the stored businesses and customers with a position:
// geocode/json?latlng=LAT,LNG gives the address of the nearest one, place/nearbysearch/json?location=LAT,LNG&radius=R
// those within R metres. The stand-in holds no state or country, so an address ends in ", ST <zip>, India".
// The key parameter is not checked.
package stub.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class GoogleMaps {
    private GoogleMaps() {
    }

    static String answer(Store store, String path, Request req) {
        boolean geocode = path.endsWith("/geocode/json");
        String[] at = req.p(geocode ? "latlng" : "location").split(",");
        double lat, lng, radius;
        try {
            lat = Double.parseDouble(at[0]);
            lng = Double.parseDouble(at[1]);
            radius = geocode ? Double.MAX_VALUE : Double.parseDouble(req.p("radius"));
        } catch (RuntimeException e) {
            return Json.GSON.toJson(Json.obj("status", "INVALID_REQUEST", "results", List.of()));
        }
        List<Object> results = new ArrayList<>();
        for (Store.User u : near(store, lat, lng, radius)) {
            if (geocode && !results.isEmpty()) break;
            results.add(geocode ? Json.obj("formatted_address", join(u.address1, u.area, u.city, "ST " + u.zip, "India"))
                    : Json.obj("name", u.displayName(), "vicinity", join(u.address1, u.area, u.city),
                    "geometry", Json.obj("location", Json.obj("lat", num(u.latitude), "lng", num(u.longitude))),
                    "icon", u.imageUrl.equals("null") ? "" : u.imageUrl));
        }
        return Json.GSON.toJson(Json.obj("status", results.isEmpty() ? "ZERO_RESULTS" : "OK", "results", results));
    }

    /** Stored users with a position within the radius (metres), nearest first. */
    private static List<Store.User> near(Store store, double lat, double lng, double radius) {
        List<Store.User> out = new ArrayList<>();
        synchronized (store) {
            for (Store.User u : store.users.values())
                if (!Double.isNaN(num(u.latitude)) && !Double.isNaN(num(u.longitude))
                        && metres(lat, lng, num(u.latitude), num(u.longitude)) <= radius) out.add(u);
        }
        out.sort(Comparator.comparingDouble((Store.User u) -> metres(lat, lng, num(u.latitude), num(u.longitude))));
        return out;
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static String join(String... parts) {
        List<String> kept = new ArrayList<>();
        for (String p : parts) if (p != null && !p.trim().isEmpty()) kept.add(p.trim());
        return String.join(", ", kept);
    }
}
