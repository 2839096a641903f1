// Part of the stand-in for the app's PHP backend (not the real server): purchaseorder.php (orders a user placed).
package stub.backend;

import com.google.gson.JsonArray;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

class PurchaseOrderService implements Service {
    private final Store store;

    PurchaseOrderService(Store store) {
        this.store = store;
    }

    public String handle(String service, Request req) {
        synchronized (store) {
            Store.User u = store.userById(req.uid());
            if (u == null) return Json.fail("User not found");
            boolean salesman = "S".equals(u.type);
            List<Store.Order> mine = store.orders.values().stream().filter(o -> o.consumerKind.isEmpty()
                    && (salesman ? u.id.equals(o.createdById) : u.id.equals(o.buyerId))).collect(Collectors.toList());
            Function<Store.Order, String> merchant = o -> salesman ? o.placedForCustomerId : o.sellerId;
            switch (service) {
                case "get_purchase_order_sync_service":
                case "get_purchase_order_salesman_sync_service": {
                    List<Store.Order> list = Orders.filter(store, mine, req, merchant);
                    if (list.isEmpty()) return Json.code("579", "No purchase orders found");
                    return Json.ok("Purchase orders", "purchase_order_data", json(Orders.page(list)),
                            "order_status_dropdown", Orders.statusDropdown(),
                            "merchant_dropdown", merchants(u, mine), "orderby_dropdown",
                            Orders.idNames(store, mine.stream().map(o -> o.createdById).collect(Collectors.toList())));
                }
                case "get_purchase_order_load_more_service":
                case "get_purchase_order_load_more_salesman_service":
                case "view_purchase_order_search_service":
                case "view_purchase_order_search_salesman_service": {
                    List<Store.Order> list = Orders.filter(store, mine, req, merchant);
                    if (list.isEmpty()) {
                        boolean fresh = service.startsWith("view") && req.p("last_order_id").isEmpty();
                        return fresh ? Json.code("579", "No purchase orders found") : Json.code("455", "No more records");
                    }
                    return Json.ok("Purchase orders", "purchase_order_data", json(Orders.page(list)));
                }
                case "view_purchase_order_updated":
                case "view_purchase_order_detail_service": {
                    Store.Order o = store.orders.get(req.p("order_id"));
                    if (o == null || !mine.contains(o)) return Json.code("579", "Order not found");
                    return Json.ok("Purchase order", "purchase_order_data", json(List.of(o)));
                }
                case "split_order": return split(u, req.p("order_id"), Orders.csv(req.raw("product_ids")));
                default: return null;
            }
        }
    }

    private JsonArray json(List<Store.Order> list) {
        JsonArray a = new JsonArray();
        for (Store.Order o : list) a.add(Orders.purchase(store, o));
        return a;
    }

    private JsonArray merchants(Store.User u, List<Store.Order> mine) {
        List<String> ids = new ArrayList<>();
        store.sellersOf(u.id).forEach(x -> ids.add(x.id));
        mine.forEach(o -> ids.add(o.sellerId));
        return Orders.idNames(store, ids);
    }

    private String split(Store.User seller, String orderId, Set<String> productIds) {
        Store.Order o = store.orders.get(orderId);
        if (o == null || !seller.id.equals(o.sellerId)) return Json.fail("Order not found");
        if (o.status != 1 && o.status != 2 && o.status != 3) return Json.fail("This order can not be split any more.");
        List<Store.OrderItem> moved = o.items.stream().filter(i -> productIds.contains(i.productId)).collect(Collectors.toList());
        if (moved.isEmpty()) return Json.fail("Please select product to split");
        if (moved.size() == o.items.size()) return Json.fail("All Items can not be Splitted from the Order.");
        Store.Order n = Orders.newOrder(store, o.buyerId, o.sellerId, o.createdById);
        n.placedForCustomerId = o.placedForCustomerId;
        n.remarks = o.remarks;
        n.signature = o.signature;
        n.status = o.status;
        n.items.addAll(moved);
        o.items.removeAll(moved);
        String text = "Order " + o.number + " has been split; the split items are now order " + n.number;
        store.notify(o.buyerId, text);
        if (!o.createdById.equals(o.buyerId)) store.notify(o.createdById, text);
        return Json.ok("Order has been split successfully. New order number is " + n.number, "order_id", n.id);
    }
}
