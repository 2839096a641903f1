// Part of the stand-in for the app's PHP backend (not the real server): ordercomment.php (comments both sides of an order read).
package stub.backend;

import java.util.LinkedHashSet;
import java.util.Set;

class OrderCommentService implements Service {
    private final Store store;

    OrderCommentService(Store store) {
        this.store = store;
    }

    public String handle(String service, Request req) {
        if (!service.equals("list_order_comment") && !service.equals("add_order_comment_service")) return null;
        synchronized (store) {
            Store.User u = store.userById(req.uid());
            Store.Order o = store.orders.get(req.p("order_id"));
            if (u == null) return Json.fail("User not found");
            Set<String> parties = new LinkedHashSet<>();
            if (o != null) for (String id : new String[]{o.buyerId, o.sellerId, o.createdById, o.placedForCustomerId})
                if (id != null && !id.isEmpty()) parties.add(id);
            if (o == null || !parties.contains(u.id) && !("E".equals(u.type) && parties.contains(u.moderatorId))) return Json.fail("Order not found");
            if (service.equals("list_order_comment")) {
                if (o.comments.isEmpty()) return Json.code("1777", "No comments found");
                return Json.ok("Comments", "comments", Orders.comments(store, o));
            }
            String text = req.p("comment_message");
            if (text.isEmpty()) return Json.fail("Enter Message to Comment");
            Store.Comment c = new Store.Comment();
            c.id = store.newId();
            c.userId = u.id;
            c.text = text;
            o.comments.add(c);
            for (String id : parties)
                if (!id.equals(u.id) && !id.equals(u.moderatorId)) store.notify(id, u.displayName() + " commented on order " + o.number + ": " + text);
            return Json.ok("Your comment has been added.", "comment_id", c.id);
        }
    }
}
