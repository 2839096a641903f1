// Part of the stand-in for the app's PHP backend (not the real server): cartprocess.php (a cart becomes orders).
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CartProcessService implements Service {
    private final Store store;

    CartProcessService(Store store) {
        this.store = store;
    }

    public String handle(String service, Request req) {
        if (!service.equals("sync_order") && !service.equals("sync_order_salesman")) return null;
        synchronized (store) {
            JsonObject data = req.mydata();
            Store.User u = store.userById(req.uid());
            if (u == null) return Json.fail("User not found");
            boolean salesman = service.equals("sync_order_salesman");
            if (salesman != "S".equals(u.type)) return Json.fail("This service is not for your account type");
            List<Store.User> sellers = PlaceOrderService.sellers(store, u);
            Store.User customer = salesman ? store.userById(Json.str(data, "customerId")) : null;
            if (salesman && customer == null) return Json.fail("Please Select Customer First");
            Map<String, List<Store.OrderItem>> bySeller = new LinkedHashMap<>();
            JsonArray products = data.has("products") && data.get("products").isJsonArray() ? data.getAsJsonArray("products") : new JsonArray();
            for (JsonElement e : products) {
                JsonObject line = e.getAsJsonObject();
                Store.Product p = store.products.get(Json.str(line, "product_id"));
                int qty = (int) Orders.num(Json.str(line, "product_qty"));
                if (p == null || p.deleted || !p.active || sellers.stream().noneMatch(x -> x.id.equals(p.sellerId)))
                    return Json.fail("The product " + (p == null ? Json.str(line, "product_id") : p.name) + " is no longer available. Please sync your data.");
                if (qty <= 0) return Json.fail("Please Enter Qty for " + p.name);
                Double special = null;
                Store.Link l = customer == null ? null : store.link(customer.id, p.sellerId);
                if (l != null && !l.discount.isEmpty()) special = Double.parseDouble(l.discount);
                bySeller.computeIfAbsent(p.sellerId, k -> new ArrayList<>()).add(Orders.item(store, p, qty, special));
            }
            if (bySeller.isEmpty()) return Json.fail("Cart is Empty");
            JsonArray ids = new JsonArray();
            for (Map.Entry<String, List<Store.OrderItem>> e : bySeller.entrySet()) {
                Store.Order o = Orders.newOrder(store, salesman ? customer.id : u.id, e.getKey(), u.id);
                o.items.addAll(e.getValue());
                if (salesman) {
                    o.placedForCustomerId = customer.id;
                    o.remarks = Json.str(data, "remark");
                    if (req.file("image") != null) o.signature = store.saveUpload(req.file("image"), req.fileName("image"));
                    if (!customer.offline) store.notify(customer.id, "New order " + o.number + " was placed for you by " + u.displayName());
                } else if (data.has("remark") && data.get("remark").isJsonArray()) {
                    for (JsonElement r : data.getAsJsonArray("remark"))
                        if (e.getKey().equals(Json.str(r.getAsJsonObject(), "remarkFor"))) o.remarks = Json.str(r.getAsJsonObject(), "remark");
                }
                store.notify(e.getKey(), "New order " + o.number + " received from " + Orders.placedFor(store, o));
                ids.add(o.id);
            }
            String msg = "Your order has been placed successfully.";
            return salesman ? Json.ok(msg, "order_id", ids.get(0).getAsString()) : Json.ok(msg, "order_id", ids);
        }
    }
}
