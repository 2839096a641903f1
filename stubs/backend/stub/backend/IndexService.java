// Part of the stand-in for the app's PHP backend (not the real server): index.php (accounts, login, dashboard, profile).
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Base64;
import java.util.List;
import java.util.Set;

class IndexService implements Service {
    static final Set<String> BUSINESS_TYPES = Set.of("C", "CF", "D", "R", "FS");
    private static final SecureRandom RANDOM = new SecureRandom();
    private final Store store;

    IndexService(Store store) {
        this.store = store;
    }

    public String handle(String service, Request req) {
        synchronized (store) {
            switch (service) {
                case "register_service": return register(req.p("user_phone"), req.p("user_type"));
                case "reg_phone_verify": return verifyPhone(req.p("user_phone"));
                case "login_service": return login(req.p("user_phone"), req.p("device_id"));
                case "login_success_service": return loginSuccess(req);
                case "resend_code_service": return resend(req.p("phone"));
                case "forgot_password": return forgot(req.p("user_email"));
                case "change_password_service": return changePassword(req);
                case "dashboard_service": return dashboard(req.uid());
                case "get_credits": return credits(req.uid());
                case "get_news": return news();
                case "get_access_rights": return accessRights(req.uid());
                case "view_profile_service": return viewProfile(req.uid());
                case "update_profile_service": return updateProfile(req);
                default: return null;
            }
        }
    }

    /** The app account (not an offline customer) with this phone number. */
    private Store.User account(String phone) {
        return store.userByPhone(phone);
    }

