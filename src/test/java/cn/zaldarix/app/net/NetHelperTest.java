package cn.zaldarix.app.net;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.tools.EncryptToken;
import cn.zaldarix.standin.StandInServer;
import feezu.wcz_lib.util.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetHelperTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Unlike the order tests, nothing signs in here; each test calls Backend.signIn itself
        // when it needs a session.
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fetchesTheSessionFirstThenSendsSignedParamsWithTheCookie() {
        Backend.signIn();
        List<String> log = server.log;
        // The log's first entry is the session URL, so the session is fetched before login or
        // anything else.
        assertTrue(log.get(0).startsWith(ApiUrls.sessionUrl));
        String login = server.calls(ApiUrls.login).get(0);
        assertTrue(login.contains("comCode=WZC00001"));
        assertTrue(login.contains("lang="));
        // validateToken signs every other field, joined as the app joins them
        Map<String, String> sent = new HashMap<>();
        // Splits on & and on the first = of each pair; a repeated key keeps its last value.
        for (String kv : login.substring(login.indexOf('?') + 1).split("&")) {
            sent.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        }
        // The token is removed, so the map holds only the signed fields.
        String token = sent.remove("validateToken");
        // Recomputes the signature by joining the remaining pairs and encrypting them, which must
        // equal what was sent.
        assertEquals(EncryptToken.getInstance().encrypt(feezu.wcz_lib.util.StringUtil.join(sent, "&")), token);
        assertTrue(JsonObjectPostRequest.sharedCookie.startsWith("JSESSIONID="));
    }

    @Test
    public void anExpiredSessionLogsInAgainWithTheStoredTokenAndReplays() {
        Backend.signIn();
        String oldToken = Preferences.getString(RuntimeEnvironment.getApplication(), "user_login_token", "");
        // Replies with the session's user phone, so a correct answer proves the replay ran signed
        // in.
        server.route("/user/whoami", call -> call.user().phone);
        server.expireSessions();

        // A one-element array because the anonymous callback can only write through an effectively
        // final reference.
        final String[] data = new String[1];
        NetHelper.get(RuntimeEnvironment.getApplication(), "/user/whoami", null, new SimpleCallback() {
            @Override
            public void onSuccess(String d) {
                data[0] = d;
            }
        });
        Backend.waitUntil(() -> data[0] != null);
        assertEquals(Backend.PHONE, data[0]);
        assertEquals(1, server.calls(ApiUrls.loginTokenUrl).size());
        // Two calls: the first hits the expired session, and the second is the replay after
        // re-login.
        assertEquals(2, server.calls("/user/whoami").size());
        String newToken = Preferences.getString(RuntimeEnvironment.getApplication(), "user_login_token", "");
        // Re-login stored a new non-empty token replacing the old one.
        assertTrue(!newToken.isEmpty() && !newToken.equals(oldToken));
    }

    @Test
    public void anUploadOnAnExpiredSessionIsReplayedAsAnUpload() throws Exception {
        Backend.signIn();
        // Echoes the phone and the uploaded file keys, e.g. "PHONE [pic:head123.png]".
        server.route("/user/upload", call -> call.user().phone + " " + call.files.keySet());
        server.expireSessions();
        File pic = File.createTempFile("head", ".png");
        Files.write(pic.toPath(), new byte[]{1, 2, 3});
        Map<String, Object> params = new HashMap<>();
        params.put("pic", pic);

        final String[] data = new String[1];
        NetHelper.uploadFiles(RuntimeEnvironment.getApplication(), "/user/upload", params, new SimpleCallback() {
            @Override
            public void onSuccess(String d) {
                data[0] = d;
            }
        });
        Backend.waitUntil(() -> data[0] != null);
        assertEquals(Backend.PHONE + " [pic:" + pic.getName() + "]", data[0]);
        // One token login, and the reply above proves the file went again under "pic".
        assertEquals(1, server.calls(ApiUrls.loginTokenUrl).size());
    }

    @Test
    public void aServerFailureReachesOnErrorWithItsCodeAndMessage() {
        server.route("/order/broken", call -> {
            // Fail carries the code and message that NetHelper should hand to onError unchanged.
            throw new StandInServer.Fail("ec0003", "系统错误，请稍后重试！");
        });
        final String[] err = new String[2];
        NetHelper.get(RuntimeEnvironment.getApplication(), "/order/broken", null, new SimpleCallback() {
            @Override
            public void onError(String code, String msg) {
                err[0] = code;
                err[1] = msg;
            }
        });
        Backend.waitUntil(() -> err[0] != null);
        assertEquals("ec0003", err[0]);
        assertEquals("系统错误，请稍后重试！", err[1]);
    }
}
