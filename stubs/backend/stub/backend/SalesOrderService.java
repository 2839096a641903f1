// Part of the stand-in for the app's PHP backend (not the real server): salesorder.php (orders a seller received, consumer orders).
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class SalesOrderService implements Service {
    private static final Map<Integer, List<Integer>> FROM = Map.of(2, List.of(1, 2), 3, List.of(1, 2, 3), 5, List.of(3, 5, 8),
            0, List.of(0, 1, 2, 3, 6, 7), 6, List.of(1, 6), 7, List.of(1, 6, 7), 8, List.of(3, 8));
    private final Store store;

    SalesOrderService(Store store) {
        this.store = store;
    }

    public String handle(String service, Request req) {
        synchronized (store) {
            Store.User u = store.userById(req.uid());
            if (u == null) return Json.fail("User not found");
            List<Store.Order> received = store.orders.values().stream()
                    .filter(o -> u.id.equals(o.sellerId)).collect(Collectors.toList());
            List<Store.Order> mine = received.stream().filter(o -> o.consumerKind.isEmpty()).collect(Collectors.toList());
            switch (service) {
                case "get_sales_order_sync_service": {
                    List<Store.Order> list = Orders.filter(store, mine, req, o -> o.buyerId);
                    if (list.isEmpty()) return Json.code("759", "No sales orders found");
                    List<String> buyers = new ArrayList<>();
                    store.buyersOf(u.id).forEach(b -> buyers.add(b.id));
                    mine.forEach(o -> buyers.add(o.buyerId));
                    return Json.ok("Sales orders", "sales_order_data", json(Orders.page(list)),
                            "customer_dropdown", Orders.idNames(store, buyers), "orderbyname_dropdown",
                            Orders.idNames(store, mine.stream().map(o -> o.createdById).collect(Collectors.toList())));
                }
                case "get_sales_order_load_more_service":
                case "view_sales_order_search_service": {
                    List<Store.Order> list = Orders.filter(store, mine, req, o -> o.buyerId);
                    if (list.isEmpty()) {
                        boolean fresh = service.startsWith("view") && req.p("last_order_id").isEmpty();
                        return fresh ? Json.code("759", "No sales orders found") : Json.code("455", "No more records");
                    }
                    return Json.ok("Sales orders", "sales_order_data", json(Orders.page(list)));
                }
                case "view_sales_order_updated":
                case "view_sales_order_detail_service": {
                    Store.Order o = store.orders.get(req.p("order_id"));
                    if (o == null || !received.contains(o)) return Json.code("759", "Order not found");
                    return Json.ok("Sales order", "sales_order_data", json(List.of(o)));
                }
                case "change_sales_order_status": return change(u, req, Orders.num(req.p("order_status")), null);
                case "consumer_product_orders": return consumer(received, "P");
                case "consumer_prescription_orders": return consumer(received, "R");
                case "consumer_pending_for_confirm": return change(u, req, 2, "P");
                case "consumer_order_cancel": return change(u, req, 0, "");
                case "consumer_order_confirm": return change(u, req, 3, "");
                case "consumer_order_dispatch": return change(u, req, 5, "");
                case "consumer_pending_for_price": return change(u, req, 6, "R");
                case "consumer_order_price_update": return change(u, req, 7, "R");
                default: return null;
            }
        }
    }

    private JsonArray json(List<Store.Order> list) {
        JsonArray a = new JsonArray();
        for (Store.Order o : list) a.add(Orders.sales(store, o));
        return a;
    }

    /** Moves one of the seller's orders to status `to`; kind "" = any consumer order, null = any order. */
    private String change(Store.User seller, Request req, long to, String kind) {
        Store.Order o = store.orders.get(req.p("order_id"));
        if (o == null || !seller.id.equals(o.sellerId)) return Json.fail("Order not found");
        if (kind != null && (o.consumerKind.isEmpty() || !kind.isEmpty() && !kind.equals(o.consumerKind)))
            return Json.fail("This is not a consumer order of that kind");
        List<Integer> from = FROM.get((int) to);
        if (from == null || !from.contains(o.status))
            return Json.fail("Order status can not be changed from " + Orders.label(o));
        if (to == 7) {
            double price;
            try {
                price = Double.parseDouble(req.p("order_price").replace(",", ""));
            } catch (NumberFormatException e) {
                price = 0;
            }
            if (price <= 0) return Json.fail("Price should be greater than 0(zero)");
            o.price = Orders.money(price);
            o.priceDescription = req.p("order_price_desc");
        }
        o.status = (int) to;
        String text = "Order " + o.number + " is now " + Orders.label(o);
        if (o.consumerKind.isEmpty()) {
            store.notify(o.buyerId, text);
            if (!o.createdById.isEmpty() && !o.createdById.equals(o.buyerId)) store.notify(o.createdById, text);
        } else {
            System.out.println("[Message to consumer " + o.consumerPhone + "] " + text);
        }
        return Json.ok("Order " + o.number + " status changed to " + Orders.label(o));
    }

    private String consumer(List<Store.Order> received, String kind) {
        JsonArray a = new JsonArray();
        for (Store.Order o : received) {
            if (!kind.equals(o.consumerKind)) continue;
            JsonArray items = Orders.products(store, o);
            JsonObject j = Json.obj("order_id", o.id, "order_number", o.number, "customer_name", o.consumerName,
                    "consumer_address", o.consumerAddress, "consumer_phone", o.consumerPhone, "consumer_email", o.consumerEmail,
                    "consumer_latitude", o.consumerLatitude, "consumer_longitude", o.consumerLongitude,
                    "order_created_date", o.date.format(Orders.DAY), "order_total_items", o.items.size(),
                    "order_total_qty", Orders.qty(o), "order_status", Orders.label(o), "order_ago", Orders.ago(o.date),
                    "order_total_comments", o.comments.size(), "order_grandtotal", Orders.money(Orders.grandTotal(o)),
                    "total_items", o.items.size(), "total_items_qty", Orders.qty(o), "order_items", items,
                    "order_total", o.price, "prescription_photo", o.prescriptionPhoto, "description", o.description,
                    "price_description", o.priceDescription, "order_price", o.price);
            a.add(j);
        }
        return Json.ok("Consumer orders", "sales_order_data", a);
    }
}
