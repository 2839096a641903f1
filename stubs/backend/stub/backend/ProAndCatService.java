// Part of the stand-in for the app's PHP backend (not the real server): proandcat.php (a seller's products and categories).
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class ProAndCatService implements Service {
    private final Store store;

    ProAndCatService(Store store) {
        this.store = store;
    }

    public String handle(String service, Request req) {
        synchronized (store) {
            Store.User u = store.userById(req.uid());
            if (u == null) return Json.fail("User not found");
            String seller = "E".equals(u.type) && !u.moderatorId.isEmpty() ? u.moderatorId : u.id;
            switch (service) {
                case "list_my_products": return listProducts(seller, false);
                case "list_my_deleted_product": return listProducts(seller, true);
                case "delete_my_product": return deleted(seller, Orders.csv(req.raw("product_id")), true);
                case "undo_delete_my_product": return deleted(seller, Orders.csv(req.raw("product_id")), false);
                case "inactive_my_product": return productStatus(seller, req.p("product_id"), false);
                case "activate_my_product": return productStatus(seller, req.p("product_id"), true);
                case "add_my_product":
                case "update_my_product": return saveProduct(seller, req, service.startsWith("update"));
                case "list_my_categories": return listCategories(seller);
                case "inactive_my_category": return categoryStatus(seller, req.p("cat_id"), false);
                case "activate_my_category": return categoryStatus(seller, req.p("cat_id"), true);
                case "delete_my_category": return deleteCategories(seller, Orders.csv(req.raw("cat_id")));
                case "add_my_category":
                case "update_my_category": return saveCategory(seller, req, service.startsWith("update"));
                default: return null;
            }
        }
    }

    private Store.Product product(String seller, String id) {
        Store.Product p = store.products.get(id);
        return p != null && p.sellerId.equals(seller) ? p : null;
    }

    private Store.Category category(String seller, String id) {
        Store.Category c = store.categories.get(id);
        return c != null && c.sellerId.equals(seller) ? c : null;
    }

    private String listProducts(String seller, boolean deleted) {
        JsonArray items = new JsonArray();
        for (Store.Product p : store.products.values()) {
            if (!p.sellerId.equals(seller) || p.deleted != deleted) continue;
            Store.Category c = store.categories.get(p.categoryId);
            double price = p.originalPrice * (100 - p.discount) / 100, rate = 0;
            List<String> ids = new ArrayList<>(), rates = new ArrayList<>(), types = new ArrayList<>();
            JsonArray taxes = new JsonArray(), free = new JsonArray();
            for (String t : p.taxIds) {
                Store.Tax tax = store.taxes.get(t);
                if (tax == null) continue;
                rate += tax.rate;
                ids.add(tax.id);
                rates.add(Orders.money(tax.rate));
                types.add(tax.type);
                taxes.add(Json.obj("assigned_tax_id", tax.id));
            }
            for (String f : p.freeQtyIds) free.add(Json.obj("assigned_free_qty_range_id", f));
            JsonObject j = Json.obj("prd_id", p.id, "prd_name", p.name, "prd_code", p.code, "prd_cat_name", c == null ? "" : c.name,
                    "prd_cat_id", p.categoryId, "prd_price", Orders.money(p.originalPrice),
                    "can_hide_discount_coulmns", p.discount > 0 ? "N" : "Y", "prd_discount_percentage", Orders.money(p.discount),
                    "prd_discount_price", Orders.money(price), "can_hide_tax_coulmns", ids.isEmpty() ? "Y" : "N",
                    "prd_img", Orders.image(store, p.image), "prd_total_price", Orders.money(price * (100 + rate) / 100),
                    "prd_weight", p.weight, "prd_barcode", p.barcode, "prd_status", p.active ? "Y" : "N", "prd_sku", p.sku,
                    "prd_desc", p.desc, "product_expiry_date", Orders.expiry(p.expiry), "prd_is_featured", p.featured ? "Y" : "N",
                    "product_free_qty", free, "product_tax_data", taxes, "tax_id", String.join(",", ids),
                    "tax_rate", String.join(",", rates), "tax_type", String.join(",", types));
            items.add(j);
        }
        if (deleted) return Json.ok("Deleted products", "products", items);
        JsonArray cats = new JsonArray(), taxes = new JsonArray(), free = new JsonArray();
        for (Store.Category c : store.categories.values())
            if (c.sellerId.equals(seller)) cats.add(Json.obj("category_id", c.id, "category_name", c.name));
        for (Store.Tax t : store.taxes.values()) {
            if (!offered(t, seller)) continue;
            Store.User by = store.userById(t.addedById);
            taxes.add(Json.obj("tax_id", t.id, "tax_name", t.name, "tax_desc", t.desc, "tax_status", t.active ? "Y" : "N",
                    "tax_type", t.type, "tax_rate", Orders.money(t.rate), "added_by_id", t.addedById,
                    "added_by_name", by == null ? "Admin" : by.displayName()));
        }
        for (Store.FreeQtyRange r : store.freeQtyRanges.values())
            if (offered(r, seller))
                free.add(Json.obj("free_qty_range_id", r.id, "free_qty_minimum_range", r.min, "free_qty_maximum_range", r.max, "free_qty", r.freeQty));
        return Json.ok("Products", "products", items, "product_cat", cats, "tax_dropdown_data", taxes, "free_qty_dropdown_data", free);
    }

    /** The taxes and free-quantity ranges a seller may give its products: the common ones and its own. */
    private static boolean offered(Store.Tax t, String seller) {
        return t.addedById.isEmpty() || t.addedById.equals(seller);
    }

    private static boolean offered(Store.FreeQtyRange r, String seller) {
        return r.sellerId.isEmpty() || r.sellerId.equals(seller);
    }

    private String deleted(String seller, Set<String> ids, boolean delete) {
        int n = 0;
        for (String id : ids) {
            Store.Product p = product(seller, id);
            if (p != null && p.deleted != delete) {
                p.deleted = delete;
                n++;
            }
        }
        if (n == 0) return Json.fail(delete ? "Please select product to delete..." : "select checkbox to undo products");
        return Json.ok(n + (delete ? " product(s) deleted successfully." : " product(s) restored successfully."));
    }

    private String productStatus(String seller, String id, boolean active) {
        Store.Product p = product(seller, id);
        if (p == null || p.deleted) return Json.fail("Product not found");
        p.active = active;
        return Json.ok(active ? "Product activated successfully." : "Product deactivated successfully.");
    }

    private static double number(String s, double fallback) {
        try {
            return s.isEmpty() ? fallback : Double.parseDouble(s.replace(",", ""));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private String saveProduct(String seller, Request req, boolean update) {
        JsonObject d = req.mydata();
        Store.Product p = update ? product(seller, Json.str(d, "product_id")) : new Store.Product();
        if (p == null || p.deleted) return Json.fail("Product not found");
        String name = Request.b64(Json.str(d, "product_name"));
        if (name.isEmpty()) return Json.fail("Please enter product name");
        if (category(seller, Json.str(d, "product_cat")) == null) return Json.fail("please select product category");
        double price = number(Json.str(d, "product_price"), 0), disc = number(Json.str(d, "product_discount_percentage"), 0);
        if (Double.isNaN(price) || price < 0) return Json.fail("Please enter proper price");
        if (Double.isNaN(disc) || disc < 0 || disc > 100) return Json.fail("enter proper discount...");
        p.name = name;
        p.desc = Request.b64(Json.str(d, "product_desc"));
        p.categoryId = Json.str(d, "product_cat");
        p.sku = Json.str(d, "product_sku");
        p.weight = Json.str(d, "product_weight");
        p.originalPrice = price;
        p.discount = disc;
        p.code = Json.str(d, "product_code");
        p.barcode = Json.str(d, "product_barcode");
        p.expiry = Json.str(d, "expiry_date").matches("\\d{4}-\\d{2}-\\d{2}") ? Json.str(d, "expiry_date") : "";
        p.taxIds = new ArrayList<>(Orders.csv(Json.str(d, "tax_ids")));
        p.taxIds.removeIf(t -> !store.taxes.containsKey(t) || !offered(store.taxes.get(t), seller));
        p.freeQtyIds = new ArrayList<>(Orders.csv(Json.str(d, "free_qty_ids")));
        p.freeQtyIds.removeIf(r -> !store.freeQtyRanges.containsKey(r) || !offered(store.freeQtyRanges.get(r), seller));
        if (req.file("product_image") != null) {
            String url = store.saveUpload(req.file("product_image"), req.fileName("product_image"));
            p.images.add(url);
            if (!update || p.image.isEmpty() || "Y".equals(Json.str(d, "is_default"))) p.image = url;
        }
        if (!update) {
            p.id = store.newId();
            p.sellerId = seller;
            store.products.put(p.id, p);
        }
        return Json.ok(update ? "Product updated successfully." : "Product added successfully.", "product_id", p.id);
    }

    private boolean deletable(Store.Category c) {
        return store.products.values().stream().noneMatch(p -> !p.deleted && p.categoryId.equals(c.id))
                && store.categories.values().stream().noneMatch(x -> x.parentId.equals(c.id));
    }

    private String listCategories(String seller) {
        JsonArray data = new JsonArray(), dropdown = new JsonArray();
        for (Store.Category c : store.categories.values()) {
            if (!c.sellerId.equals(seller)) continue;
            Store.Category parent = category(seller, c.parentId);
            Store.User by = store.userById(c.sellerId);
            data.add(Json.obj("cat_id", c.id, "cat_name", c.name, "parent_id", parent == null ? "0" : parent.id,
                    "parent_name", parent == null ? "Main Category" : parent.name, "img_path", Orders.image(store, c.image),
                    "cat_description", c.desc, "posted_by_id", c.sellerId, "cat_status", c.active ? "Y" : "N",
                    "posted_by_name", by == null ? "" : by.displayName(), "can_be_deleted", deletable(c) ? "Y" : "N"));
            dropdown.add(Json.obj("category_id", c.id, "category_name", c.name));
        }
        return Json.ok("Categories", "category_data", data, "category_dropdown_for_add_edit", dropdown);
    }

    private String categoryStatus(String seller, String id, boolean active) {
        Store.Category c = category(seller, id);
        if (c == null) return Json.fail("Category not found");
        c.active = active;
        return Json.ok(active ? "Category activated successfully." : "Category deactivated successfully.");
    }

    private String deleteCategories(String seller, Set<String> ids) {
        List<String> gone = new ArrayList<>(), kept = new ArrayList<>();
        for (String id : ids) {
            Store.Category c = category(seller, id);
            if (c == null) continue;
            if (deletable(c)) gone.add(id);
            else kept.add(c.name);
        }
        gone.forEach(store.categories::remove);
        if (gone.isEmpty()) return Json.fail(kept.isEmpty() ? "Category not found" : "A category that has products or sub categories can not be deleted.");
        return Json.ok(gone.size() + " category(s) deleted successfully." + (kept.isEmpty() ? "" : " Not deleted (in use): " + String.join(", ", kept)));
    }

    private String saveCategory(String seller, Request req, boolean update) {
        JsonObject d = req.mydata();
        Store.Category c = update ? category(seller, Json.str(d, "cat_id")) : new Store.Category();
        if (c == null) return Json.fail("Category not found");
        String name = Request.b64(Json.str(d, "cat_name"));
        if (name.isEmpty()) return Json.fail("please enter category name...");
        for (Store.Category x : store.categories.values())
            if (x != c && x.sellerId.equals(seller) && x.name.equalsIgnoreCase(name)) return Json.fail("This category already exists.");
        Store.Category parent = category(seller, Json.str(d, "parent_id"));
        for (Store.Category p = parent; p != null; p = category(seller, p.parentId))
            if (p == c) return Json.fail("A category can not be its own parent.");
        c.name = name;
        c.desc = Request.b64(Json.str(d, "cat_desc"));
        c.parentId = parent == null ? "0" : parent.id;
        if (req.file("image") != null) c.image = store.saveUpload(req.file("image"), req.fileName("image"));
        if (!update) {
            c.id = store.newId();
            c.sellerId = seller;
            store.categories.put(c.id, c);
        }
        return Json.ok(update ? "Category updated successfully." : "Category added successfully.", "cat_id", c.id);
    }
}