    private String otp(Store.User u, String phone) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        if (u != null) u.otp = code;
        System.out.println("[SMS to " + phone + "] <#> Your O4All verification code is " + code + " TITSER");
        return Base64.getEncoder().encodeToString(code.getBytes(StandardCharsets.UTF_8));
    }

    private String register(String phone, String type) {
        if (Store.digits(phone).length() < 6) return Json.fail("Please Enter Valid Phone Number");
        if (!BUSINESS_TYPES.contains(type)) return Json.fail("Please Select User Type");
        Store.User u = account(phone);
        if (u != null && u.verified) return Json.fail("This phone number is already registered. Please login.");
        if (u == null) u = store.addUser(phone, type);
        u.type = type;
        return Json.ok("You are registered successfully. Verification code has been sent to your mobile number.",
                "user", Json.obj("reg_phone_no", u.phone, "reg_verify_code", otp(u, u.phone)));
    }

    private String verifyPhone(String phone) {
        Store.User u = account(phone);
        if (u == null) return Json.fail("This phone number is not registered.");
        u.verified = true;
        return Json.ok("Your phone number is verified. Please login.");
    }

    private String login(String phone, String deviceId) {
        Store.User u = account(phone);
        if (u == null || !u.verified) return Json.fail("This phone number is not registered. Please register first.");
        if (u.blocked) return Json.fail("Your account is blocked. Please contact your business partner.");
        if (!deviceId.isEmpty()) u.deviceId = deviceId;
        return Json.ok("Verification code has been sent to your mobile number.",
                "user", Json.obj("login_phone_no", u.phone, "login_verify_code", otp(u, u.phone)));
    }

    private String loginSuccess(Request req) {
        Store.User u = account(req.p("user_phone"));
        if (u == null || !u.verified) return Json.fail("This phone number is not registered. Please register first.");
        if (u.blocked) return Json.fail("Your account is blocked. Please contact your business partner.");
        if (!req.p("device_id").isEmpty()) u.deviceId = req.p("device_id");
        u.otp = "";
        JsonObject user = Json.obj("uid", u.id, "uname", u.name.isEmpty() ? u.phone : u.name, "fullname", u.fullName,
                "auth_type", u.type, "bussi_type", "null".equals(businessName(u)) ? "" : businessName(u), "gender", u.gender,
                "profile_complete", u.profileComplete ? "Y" : "N", "profile_image", u.imageUrl,
                "cart_id", u.id, "partner_link_id", store.baseUrl + "partner/" + u.partnerCode);
        if ("E".equals(u.type)) Json.put(user, "moderator_id", u.moderatorId, "access_rights", u.accessRights);
        if ("S".equals(u.type)) Json.put(user, "moderator_id", u.moderatorId); // the salesman's seller
        return Json.ok("Login successful", "user", user);
    }

    private String resend(String phone) {
        if (Store.digits(phone).length() < 6) return Json.fail("Please Enter Valid Phone Number");
        Store.User u = account(phone);
        return Json.ok("Verification code has been sent to your mobile number.",
                "user", Json.obj("user_phone", phone, "phone_verify_code", otp(u, phone)));
    }

    private String forgot(String email) {
        for (Store.User u : store.users.values())
            if (!email.isEmpty() && u.email.equalsIgnoreCase(email)) {
                System.out.println("[Mail to " + email + "] Your O4All password is " + u.password);
                return Json.ok("Your password has been sent to your email address.");
            }
        return Json.fail("This email address is not registered.");
    }

    private String changePassword(Request req) {
        Store.User u = store.userById(req.uid());
        if (u == null) return Json.fail("User not found");
        if (!u.password.equals(req.p("old_password"))) return Json.fail("Old password is not correct");
        String pw = req.p("new_password");
        if (pw.length() < 6) return Json.fail("Password must be at least 6 characters");
        u.password = pw;
        return Json.ok("Your password has been changed successfully.");
    }

    /** A salesman works under its company's package ("Your company package has expired"). */
    private Store.User payer(Store.User u) {
        Store.User boss = "S".equals(u.type) ? store.userById(u.moderatorId) : null;
        return boss == null ? u : boss;
    }

    static JsonObject credit(Store.User u) {
        boolean paid = u.credit > 0 && u.daysLeft > 0;
        return Json.obj("user_credit_amount", String.valueOf(u.credit), "user_credit_days_left", String.valueOf(u.daysLeft),
                "is_over_expiry_date", paid ? "N" : "Y", "is_payment_awaiting_approval", "N");
    }

    private String dashboard(String uid) {
        Store.User u = store.userById(uid);
        if (u == null) return Json.fail("User not found");
        List<Store.User> partners = store.partnersOf(uid);
        for (Store.User x : store.users.values()) if (uid.equals(x.moderatorId) && !partners.contains(x)) partners.add(x);
        LocalDate today = LocalDate.now();
        int[] rec = new int[4], placed = new int[4];
        for (Store.Order o : store.orders.values()) {
            if (!o.consumerKind.isEmpty()) continue;
            boolean mine = "S".equals(u.type) ? uid.equals(o.createdById) : uid.equals(o.buyerId);
            if (uid.equals(o.sellerId)) count(rec, o.date.toLocalDate(), today);
            if (mine) count(placed, o.date.toLocalDate(), today);
        }
        JsonObject user = Json.obj("user_member_count", partners.size(), "user_member_company", typeCount(partners, "C"),
                "user_member_cf", typeCount(partners, "CF"), "user_member_distributor", typeCount(partners, "D"),
                "user_member_retailer", typeCount(partners, "R"), "user_member_salesman", typeCount(partners, "S") + typeCount(partners, "FS"),
                "user_recived_order_count", rec[0], "user_placed_order_count", placed[0],
                "user_recived_today_order_count", rec[1], "user_recived_yesterday_order_count", rec[2],
                "user_recived_month_order_count", rec[3], "user_placed_today_order_count", placed[1],
                "user_placed_yesterday_order_count", placed[2], "user_placed_month_order_count", placed[3]);
        credit(payer(u)).entrySet().forEach(e -> user.add(e.getKey(), e.getValue()));
        return Json.ok("Dashboard data", "user", user);
    }

    private static void count(int[] c, LocalDate d, LocalDate today) {
        c[0]++;
        if (d.equals(today)) c[1]++;
        if (d.equals(today.minusDays(1))) c[2]++;
        if (d.getYear() == today.getYear() && d.getMonth() == today.getMonth()) c[3]++;
    }

    private static int typeCount(List<Store.User> users, String type) {
        return (int) users.stream().filter(x -> type.equals(x.type)).count();
    }

    private String credits(String uid) {
        Store.User u = store.userById(uid);
        return u == null ? Json.fail("User not found") : Json.ok("Credit data", "user", credit(payer(u)));
    }

    private String news() {
        JsonArray a = new JsonArray();
        for (String[] n : store.news) a.add(Json.obj("title", n[0], "description", n[1]));
        return a.size() == 0 ? Json.fail("No news found") : Json.ok("News", "newsdata", a);
    }

    private String accessRights(String uid) {
        Store.User u = store.userById(uid);
        if (u == null || u.accessRights.isEmpty()) return Json.fail("No access rights found");
        return Json.ok("Access rights", "userdata", u.accessRights);
    }

    private String businessName(Store.User u) {
        String n = store.businessTypes.get(u.businessTypeId);
        return n == null ? "null" : n;
    }

    private String viewProfile(String uid) {
        Store.User u = store.userById(uid);
        if (u == null) return Json.fail("User not found");
        JsonObject d = Json.obj("auth_type", u.type, "full_name", u.fullName, "gender", u.gender, "store_name", u.storeName,
                "store_desc", u.storeDesc, "addres", u.address1, "area", u.area, "address_line_2", u.addressLine2, "zip", u.zip,
                "city", u.city, "phone", u.phone, "email", u.email, "birthdate", u.birthDate, "latitude", u.latitude,
                "longitude", u.longitude, "my_business_type_id", u.businessTypeId, "my_img", u.imageUrl,
                "my_business_type_name", businessName(u));
        JsonArray types = new JsonArray();
        store.businessTypes.forEach((id, name) -> types.add(Json.obj("id", id, "business_name", name)));
        return Json.ok("Profile data", "userdata", d, "available_business_types", types);
    }

    private String updateProfile(Request req) {
        Store.User u = store.userById(req.uid());
        if (u == null) return Json.fail("User not found");
        String phone = req.p("phone");
        Store.User owner = account(phone);
        if (owner != null && owner != u) return Json.fail("This phone number is used by another account.");
        if (Store.digits(phone).length() >= 6) u.phone = phone;
        u.fullName = req.p("full_name");
        u.gender = req.p("gender");
        String bd = req.p("birth_date");
        u.birthDate = bd.matches("\\d{2}-\\d{2}-\\d{4}") ? bd.substring(6) + "-" + bd.substring(3, 5) + "-" + bd.substring(0, 2) : bd;
        String type = req.p("business_type"), other = req.p("business_type_other");
        if ("0".equals(type) && !other.isEmpty()) {
            type = store.businessTypes.entrySet().stream().filter(e -> e.getValue().equalsIgnoreCase(other))
                    .map(java.util.Map.Entry::getKey).findFirst().orElse(null);
            if (type == null) store.businessTypes.put(type = store.newId(), other);
        }
        if (store.businessTypes.containsKey(type)) u.businessTypeId = type;
        u.storeName = req.p("store_name");
        u.storeDesc = req.p("store_description");
        store.readPlace(u, req, "address_line_2", "address_2");
        u.profileComplete = true;
        return Json.ok("Your profile has been updated successfully.");
    }
}
