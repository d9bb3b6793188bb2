// Stands in for the message-centre server: announcements, their types and the Bamen app id, seeded from announcements.json.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class MessageRoutes {
    static final int PAGE_SIZE = 10;
    static JsonObject seed;
    /** Ids of the announcements each user has read. */
    static final Map<String, Set<Long>> readByUser = new HashMap<>();

    static void register(StandInServer server) {
        try (FileReader reader = new FileReader("stubs/standin/announcements.json")) {
            seed = new Gson().fromJson(reader, JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.route("message/announcement/history", (form, req) -> history(form));
        server.route("message/announcement/read", (form, req) -> {
            read(form.get("userId")).add(Long.parseLong(form.get("announcementId")));
            return StandInServer.ok(null);
        });
        server.route("message/app/bamenAppId", (form, req) -> {
            Map<String, Object> content = new HashMap<>();
            content.put("bamenAppId", seed.get("bamenAppId"));
            return StandInServer.ok(content);
        });
    }

    static synchronized Set<Long> read(String userId) {
        return readByUser.computeIfAbsent(userId, k -> new HashSet<>());
    }

    /** The first page of announcements published after syncTime, oldest first, unread ones marked isRead true. */
    static Object history(Map<String, String> form) {
        String syncTime = form.get("syncTime");
        List<JsonObject> page = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("announcements")) {
            if (e.getAsJsonObject().get("publicationTime").getAsString().compareTo(syncTime) > 0) {
                page.add(e.getAsJsonObject().deepCopy());
            }
        }
        page.sort((a, b) -> a.get("publicationTime").getAsString().compareTo(b.get("publicationTime").getAsString()));
        page = page.subList(0, Math.min(PAGE_SIZE, page.size()));
        JsonArray positions = new JsonArray();
        for (JsonObject a : page) {
            a.addProperty("isRead", !read(form.get("userId")).contains(a.get("id").getAsLong()));
            JsonObject position = new JsonObject();
            position.add("id", a.get("id"));
            position.add("position", a.get("position"));
            positions.add(position);
        }
        JsonObject configuration = new JsonObject();
        configuration.addProperty("id", 1);
        configuration.add("announcementTopLimit", seed.get("announcementTopLimit"));
        Map<String, Object> content = new HashMap<>();
        content.put("announcements", page);
        content.put("announcementRefPositions", positions);
        content.put("announcementTypes", seed.get("types"));
        content.put("syncConfiguration", configuration);
        return StandInServer.ok(content);
    }
}
