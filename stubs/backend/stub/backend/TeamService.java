// Part of the stand-in for the app's PHP backend (not the real server): team.php (partners joined by invite).
package stub.backend;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class TeamService extends UserService {
    TeamService(Store store) {
        super(store);
    }

    String handle(String service, Request req, String uid, Store.User me) {
        switch (service) {
            case "view_team_service":
                return team(partners(store, uid));
            case "add_partner": {
                String code = req.p("partner_id");
                Store.User partner = store.userByPartnerCode(code);
                if (partner == null) partner = store.userById(code);
                if (partner == null || partner.offline) return Json.fail("Invalid partner link");
                if (partner.id.equals(uid)) return Json.fail("You can not join your self!");
                if (store.link(uid, partner.id) != null || store.link(partner.id, uid) != null)
                    return Json.fail("You are already joined with " + partner.displayName());
                store.join(uid, partner.id);
                store.notify(partner.id, me.displayName() + " joined your team");
                return partnerData(partner, "You are now joined with " + partner.displayName());
            }
            case "get_partner_data": {
                Store.User partner = store.userById(req.p("partner_id"));
                if (partner == null) return Json.fail("Invalid partner");
                return partnerData(partner, "Partner data");
            }
            default:
                return null;
        }
    }

    private String partnerData(Store.User seller, String msg) {
        List<Object> products = new ArrayList<>();
        for (Store.Product p : PlaceOrderService.offered(store, List.of(seller))) products.add(PlaceOrderService.productJson(store, p));
        return Json.ok(msg, "total_products", products.size(), "products", products);
    }

    static List<Store.User> partners(Store store, String uid) {
        List<Store.User> out = new ArrayList<>();
        for (Store.User u : store.partnersOf(uid)) if (!u.offline) out.add(u);
        return out;
    }

    static List<Store.User> staff(Store store, String uid) {
        List<Store.User> out = new ArrayList<>();
        for (Store.User u : store.users.values()) if (!u.offline && uid.equals(u.moderatorId)) out.add(u);
        return out;
    }

    static List<Store.User> contacts(Store store, Store.User me) {
        Set<Store.User> out = new LinkedHashSet<>(partners(store, me.id));
        out.addAll(staff(store, me.id));
        Store.User boss = store.userById(me.moderatorId);
        if (boss != null) {
            out.add(boss);
            out.addAll(staff(store, boss.id));
        }
        out.remove(me);
        return new ArrayList<>(out);
    }

    static String team(List<Store.User> members) {
        int c = 0, cf = 0, d = 0, r = 0, s = 0;
        List<Object> list = new ArrayList<>();
        for (Store.User u : members) {
            String t = u.type == null ? "" : u.type;
            if (t.equals("C")) c++;
            else if (t.equals("CF")) cf++;
            else if (t.equals("D")) d++;
            else if (t.equals("R")) r++;
            else if (t.equals("S") || t.equals("FS")) s++;
            list.add(Json.obj("member_id", u.id, "member_type", typeLabel(t), "member_img", u.imageUrl,
                    "member_name", memberName(u), "member_email", u.email,
                    "member_phone", u.phone, "member_blocked", u.blocked ? "Y" : "N", "member_latitude", coord(u.latitude),
                    "member_longitude", coord(u.longitude), "member_address1", u.address1, "member_address2", u.area,
                    "member_address_line_2", u.addressLine2, "is_offline_customer", u.offline ? "Y" : "N"));
        }
        Object stats = Json.obj("team_totalmembers", members.size(), "team_totalcompany", c, "team_totalcnf", cf,
                "team_totaldistributor", d, "team_totalretailer", r, "team_totalsalesman", s);
        return Json.ok("Team", "team_stats", List.of(stats), "team_members", list);
    }

    private static String coord(String s) {
        return s == null || s.trim().isEmpty() ? "" : s;
    }

    static String typeLabel(String type) {
        switch (type == null ? "" : type) {
            case "C": return "Company";
            case "CF": return "C&amp;F";
            case "D": return "Distributor";
            case "R": return "Retailer";
            case "S":
            case "FS": return "Salesman";
            case "E": return "Employee";
            default: return "";
        }
    }

    private static String memberName(Store.User u) {
        return u.storeName.isEmpty() || u.fullName.isEmpty() ? u.displayName() : u.storeName + " ( " + u.fullName + " )";
    }
}
