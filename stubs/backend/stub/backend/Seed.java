// Part of the stand-in for the app's PHP backend (not the real server): loads seed.json (demo accounts, catalogue, consumer orders).
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

final class Seed {
    private Seed() {
    }

    static void load(Store s) throws IOException {
        Files.write(s.uploads.resolve("no_image.png"), png("#cccccc"));
        JsonObject d;
        try (Reader r = new InputStreamReader(Backend.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            d = JsonParser.parseReader(r).getAsJsonObject();
        }
        Map<String, String> ids = new HashMap<>();
        for (JsonElement e : d.getAsJsonArray("businessTypes")) s.businessTypes.put(at(e, 0), at(e, 1));
        for (JsonElement e : d.getAsJsonArray("news")) s.news.add(new String[]{at(e, 0), at(e, 1)});
        for (JsonElement e : d.getAsJsonArray("taxes")) {
            Store.Tax t = new Store.Tax();
            t.id = at(e, 0);
            t.name = at(e, 1);
            t.desc = t.name;
            t.rate = e.getAsJsonArray().get(2).getAsDouble();
            s.taxes.put(t.id, t);
        }
        for (JsonElement e : d.getAsJsonArray("freeQtyRanges")) {
            Store.FreeQtyRange f = new Store.FreeQtyRange();
            JsonArray a = e.getAsJsonArray();
            f.id = a.get(0).getAsString();
            f.min = a.get(1).getAsInt();
            f.max = a.get(2).getAsInt();
            f.freeQty = a.get(3).getAsInt();
            s.freeQtyRanges.put(f.id, f);
        }
        for (JsonElement e : d.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            Store.User u = s.addUser(str(o, "phone"), str(o, "type"));
            u.fullName = str(o, "fullName");
            u.name = u.fullName;
            u.gender = str(o, "gender");
            u.storeName = str(o, "storeName");
            u.email = str(o, "email");
            u.address1 = str(o, "address1");
            u.area = str(o, "area");
            u.city = str(o, "city");
            u.zip = str(o, "zip");
            u.latitude = str(o, "latitude");
            u.longitude = str(o, "longitude");
            u.accessRights = str(o, "accessRights");
            u.businessTypeId = str(o, "businessType");
            if (!str(o, "partnerCode").isEmpty()) u.partnerCode = str(o, "partnerCode");
            u.moderatorId = ids.getOrDefault(str(o, "moderator"), "");
            u.verified = true;
            u.profileComplete = true;
            ids.put(str(o, "key"), u.id);
        }
        for (JsonElement e : d.getAsJsonArray("links")) s.join(ids.get(at(e, 0)), ids.get(at(e, 1)));
        for (JsonElement e : d.getAsJsonArray("assigned")) s.assign(ids.get(at(e, 0)), ids.get(at(e, 1)));
        for (JsonElement e : d.getAsJsonArray("categories")) {
            JsonObject o = e.getAsJsonObject();
            Store.Category c = new Store.Category();
            c.id = s.newId();
            c.sellerId = ids.get(str(o, "seller"));
            c.name = str(o, "name");
            c.desc = str(o, "desc");
            c.parentId = ids.getOrDefault(str(o, "parent"), "0");
            s.categories.put(c.id, c);
            ids.put(str(o, "key"), c.id);
        }
        for (JsonElement e : d.getAsJsonArray("products")) {
            JsonObject o = e.getAsJsonObject();
            Store.Product p = new Store.Product();
            p.id = s.newId();
            p.sellerId = ids.get(str(o, "seller"));
            p.categoryId = ids.get(str(o, "category"));
            p.name = str(o, "name");
            p.code = str(o, "code");
            p.sku = str(o, "sku");
            p.barcode = str(o, "barcode");
            p.weight = str(o, "weight");
            p.expiry = str(o, "expiry");
            p.desc = str(o, "desc");
            p.originalPrice = o.get("price").getAsDouble();
            p.discount = o.get("discount").getAsDouble();
            o.getAsJsonArray("taxes").forEach(t -> p.taxIds.add(t.getAsString()));
            o.getAsJsonArray("freeQty").forEach(t -> p.freeQtyIds.add(t.getAsString()));
            p.active = !o.has("active") || o.get("active").getAsBoolean();
            p.featured = o.has("featured") && o.get("featured").getAsBoolean();
            if (o.has("image")) {
                p.image = s.saveUpload(png(str(o, "image")), "product.png");
                p.images.add(p.image);
            }
            s.products.put(p.id, p);
            ids.put(str(o, "key"), p.id);
        }
        for (JsonElement e : d.getAsJsonArray("consumerOrders")) {
            JsonObject o = e.getAsJsonObject();
            Store.Order order = Orders.newOrder(s, "", ids.get(str(o, "seller")), "");
            order.consumerKind = str(o, "kind");
            order.consumerName = str(o, "name");
            order.consumerPhone = str(o, "phone");
            order.consumerEmail = str(o, "email");
            order.consumerAddress = str(o, "address");
            order.consumerLatitude = str(o, "latitude");
            order.consumerLongitude = str(o, "longitude");
            order.description = str(o, "description");
            if (o.has("photo")) order.prescriptionPhoto = s.saveUpload(png(str(o, "photo")), "prescription.png");
            if (o.has("items")) for (JsonElement i : o.getAsJsonArray("items"))
                order.items.add(Orders.item(s, s.products.get(ids.get(at(i, 0))), i.getAsJsonArray().get(1).getAsInt(), null));
        }
    }

    private static String at(JsonElement e, int i) {
        return e.getAsJsonArray().get(i).getAsString();
    }

    private static String str(JsonObject o, String k) {
        return Json.str(o, k);
    }

    /** A small plain-coloured PNG, the stand-in's product and prescription pictures. */
    static byte[] png(String colour) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(colour).getRGB();
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
