// Stand-in for the user-centre server routes: profile (balance, VIP, switches), contacts, profile changes, avatar upload, SMS codes.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public class UserCentreRoutes {
    /** What the user server keeps beside the account. */
    public static class Profile {
        public String bmbAmountStr = "0.00";
        public int vipLevel;
        public String headIconUrl = "";
        public boolean usernameChanged;
    }

    public static String rechargeBmb = "1";
    public static String bmbCard = "1";
    public static String customerServiceQQ = "800012345";
    public static String playerGroupQQ = "100012345";
    public static String playerGroupKey = "k100012345";
    public static final Map<Long, Profile> profiles = new ConcurrentHashMap<>();
    /** The last SMS code sent to each phone. */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    public static Profile profile(long uid) {
        // A profile appears on first use with a balance of 0.00 and VIP level 0 and lives only in
        // this map, so it is lost when the process ends.
        return profiles.computeIfAbsent(uid, id -> new Profile());
    }

    private static UserRoutes.User user(Map<String, String> form) {
        UserRoutes.User user = form.get("token") == null ? null : UserRoutes.byToken(form.get("token"));
        return user != null && String.valueOf(user.uid).equals(form.get("userId")) ? user : null;
    }

    private static boolean codeOk(Map<String, String> form) {
        String code = codes.get(String.valueOf(form.get("phone")));
        return code != null && code.equals(form.get("code"));
    }

    static void register(final StandInServer server) {
        // The contact numbers and the two switches are static fields that tests can overwrite;
        // nothing here reads them from a store.
        server.route("platform/communication", (form, request) -> {
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("customerServiceQQ", customerServiceQQ);
            content.put("playerGroupQQ", playerGroupQQ);
            content.put("playerGroupKey", playerGroupKey);
            return StandInServer.ok(content);
        });
        server.route("platform/user/extend", (form, request) -> {
            UserRoutes.User user = user(form);
            if (user == null) return StandInServer.fail("请重新登录");
            Profile profile = profile(user.uid);
            Map<String, Object> switchVo = new LinkedHashMap<>();
            switchVo.put("rechargeBmb", rechargeBmb);
            switchVo.put("bmbCard", bmbCard);
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("bmbAmountStr", profile.bmbAmountStr);
            content.put("vipLevel", profile.vipLevel);
            content.put("switchVo", switchVo);
            return StandInServer.ok(content);
        });
        server.route("platform/user/updateInfo", (form, request) -> {
            UserRoutes.User user = user(form);
            if (user == null) return StandInServer.fail("请重新登录");
            if (form.containsKey("nikeName")) {
                if (form.get("nikeName").trim().isEmpty()) return StandInServer.fail("昵称不能为空");
                user.nickname = form.get("nikeName");
            }
            if (form.containsKey("headPortrait")) {
                user.avatar = form.get("headPortrait");
                profile(user.uid).headIconUrl = "";
            }
            return StandInServer.ok(null);
        });
        server.route("platform/user/uploadHead", (form, request) -> {
            Map<String, byte[]> parts = multipart(request.getHeader("Content-Type"), request.getBody().readByteArray());
            Map<String, String> fields = new LinkedHashMap<>();
            for (Map.Entry<String, byte[]> part : parts.entrySet()) {
                fields.put(part.getKey(), new String(part.getValue(), java.nio.charset.StandardCharsets.UTF_8));
            }
            UserRoutes.User user = user(fields);
            if (user == null) return StandInServer.fail("请重新登录");
            final byte[] image = parts.get("file");
            if (image == null || image.length == 0) return StandInServer.fail("文件为空");
            String path = "platform/files/head_" + user.uid + "_" + System.nanoTime() + ".jpg";
            // The uploaded image is held in memory and served by this same server under a new
            // route per upload, instead of being stored on a file host.
            server.route(path, (f, r) -> new MockResponse().setHeader("Content-Type", "image/jpeg").setBody(new Buffer().write(image)));
            profile(user.uid).headIconUrl = server.url(path);
            Map<String, Object> reply = StandInServer.ok(null);
            reply.put("fileUrl", profile(user.uid).headIconUrl);
            return reply;
        });
        server.route("platform/sms/send", (form, request) -> {
            String phone = form.get("phone");
            if (phone == null || !phone.matches("1\\d{10}")) return StandInServer.fail("手机号格式不对");
            String code = String.valueOf(100000 + random.nextInt(900000));
            codes.put(phone, code);
            // No SMS is sent: the code is only printed to standard output, where a test must read
            // it to pass checkTel or bindTel, and each send replaces that phone's earlier code.
            System.out.println("SMS to " + phone + ": " + code);
            return StandInServer.ok(null);
        });
        server.route("platform/user/checkTel", (form, request) -> {
            UserRoutes.User user = user(form);
            if (user == null) return StandInServer.fail("请重新登录");
            if (!user.phone.equals(form.get("phone")) || !codeOk(form)) return StandInServer.fail("验证码错误");
            return StandInServer.ok(null);
        });
        server.route("platform/user/bindTel", (form, request) -> {
            UserRoutes.User user = user(form);
            if (user == null) return StandInServer.fail("请重新登录");
            if (!codeOk(form)) return StandInServer.fail("验证码错误");
            user.phone = form.get("phone");
            return StandInServer.ok(null);
        });
        server.route("platform/user/updateUsername", (form, request) -> {
            UserRoutes.User user = user(form);
            if (user == null) return StandInServer.fail("请重新登录");
            if (profile(user.uid).usernameChanged) return StandInServer.fail("用户名只能修改一次");
            if (!UserRoutes.rename(user, form.get("username"))) return StandInServer.fail("用户名已存在");
            profile(user.uid).usernameChanged = true;
            return StandInServer.ok(null);
        });
        server.route("platform/user/updatePwd", (form, request) -> {
            UserRoutes.User user = user(form);
            if (user == null) return StandInServer.fail("请重新登录");
            if (!user.password.equals(form.get("oldPwd"))) return StandInServer.fail("原密码错误");
            user.password = form.get("newPwd");
            return StandInServer.ok(null);
        });
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String text = new String(body, java.nio.charset.StandardCharsets.ISO_8859_1);
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) continue;
            String value = part.substring(head + 4, part.length() - 2);
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), value.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
