// Part of the stand-in for the app's PHP backend (not the real server): order JSON shapes, totals, filters and paging.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

final class Orders {
    static final int PAGE = 20;
    static final Map<Integer, String> STATUS = new LinkedHashMap<>();
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US);
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("dd-MMM-yyyy hh:mm:ss a", Locale.US);

    static {
        STATUS.put(1, "New");
        STATUS.put(2, "Pending for Confirm");
        STATUS.put(3, "Confirmed");
        STATUS.put(5, "Dispatched");
        STATUS.put(0, "Cancel");
        STATUS.put(6, "Pending for Price");
        STATUS.put(7, "Pending for Price Confirm");
        STATUS.put(8, "Ready to Ship");
        STATUS.put(9, "Delivered");
        STATUS.put(10, "Not Received");
    }

    private Orders() {
    }

    static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    static String label(Store.Order o) {
        return STATUS.getOrDefault(o.status, "New");
    }

    static String ago(LocalDateTime t) {
        long m = Duration.between(t, LocalDateTime.now()).toMinutes();
        if (m < 1) return "just now";
        if (m < 60) return m + (m == 1 ? " minute ago" : " minutes ago");
        if (m < 1440) return (m / 60) + (m / 60 == 1 ? " hour ago" : " hours ago");
        return (m / 1440) + (m / 1440 == 1 ? " day ago" : " days ago");
    }

    static double unitPrice(Store.OrderItem i) {
        return i.price * (100 - i.discount) / 100;
    }

    static double subtotal(Store.OrderItem i) {
        return i.qty * Double.parseDouble(money(unitPrice(i)));
    }

    static double taxRate(Store.OrderItem i) {
        double r = 0;
        for (var e : com.google.gson.JsonParser.parseString(i.taxData).getAsJsonArray())
            r += e.getAsJsonObject().get("rate").getAsDouble();
        return r;
    }

    static double total(Store.OrderItem i) {
        return subtotal(i) * (100 + taxRate(i)) / 100;
    }

    static double grandTotal(Store.Order o) {
        return o.items.stream().mapToDouble(Orders::total).sum();
    }

    static int qty(Store.Order o) {
        return o.items.stream().mapToInt(i -> i.qty).sum();
    }

    /** A new order item from a catalogue product at its current price, taxes and free-quantity slabs. */
    static Store.OrderItem item(Store s, Store.Product p, int qty, Double specialDiscount) {
        Store.OrderItem i = new Store.OrderItem();
        i.productId = p.id;
        i.code = p.code;
        i.name = p.name;
        i.image = p.image;
        i.expiry = p.expiry;
        i.qty = qty;
        i.price = p.originalPrice;
        i.discount = specialDiscount != null ? specialDiscount : p.discount;
        JsonArray taxes = new JsonArray();
        for (String t : p.taxIds) {
            Store.Tax tax = s.taxes.get(t);
            if (tax != null) taxes.add(Json.obj("tax_id", tax.id, "name", tax.name, "rate", money(tax.rate)));
        }
        i.taxData = taxes.toString();
        for (String f : p.freeQtyIds) {
            Store.FreeQtyRange r = s.freeQtyRanges.get(f);
            if (r != null && qty >= r.min && qty <= r.max) i.freeQty = Math.max(i.freeQty, r.freeQty);
        }
        return i;
    }

    static Store.Order newOrder(Store s, String buyerId, String sellerId, String createdById) {
        Store.Order o = new Store.Order();
        o.id = s.newId();
        o.number = "ORD" + o.id;
        o.buyerId = buyerId;
        o.sellerId = sellerId;
        o.createdById = createdById;
        s.orders.put(o.id, o);
        return o;
    }

    static String image(Store s, String url) {
        return url == null || url.isEmpty() ? s.baseUrl + "uploads/no_image.png" : url;
    }

    static JsonArray products(Store s, Store.Order o) {
        JsonArray a = new JsonArray();
        for (Store.OrderItem i : o.items)
            a.add(Json.obj("prd_id", i.productId, "prd_img", image(s, i.image), "prd_code", i.code, "prd_name", i.name,
                    "prd_qty", i.qty, "prd_price", money(i.price), "prd_discountpercentage", money(i.discount),
                    "prd_discountprice", money(unitPrice(i)), "prd_subtotal", money(subtotal(i)), "prd_total", money(total(i)),
                    "prd_expiry_date", expiry(i.expiry), "prd_free_qty", i.freeQty,
                    "prd_associated_tax_data", com.google.gson.JsonParser.parseString(i.taxData)));
        return a;
    }

    static String expiry(String isoDate) {
        try {
            return LocalDate.parse(isoDate).format(DAY);
        } catch (RuntimeException e) {
            return "N/A";
        }
    }

    static JsonArray comments(Store s, Store.Order o) {
        JsonArray a = new JsonArray();
        for (Store.Comment c : o.comments) {
            Store.User u = s.userById(c.userId);
            a.add(Json.obj("comment_id", c.id, "commentuser_id", c.userId, "commentuser_type", u == null ? "" : u.type,
                    "commentuser_img", image(s, u == null || "null".equals(u.imageUrl) ? "" : u.imageUrl),
                    "commentuser_commenttime", c.date.format(TIME), "commentuser_uname", u == null ? "" : u.displayName(),
                    "commentuser_comment", c.text));
        }
        return a;
    }

    private static Store.User user(Store s, String id) {
        Store.User u = s.userById(id);
        return u != null ? u : new Store.User();
    }

    private static String name(Store s, String id) {
        Store.User u = s.userById(id);
        return u == null ? "" : u.displayName();
    }

    static String placedFor(Store s, Store.Order o) {
        if (!o.consumerKind.isEmpty()) return o.consumerName;
        return name(s, o.placedForCustomerId.isEmpty() ? o.buyerId : o.placedForCustomerId);
    }

    static JsonObject purchase(Store s, Store.Order o) {
        Store.User seller = user(s, o.sellerId), buyer = user(s, o.buyerId), by = user(s, o.createdById);
        // As MyPurchaseOrderDetail reads them: order_to* is the business the order is for (shown as
        // "Order For" to a salesman), order_buyer_* the seller it goes to (shown as "Order To").
        JsonObject info = Json.obj("order_id", o.id, "order_number", o.number, "order_date", o.date.format(TIME),
                "order_toname", CustomerService.customerName(buyer), "order_toaddress", buyer.address(), "order_toaddress2", buyer.addressLine2,
                "order_tozip", buyer.zip, "order_tocity", buyer.city, "order_tophone", buyer.phone, "order_toemail", buyer.email,
                "order_buyer_name", seller.displayName(), "order_buyer_address", seller.address(),
                "order_buyer_address2", seller.addressLine2, "order_buyer_zip", seller.zip, "order_buyer_city", seller.city,
                "order_buyer_phone", seller.phone, "order_buyer_email", seller.email, "order_grandtotal", money(grandTotal(o)),
                "total_items", o.items.size(), "total_items_qty", qty(o),
                "total_free_qty", o.items.stream().mapToInt(i -> i.freeQty).sum(), "order_remarks", o.remarks,
                "client_sign", o.signature, "order_placedby_name", by.displayName(), "order_placedby_phone", by.phone,
                "order_placedby_email", by.email);
        JsonArray infos = new JsonArray();
        infos.add(info);
        return Json.obj("id", o.id, "orderid", o.number, "order_id", o.id, "order_number", o.number,
                "order_merchant_id", o.sellerId, "order_merchant_name", seller.displayName(),
                "order_created_by", by.displayName(), "order_placed_for", placedFor(s, o),
                "order_created_date", o.date.format(DAY), "order_total_items", o.items.size(), "order_total_qty", qty(o),
                "order_status", label(o), "order_ago", ago(o.date), "order_total_comments", o.comments.size(),
                "order_info", infos, "order_products", products(s, o), "order_comment", comments(s, o));
    }

    static JsonObject sales(Store s, Store.Order o) {
        Store.User seller = user(s, o.sellerId), by = user(s, o.createdById);
        boolean consumer = !o.consumerKind.isEmpty();
        Store.User buyer = consumer ? new Store.User() : user(s, o.buyerId);
        JsonObject info = Json.obj("order_number", o.number, "order_date", o.date.format(TIME),
                "order_frmname", consumer ? o.consumerName : buyer.displayName(),
                "order_frmaddress", consumer ? o.consumerAddress : buyer.address(),
                "order_frm_address_line_2", buyer.addressLine2, "order_frmzip", buyer.zip, "order_frmcity", buyer.city,
                "order_frmphone", consumer ? o.consumerPhone : buyer.phone,
                "order_frmemail", consumer ? o.consumerEmail : buyer.email,
                "order_seller_name", seller.displayName(), "order_seller_address", seller.address(),
                "order_seller_address_line_2", seller.addressLine2, "order_seller_zip", seller.zip,
                "order_seller_city", seller.city, "order_seller_phone", seller.phone, "order_seller_email", seller.email,
                "order_grandtotal", money(grandTotal(o)), "total_items", o.items.size(), "total_items_qty", qty(o),
                "order_remarks", o.remarks, "client_sign", o.signature);
        if (!o.createdById.isEmpty())
            Json.put(info, "order_by_name", by.displayName(), "order_by_phone", by.phone, "order_by_email", by.email);
        JsonArray infos = new JsonArray();
        infos.add(info);
        return Json.obj("order_id", o.id, "order_number", o.number,
                "order_merchant_name", consumer ? o.consumerName : buyer.displayName(),
                "order_created_by", consumer ? o.consumerName : by.displayName(), "order_placed_for", placedFor(s, o),
                "order_created_date", o.date.format(DAY), "order_total_items", o.items.size(), "order_total_qty", qty(o),
                "order_status", label(o), "order_ago", ago(o.date), "order_total_comments", o.comments.size(),
                "order_info", infos, "order_products", products(s, o), "order_comments", comments(s, o));
    }

    static Set<String> csv(String raw) {
        return Arrays.stream(raw.split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toSet());
    }

    static long num(String id) {
        try {
            return Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Newest first, narrowed by the list filters the app sends; merchant() gives the id merch_name_flt names. */
    static List<Store.Order> filter(Store s, List<Store.Order> all, Request req, Function<Store.Order, String> merchant) {
        Set<String> st = csv(req.raw("order_status_flt")), me = csv(req.raw("merch_name_flt"));
        Set<String> by = csv(req.raw("ordered_by_flt")), dt = csv(req.raw("dt_prim_flt"));
        String text = req.raw("search_text").trim().toLowerCase();
        long last = num(req.p("last_order_id")), first = num(req.p("first_order_id"));
        LocalDate today = LocalDate.now();
        List<Store.Order> out = new ArrayList<>();
        for (Store.Order o : all) {
            LocalDate d = o.date.toLocalDate();
            if (!st.isEmpty() && !st.contains(String.valueOf(o.status))) continue;
            if (!me.isEmpty() && !me.contains(merchant.apply(o))) continue;
            if (!by.isEmpty() && !by.contains(o.createdById)) continue;
            if (!dt.isEmpty() && !(dt.contains("today") && d.equals(today) || dt.contains("yester_day") && d.equals(today.minusDays(1))
                    || dt.contains("current_month") && d.getYear() == today.getYear() && d.getMonth() == today.getMonth())) continue;
            if (last > 0 && num(o.id) >= last) continue;
            if (first > 0 && num(o.id) > first) continue;
            out.add(o);
        }
        out.sort(Comparator.comparingLong((Store.Order o) -> num(o.id)).reversed());
        return out.stream().filter(o -> text.isEmpty() || matches(s, o, text)).collect(Collectors.toList());
    }

    private static boolean matches(Store s, Store.Order o, String text) {
        return (o.number + " " + label(o) + " " + o.date.format(DAY) + " " + name(s, o.sellerId) + " " + name(s, o.buyerId)
                + " " + name(s, o.createdById) + " " + placedFor(s, o)).toLowerCase().contains(text)
                || o.items.stream().anyMatch(i -> i.name.toLowerCase().contains(text));
    }

    static List<Store.Order> page(List<Store.Order> list) {
        return list.size() > PAGE ? list.subList(0, PAGE) : list;
    }

    static JsonArray idNames(Store s, List<String> ids) {
        JsonArray a = new JsonArray();
        ids.stream().distinct().filter(id -> s.userById(id) != null)
                .forEach(id -> a.add(Json.obj("id", id, "name", s.userById(id).displayName())));
        return a;
    }

    static JsonArray statusDropdown() {
        JsonArray a = new JsonArray();
        for (int id : new int[]{1, 2, 3, 5, 0}) a.add(Json.obj("id", id, "order_value", STATUS.get(id)));
        return a;
    }
}
