// Stand-in for the SDK's servers (platform, user, message, pay, plugin pay, JFT pay): one okhttp MockWebServer, state in memory.
package standin;

import com.google.gson.Gson;
import com.torvenix.sdk.endpoints.ServerUrls;
import com.torvenix.sdk.utils.SignUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class StandInServer extends Dispatcher {

    /** Answers one route: the reply object is sent as JSON, a MockResponse as it is. */
    public interface Route {
        Object handle(Map<String, String> form, RecordedRequest request);
    }

    private static StandInServer instance;

    public final MockWebServer server = new MockWebServer();
    private final Map<String, Route> routes = new HashMap<>();
    /** Paths whose sign is not checked. */
    public final Set<String> unsigned = new HashSet<>();

    private StandInServer() {
        UserRoutes.register(this);
        PluginRoutes.register(this);
        UserCentreRoutes.register(this);
        MessageRoutes.register(this);
        PayRoutes.register(this);
        RecordRoutes.register(this);
        JftRoutes.register(this);
    }

    /** Starts the server once and points the SDK's base URLs at it. */
    public static synchronized StandInServer start() {
        if (instance == null) {
            instance = new StandInServer();
            instance.server.setDispatcher(instance);
            try {
                instance.server.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            instance.pointUrls();
        }
        return instance;
    }

    public String url(String path) {
        return server.url("/" + path).toString();
    }

    private void pointUrls() {
        ServerUrls.pageBaseUrl = url("page/");
        ServerUrls.bmdscUrl = ServerUrls.pageBaseUrl + "bmdsc/";
        ServerUrls.payUrl = url("pay/");
        ServerUrls.taurusUrl = url("taurus/");
        ServerUrls.authUrl = url("auth/");
        ServerUrls.platformUrl = url("platform/");
        ServerUrls.messageUrl = url("message/");
        JftRoutes.point(this);
    }

    /** Registers a handler for the path below the server's root, e.g. "auth/login". */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public static Map<String, Object> ok(Object content) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", 1);
        reply.put("msg", "成功");
        reply.put("content", content);
        return reply;
    }

    public static Map<String, Object> fail(String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", 0);
        reply.put("msg", msg);
        return reply;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath().substring(1);
        Route route = routes.get(path);
        // A route also answers the paths below it: the JFT servers take their data as the last segments.
        for (String p = path; route == null && p.contains("/"); ) {
            p = p.substring(0, p.lastIndexOf('/'));
            route = routes.get(p);
        }
        if (route == null) {
            return new MockResponse().setResponseCode(404);
        }
        Map<String, String> form = form(request);
        Object reply;
        if (form.containsKey("sign") && !unsigned.contains(path) && !SignUtils.sign(form).equals(form.get("sign"))) {
            reply = fail("签名错误");
        } else {
            reply = route.handle(form, request);
        }
        if (reply instanceof MockResponse) {
            return (MockResponse) reply;
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(new Gson().toJson(reply));
    }

    /** The query and form-encoded body parameters of a request. */
    public static Map<String, String> form(RecordedRequest request) {
        Map<String, String> form = new HashMap<>();
        for (String name : request.getRequestUrl().queryParameterNames()) {
            form.put(name, request.getRequestUrl().queryParameter(name));
        }
        String type = request.getHeader("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : request.getBody().readUtf8().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    try {
                        form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    } catch (Exception ignored) {
                        // a malformed pair is left out
                    }
                }
            }
        }
        return form;
    }
}
