// Part of the stand-in for the app's PHP backend (not the real server): notifications.php.
package stub.backend;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class NotificationService implements Service {
    private final Store store;

    NotificationService(Store store) {
        this.store = store;
    }

    public String handle(String service, Request req) {
        if (!service.equals("list_notifications")) return null;
        synchronized (store) {
            String uid = req.uid();
            if (store.userById(uid) == null) return Json.fail("Invalid user");
            List<Object> list = new ArrayList<>();
            DateTimeFormatter f = DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a", Locale.ENGLISH);
            for (int i = store.notifications.size() - 1; i >= 0; i--) {
                Store.Notification n = store.notifications.get(i);
                if (n.userId.equals(uid))
                    list.add(Json.obj("notification_id", n.id, "notification_text", n.text, "notification_date", n.date.format(f)));
            }
            return Json.ok("Notifications", "notification_data", list);
        }
    }
}
