// Part of the stand-in for the app's PHP backend (not the real server): appmail.php (in-app mail).
package stub.backend;

import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class AppMailService extends UserService {
    static class Mail {
        String id, fromId, subject, content, attachment = "";
        List<String> toIds = new ArrayList<>();
        LocalDateTime date = LocalDateTime.now();
        String senderBox = "sent";
        Map<String, String> box = new LinkedHashMap<>();
        Set<String> unread = new LinkedHashSet<>();
    }

    private final Map<String, Mail> mails = new LinkedHashMap<>();

    AppMailService(Store store) {
        super(store);
    }

    String handle(String service, Request req, String uid, Store.User me) {
        List<Mail> picked = new ArrayList<>();
        for (String id : req.raw("msg_ids").split(",")) if (mails.containsKey(id.trim())) picked.add(mails.get(id.trim()));
        List<Object> out = new ArrayList<>();
        switch (service) {
            case "list_my_mails":
                for (Mail m : newestFirst())
                    if ("in".equals(m.box.get(uid))) {
                        JsonObject o = Json.obj("message_id", m.id, "message_from_id", m.fromId, "message_from_display_name", name(m.fromId),
                                "message_from_image", image(m.fromId), "message_read_status", m.unread.contains(uid) ? "U" : "R",
                                "message_subject", m.subject, "message_date", fmt(m, "yyyy-MM-dd HH:mm:ss"),
                                "message_display_date_listing", fmt(m, "dd MMM"), "message_display_date_detail", fmt(m, "dd MMM yyyy hh:mm a"),
                                "message_content", m.content);
                        out.add(attach(o, m));
                    }
                return Json.ok("Inbox", "mail_data_arr", out);
            case "app_mark_as_read":
            case "app_mark_as_unread":
                for (Mail m : picked)
                    if (m.box.containsKey(uid)) {
                        if (service.equals("app_mark_as_read")) m.unread.remove(uid);
                        else m.unread.add(uid);
                    }
                return Json.ok(service.equals("app_mark_as_read") ? "Message marked as read" : "Message marked as unread");
            case "app_delete_from_inbox":
                for (Mail m : picked) if (m.box.containsKey(uid)) m.box.put(uid, "trash");
                return Json.ok("Message moved to trash");
            case "app_list_sent_messages":
                for (Mail m : newestFirst())
                    if (m.fromId.equals(uid) && "sent".equals(m.senderBox)) {
                        List<Object> to = new ArrayList<>();
                        for (String t : m.toIds) to.add(Json.obj("to_id", t, "to_name", name(t), "to_type", type(t)));
                        JsonObject o = Json.obj("id", m.id, "message_from_id", m.fromId, "message_from_name", name(m.fromId),
                                "message_from_image", image(m.fromId), "message_subject", m.subject,
                                "message_original_date", fmt(m, "yyyy-MM-dd HH:mm:ss"), "message_listing_display_date", fmt(m, "dd MMM"),
                                "message_detail_display_date", fmt(m, "dd MMM yyyy hh:mm a"), "message_content", m.content,
                                "message_reciever_data", to);
                        out.add(attach(o, m));
                    }
                return Json.ok("Sent messages", "sent_mail_data", out);
            case "app_delete_from_sentbox":
                for (Mail m : picked) if (m.fromId.equals(uid) && "sent".equals(m.senderBox)) m.senderBox = "trash";
                return Json.ok("Message moved to trash");
            case "app_list_trash_messages":
                for (Mail m : newestFirst())
                    if ("trash".equals(m.box.get(uid)) || m.fromId.equals(uid) && "trash".equals(m.senderBox)) {
                        // The other party: the sender for a received mail (the app then shows "<sender> to me"), else the receivers.
                        List<Object> to = new ArrayList<>();
                        for (String t : "trash".equals(m.box.get(uid)) ? List.of(m.fromId) : m.toIds)
                            to.add(Json.obj("user_id", t, "user_name", name(t), "user_type", type(t)));
                        JsonObject o = Json.obj("msg_id", m.id, "msg_from_id", m.fromId, "msg_from_name", name(m.fromId),
                                "msg_from_image", image(m.fromId), "msg_subject", m.subject, "message_content", m.content,
                                "message_original_date", fmt(m, "yyyy-MM-dd HH:mm:ss"), "message_listing_display_date", fmt(m, "dd MMM"),
                                "message_detail_display_date", fmt(m, "dd MMM yyyy hh:mm a"), "message_reciever_data", to);
                        out.add(attach(o, m));
                    }
                return Json.ok("Trash", "trash_mail_data_arr", out);
            case "app_delete_forever":
                for (Mail m : picked) {
                    if ("trash".equals(m.box.get(uid))) m.box.remove(uid);
                    if (m.fromId.equals(uid) && "trash".equals(m.senderBox)) m.senderBox = "";
                    if (m.box.isEmpty() && m.senderBox.isEmpty()) mails.remove(m.id);
                }
                return Json.ok("Message deleted permanently");
            case "app_list_my_contacts":
                for (Store.User u : TeamService.contacts(store, me))
                    out.add(Json.obj("user_id", u.id, "user_display_name", u.displayName(), "user_type", u.type));
                return Json.ok("Contacts", "contact_data", out);
            case "app_compose_mail":
                return compose(req.mydata(), req, me);
            default:
                return null;
        }
    }

    private String compose(JsonObject data, Request req, Store.User me) {
        Mail m = new Mail();
        m.id = store.newId();
        m.fromId = me.id;
        m.subject = Request.b64(Json.str(data, "mail_subject"));
        m.content = Request.b64(Json.str(data, "mail_content"));
        for (String t : Json.str(data, "mail_to_id").split(",")) {
            Store.User u = store.userById(t);
            if (u != null && !u.offline && !m.toIds.contains(u.id)) m.toIds.add(u.id);
        }
        if (m.toIds.isEmpty()) return Json.fail("Please Select message receiver");
        if (req.file("image") != null) m.attachment = store.saveUpload(req.file("image"), req.fileName("image"));
        for (String t : m.toIds) {
            m.box.put(t, "in");
            m.unread.add(t);
        }
        mails.put(m.id, m);
        return Json.ok("Message sent successfully");
    }

    private List<Mail> newestFirst() {
        List<Mail> l = new ArrayList<>(mails.values());
        java.util.Collections.reverse(l);
        return l;
    }

    private static JsonObject attach(JsonObject o, Mail m) {
        boolean has = !m.attachment.isEmpty();
        return Json.put(o, "message_has_attachment", has ? "Y" : "N", "message_total_attachment", has ? "1" : "0",
                "message_attachment_path", m.attachment);
    }

    private static String fmt(Mail m, String pattern) {
        return m.date.format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
    }

    private String name(String id) {
        Store.User u = store.userById(id);
        return u == null ? "" : u.displayName();
    }

    private String image(String id) {
        Store.User u = store.userById(id);
        return u == null ? "null" : u.imageUrl;
    }

    private String type(String id) {
        Store.User u = store.userById(id);
        return u == null ? "" : u.type;
    }
}
