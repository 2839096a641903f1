// Part of the stand-in for the app's PHP backend (not the real server): customers.php (offline customers).
package stub.backend;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class CustomerService extends UserService {
    CustomerService(Store store) {
        super(store);
    }

    String handle(String service, Request req, String uid, Store.User me) {
        switch (service) {
            case "view_customer_service": {
                List<Object> list = new ArrayList<>();
                for (Store.User c : customersOf(store, uid)) list.add(json(c));
                return Json.ok("Customers", "customers", list);
            }
            case "delete_multiple_customer_service": {
                int n = 0;
                for (String id : req.p("customer_id").split(",")) {
                    Store.User c = store.userById(id);
                    if (c == null || !c.offline || !c.addedById.equals(uid)) continue;
                    store.users.remove(c.id);
                    for (java.util.Set<String> s : store.assigned.values()) s.remove(c.id);
                    n++;
                }
                return n > 0 ? Json.ok("Customer deleted successfully") : Json.fail("Customer not found");
            }
            case "add_customer_service":
            case "add_customer_service_salesman":
            case "update_customer_service":
            case "update_customer_service_salesman":
                return save(service, req, me);
            default:
                return null;
        }
    }

    static List<Store.User> customersOf(Store store, String ownerId) {
        List<Store.User> out = new ArrayList<>();
        for (Store.User u : store.users.values()) if (u.offline && u.addedById.equals(ownerId)) out.add(u);
        return out;
    }

    static String customerName(Store.User c) {
        return c.storeName + " ( " + c.fullName + " )";
    }

    private String save(String service, Request req, Store.User me) {
        boolean salesman = service.endsWith("_salesman"), update = service.startsWith("update");
        String owner = salesman && !me.moderatorId.isEmpty() ? me.moderatorId : me.id;
        if (req.p("store_name").isEmpty()) return Json.fail("Please Enter Store Name");
        Store.User c;
        if (update) {
            c = store.userById(req.p("customer_id"));
            if (c == null || !c.offline || !(c.addedById.equals(owner) || store.assignedTo(me.id).contains(c)))
                return Json.fail("Customer not found");
        } else {
            c = new Store.User();
            c.id = store.newId();
            c.offline = true;
            c.verified = true;
            c.addedById = owner;
            store.users.put(c.id, c);
        }
        c.storeName = req.p("store_name");
        c.fullName = req.p("person_name");
        c.name = c.fullName;
        c.phone = req.p("phone");
        c.type = req.p("user_type");
        store.readPlace(c, req, "address_2", "area");
        if (update) return Json.ok("Customer updated successfully");
        if (salesman) {
            store.assign(me.id, c.id);
            return Json.ok("Customer added successfully", "customer_id", c.id, "customer_name", customerName(c));
        }
        return Json.ok("Customer added successfully");
    }

    private static Object json(Store.User c) {
        return Json.obj("customer_id", c.id, "customer_type", TeamService.typeLabel(c.type), "customer_storename", c.storeName,
                "customer_contactperson", c.fullName, "customer_phone", c.phone,
                "customer_regdate", c.regDate.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)),
                "customer_address_1", c.address1, "customer_area", c.area, "customer_address_line_2", c.addressLine2,
                "customer_latitude", orNull(c.latitude), "customer_longitude", orNull(c.longitude), "customer_email", c.email,
                "customer_city", c.city, "customer_zip", c.zip, "customer_image", c.imageUrl);
    }

    static String orNull(String s) {
        return s == null || s.isEmpty() ? "null" : s;
    }
}
