// Part of the stand-in for the app's PHP backend (not the real server): all state, in memory.
package stub.backend;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class Store {
    public static class User {
        public String id, phone, type, name = "", fullName = "", gender = "", email = "", password = "123456";
        public String birthDate = "", storeName = "", storeDesc = "", address1 = "", addressLine2 = "", area = "";
        public String zip = "", city = "", latitude = "", longitude = "", businessTypeId = "";
        public String imageUrl = "null", moderatorId = "", accessRights = "", partnerCode = "", deviceId = "", otp = "";
        public String addedById = "";
        public boolean verified, profileComplete, blocked, offline;
        public int credit = 0, daysLeft = 0;
        public LocalDateTime regDate = LocalDateTime.now();

        public String displayName() {
            if (!storeName.isEmpty()) return storeName;
            return fullName.isEmpty() ? phone : fullName;
        }

        public String address() {
            return area.isEmpty() ? address1 : address1 + (address1.isEmpty() ? "" : ", ") + area;
        }
    }

    public static class Product {
        public String id, sellerId, name = "", code = "", sku = "", barcode = "", weight = "", expiry = "", desc = "";
        public String categoryId = "", image = "";
        public List<String> images = new ArrayList<>();
        public double price, originalPrice, discount;
        public List<String> taxIds = new ArrayList<>(), freeQtyIds = new ArrayList<>();
        public boolean active = true, deleted, featured;
    }

    public static class Category {
        public String id, sellerId, name = "", desc = "", parentId = "0", image = "";
        public boolean active = true;
    }

    public static class Tax {
        public String id, name = "", desc = "", type = "P", addedById = "";
        public double rate;
        public boolean active = true;
    }

    public static class FreeQtyRange {
        public String id, sellerId = "";
        public int min, max, freeQty;
    }

    public static class OrderItem {
        public String productId, code = "", name = "", image = "", expiry = "", taxData = "[]";
        public int qty, freeQty;
        public double price, discount;
    }

    public static class Comment {
        public String id, userId, text;
        public LocalDateTime date = LocalDateTime.now();
    }

    public static class Order {
        public String id, number, buyerId = "", sellerId = "", createdById = "", placedForCustomerId = "";
        public String remarks = "", signature = "";
        public LocalDateTime date = LocalDateTime.now();
        public int status = 1;
        public List<OrderItem> items = new ArrayList<>();
        public List<Comment> comments = new ArrayList<>();
        public String consumerKind = "", consumerName = "", consumerAddress = "", consumerPhone = "", consumerEmail = "";
        public String consumerLatitude = "", consumerLongitude = "", prescriptionPhoto = "", description = "";
        public String priceDescription = "", price = "00.00";
    }

    /** A position a salesman uploaded (salesman.php logdata). */
    public static class LogPoint {
        public String id, salesmanId, latitude, longitude;
        public LocalDateTime time;
    }

    public static class Notification {
        public String id, userId, text;
        public LocalDateTime date = LocalDateTime.now();
    }

    public static class Link {
        public String userId, partnerId, discount = "";
        public LocalDateTime date = LocalDateTime.now();
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Product> products = new LinkedHashMap<>();
    public final Map<String, Category> categories = new LinkedHashMap<>();
    public final Map<String, Tax> taxes = new LinkedHashMap<>();
    public final Map<String, FreeQtyRange> freeQtyRanges = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final List<Link> links = new ArrayList<>();
    public final List<Notification> notifications = new ArrayList<>();
    public final List<LogPoint> locationLog = new ArrayList<>();
    public final Map<String, Set<String>> assigned = new LinkedHashMap<>();
    public final Map<String, String> businessTypes = new LinkedHashMap<>();
    public final List<String[]> news = new ArrayList<>();
    public String baseUrl = "http://127.0.0.1:8181/";
    public final Path uploads;
    private final AtomicLong ids = new AtomicLong(100);

    public Store() {
        try {
            uploads = Files.createTempDirectory("o4all-uploads");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public synchronized User userById(String id) {
        return id == null ? null : users.get(id.trim());
    }

    /** The app account with this phone; an offline customer may carry the same phone and is skipped. */
    public synchronized User userByPhone(String phone) {
        String p = digits(phone);
        if (p.isEmpty()) return null;
        for (User u : users.values()) if (!u.offline && digits(u.phone).equals(p)) return u;
        return null;
    }

    public synchronized User userByPartnerCode(String code) {
        for (User u : users.values()) if (!u.partnerCode.isEmpty() && u.partnerCode.equalsIgnoreCase(code.trim())) return u;
        return null;
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    public synchronized void notify(String userId, String text) {
        Notification n = new Notification();
        n.id = newId();
        n.userId = userId;
        n.text = text;
        notifications.add(n);
    }

    /** Sets address, e-mail, position ("" for the app's "null") and a sent picture from a form; the forms name the second address line and the area differently. */
    void readPlace(User u, Request req, String line2Key, String areaKey) {
        u.address1 = req.p("address_1");
        u.addressLine2 = req.p(line2Key);
        u.area = req.p(areaKey);
        u.zip = req.p("zip");
        u.city = req.p("city");
        u.email = req.p("email");
        u.latitude = req.p("latitude").equals("null") ? "" : req.p("latitude");
        u.longitude = req.p("longitude").equals("null") ? "" : req.p("longitude");
        if (req.file("image") != null) u.imageUrl = saveUpload(req.file("image"), req.fileName("image"));
    }

    public String saveUpload(byte[] data, String name) {
        String ext = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')).replaceAll("[^.A-Za-z0-9]", "") : ".png";
        String file = "f" + newId() + ext;
        try {
            Files.write(uploads.resolve(file), data);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return baseUrl + "uploads/" + file;
    }

    /** userId joined partnerId (partnerId is then one of userId's sellers). */
    public synchronized void join(String userId, String partnerId) {
        for (Link l : links) if (l.userId.equals(userId) && l.partnerId.equals(partnerId)) return;
        Link l = new Link();
        l.userId = userId;
        l.partnerId = partnerId;
        links.add(l);
    }

    public synchronized List<User> partnersOf(String userId) {
        Set<User> out = new LinkedHashSet<>();
        for (Link l : links) {
            if (l.userId.equals(userId)) out.add(users.get(l.partnerId));
            if (l.partnerId.equals(userId)) out.add(users.get(l.userId));
        }
        out.remove(null);
        return new ArrayList<>(out);
    }

    public synchronized List<User> sellersOf(String userId) {
        List<User> out = new ArrayList<>();
        for (Link l : links) if (l.userId.equals(userId) && users.containsKey(l.partnerId)) out.add(users.get(l.partnerId));
        return out;
    }

    public synchronized List<User> buyersOf(String userId) {
        List<User> out = new ArrayList<>();
        for (Link l : links) if (l.partnerId.equals(userId) && users.containsKey(l.userId)) out.add(users.get(l.userId));
        return out;
    }

    /** Customer (a User, offline=true if the app added it) assigned to a salesman. */
    public synchronized void assign(String salesmanId, String customerId) {
        assigned.computeIfAbsent(salesmanId, k -> new LinkedHashSet<>()).add(customerId);
    }

    public synchronized List<User> assignedTo(String salesmanId) {
        List<User> out = new ArrayList<>();
        for (String id : assigned.getOrDefault(salesmanId, Set.of())) if (users.containsKey(id)) out.add(users.get(id));
        return out;
    }

    public synchronized Link link(String userId, String partnerId) {
        for (Link l : links) if (l.userId.equals(userId) && l.partnerId.equals(partnerId)) return l;
        return null;
    }

    public synchronized User addUser(String phone, String type) {
        User u = new User();
        u.id = newId();
        u.phone = phone;
        u.type = type;
        u.partnerCode = "P" + u.id;
        users.put(u.id, u);
        return u;
    }
}
