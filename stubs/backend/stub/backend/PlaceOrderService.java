// Part of the stand-in for the app's PHP backend (not the real server): placeorder.php (the catalogue a buyer orders from).
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PlaceOrderService implements Service {
    private final Store store;

    PlaceOrderService(Store store) {
        this.store = store;
    }

    public String handle(String service, Request req) {
        synchronized (store) {
            Store.User u = store.userById(req.uid());
            if (u == null) return Json.fail("User not found");
            List<Store.User> sellers = sellers(store, u);
            List<Store.Product> offered = offered(store, sellers);
            switch (service) {
                case "place_order_service":
                case "place_order_service_salesman": {
                    if (offered.isEmpty()) return Json.code("46", "No products found");
                    return catalogue(u, sellers, offered);
                }
                case "get_updated_products":
                case "get_updated_products_salesman": {
                    Set<String> ids = Orders.csv(req.raw("product_ids"));
                    offered.removeIf(p -> !ids.contains(p.id));
                    if (offered.isEmpty()) return Json.fail("Product not found");
                    return catalogue(u, sellers, offered);
                }
                default: return null;
            }
        }
    }

    /** The businesses whose catalogue a user orders from: its partners joined, or a salesman's employer. */
    public static List<Store.User> sellers(Store s, Store.User u) {
        if ("S".equals(u.type)) {
            Store.User boss = s.userById(u.moderatorId);
            return boss == null ? new ArrayList<>() : new ArrayList<>(List.of(boss));
        }
        return s.sellersOf(u.id);
    }

    public static List<Store.Product> offered(Store s, List<Store.User> sellers) {
        List<Store.Product> out = new ArrayList<>();
        for (Store.Product p : s.products.values())
            if (p.active && !p.deleted && sellers.stream().anyMatch(x -> x.id.equals(p.sellerId))) out.add(p);
        return out;
    }

    public static JsonObject productJson(Store s, Store.Product p) {
        Store.User seller = s.userById(p.sellerId);
        Store.Category c = s.categories.get(p.categoryId);
        JsonArray taxes = new JsonArray(), free = new JsonArray(), images = new JsonArray();
        for (String t : p.taxIds) {
            Store.Tax tax = s.taxes.get(t);
            if (tax != null) taxes.add(Json.obj("tax_id", tax.id, "tax_name", tax.name, "tax_rate", Orders.money(tax.rate)));
        }
        for (String f : p.freeQtyIds) {
            Store.FreeQtyRange r = s.freeQtyRanges.get(f);
            if (r != null) free.add(Json.obj("free_qty_range_id", r.id, "free_qty_minimum_range", r.min,
                    "free_qty_maximum_range", r.max, "free_qty", r.freeQty));
        }
        for (String img : p.images) images.add(Json.obj("image_original", img));
        return Json.obj("product_id", p.id, "product_user_id", p.sellerId, "product_img_url", Orders.image(s, p.image),
                "product_name", p.name, "product_price", Orders.money(p.originalPrice * (100 - p.discount) / 100),
                "product_orginal_price", Orders.money(p.originalPrice), "sold_by", seller == null ? "" : seller.displayName(),
                "product_discount_percentage", Orders.money(p.discount), "product_barcode", p.barcode,
                "product_category_name", c == null ? "" : c.name, "product_category_id", p.categoryId,
                "product_tax_data", taxes, "product_code", p.code, "product_image_data", images,
                "product_description", p.desc, "product_sku", p.sku, "product_weight", p.weight,
                "product_expiry_date", Orders.expiry(p.expiry), "product_is_featured", p.featured ? "Y" : "N",
                "product_main_image_med", Orders.image(s, p.image), "product_free_qty", free);
    }

    private String catalogue(Store.User u, List<Store.User> sellers, List<Store.Product> products) {
        JsonArray items = new JsonArray(), sellerList = new JsonArray(), cats = new JsonArray(), customers = new JsonArray();
        for (Store.Product p : products) items.add(productJson(store, p));
        for (Store.User x : sellers) sellerList.add(Json.obj("seller_id", x.id, "seller_name", x.displayName()));
        for (Store.Category c : store.categories.values())
            if (c.active && sellers.stream().anyMatch(x -> x.id.equals(c.sellerId)))
                cats.add(Json.obj("category_id", c.id, "category_name", path(c), "posted_by", c.sellerId));
        if ("S".equals(u.type)) {
            for (Store.User c : store.assignedTo(u.id)) {
                Store.Link l = store.link(c.id, u.moderatorId);
                boolean special = l != null && !l.discount.isEmpty();
                JsonObject j = Json.obj("id", c.id, "name", CustomerService.customerName(c), "city", c.city, "has_special_discount", special ? "Y" : "N");
                if (special) j.addProperty("discount_value", l.discount);
                customers.add(j);
            }
        }
        return Json.ok("Products", "total_products", products.size(), "products", items, "seller_dropdown", sellerList,
                "assigned_customers", customers, "category_dropdown", cats);
    }

    private String path(Store.Category c) {
        Store.Category parent = store.categories.get(c.parentId);
        return parent == null || parent == c ? c.name : path(parent) + "=>" + c.name;
    }
}
