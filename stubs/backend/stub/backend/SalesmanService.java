// Part of the stand-in for the app's PHP backend (not the real server): salesman.php (location log, assigned customers, maps).
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class SalesmanService extends UserService {
    SalesmanService(Store store) {
        super(store);
    }

    String handle(String service, Request req, String uid, Store.User me) {
        switch (service) {
            case "logdata": {
                JsonObject data = req.mydata();
                if (!data.has("log") || !data.get("log").isJsonArray()) return Json.fail("No location data");
                for (JsonElement e : data.getAsJsonArray("log")) {
                    JsonObject o = e.getAsJsonObject();
                    Store.LogPoint p = new Store.LogPoint();
                    p.id = store.newId();
                    p.salesmanId = uid;
                    p.latitude = Json.str(o, "latitude");
                    p.longitude = Json.str(o, "longitude");
                    p.time = time(Json.str(o, "logtime"));
                    store.locationLog.add(p);
                }
                return Json.ok("Location data saved");
            }
            case "get_assigned_customers": {
                List<Object> list = new ArrayList<>();
                for (Store.User c : store.assignedTo(uid))
                    list.add(Json.obj("id", c.id, "name", CustomerService.customerName(c), "city", c.city));
                return Json.ok("Assigned customers", "customer_array", list);
            }
            case "get_salesman_route": {
                List<Object> points = new ArrayList<>(), salesmen = new ArrayList<>();
                for (Store.User s : TeamService.staff(store, uid)) {
                    if (!"S".equals(s.type)) continue;
                    salesmen.add(Json.obj("id", s.id, "name", s.displayName()));
                    for (Store.LogPoint p : store.locationLog)
                        if (p.salesmanId.equals(s.id))
                            points.add(Json.obj("salesman_id", s.id, "log_id", p.id, "latitude", p.latitude,
                                    "longitude", p.longitude, "log_date", fmt(p.time, "dd MMM yyyy"), "log_time", fmt(p.time, "hh:mm a")));
                }
                return Json.ok("Salesman route", "salesman_log_info", points, "salesman_data", salesmen);
            }
            case "get_route_customer_data": {
                // A salesman's route customers are the ones assigned to him.
                List<Store.User> members = "S".equals(me.type) ? store.assignedTo(uid) : TeamService.partners(store, uid);
                if (!"S".equals(me.type)) members.addAll(CustomerService.customersOf(store, uid));
                return TeamService.team(members);
            }
            default:
                return null;
        }
    }

    private static String fmt(LocalDateTime t, String pattern) {
        return t.format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
    }

    private static LocalDateTime time(String s) {
        if (s.matches("\\d{10,}"))
            return LocalDateTime.ofInstant(Instant.ofEpochMilli(Long.parseLong(s) * (s.length() <= 10 ? 1000 : 1)), ZoneId.systemDefault());
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss", "yyyy-MM-dd HH:mm", "dd-MM-yyyy HH:mm"}) {
            try {
                return LocalDateTime.parse(s, DateTimeFormatter.ofPattern(f, Locale.ENGLISH));
            } catch (RuntimeException ignored) {
            }
        }
        return LocalDateTime.now();
    }
}
