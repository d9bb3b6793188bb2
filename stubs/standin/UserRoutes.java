// Stand-in for the user server: the accounts in memory and the login route.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class UserRoutes {

    public static class User {
        public long uid;
        public String username;
        public String password;
        public String token;
        public String nickname;
        public String phone = "";
        public String avatar = "1";
    }

    private static final Map<String, User> users = new ConcurrentHashMap<>();
    private static final AtomicLong lastUid = new AtomicLong(10000);

    /** Makes an account with a fresh uid and token; a name already taken gives that account. */
    public static User add(String username, String password) {
        User user = users.get(username);
        if (user == null) {
            user = new User();
            user.uid = lastUid.incrementAndGet();
            user.username = username;
            user.password = password;
            user.token = UUID.randomUUID().toString().replace("-", "");
            user.nickname = username;
            users.put(username, user);
        }
        return user;
    }

    public static User byToken(String token) {
        for (User user : users.values()) {
            if (user.token.equals(token)) return user;
        }
        return null;
    }

    /** Gives the account a new user name; false when the name is empty or taken. */
    public static synchronized boolean rename(User user, String username) {
        if (username == null || username.isEmpty() || users.containsKey(username)) return false;
        users.remove(user.username);
        user.username = username;
        users.put(username, user);
        return true;
    }

    /** The user as the SDK's beans read it. */
    public static Map<String, Object> content(User user) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("uid", user.uid);
        content.put("username", user.username);
        content.put("token", user.token);
        content.put("nickname", user.nickname);
        content.put("phone", user.phone);
        content.put("avatar", user.avatar);
        return content;
    }

    static void register(StandInServer server) {
        server.route("auth/user/login", (form, request) -> {
            User user = form.get("username") == null ? null : users.get(form.get("username"));
            if (user == null) return StandInServer.fail("账号不存在");
            if (!user.password.equals(form.get("password"))) return StandInServer.fail("密码错误");
            return StandInServer.ok(content(user));
        });
    }
}
