/*
 * Stand-in for the push server (push-server.example, push.example): an HTTPS server on 127.0.0.1
 * with a self-signed certificate for 127.0.0.1 that keytool makes at start. It answers MPushHelper's JSON POSTs
 * (the path is the call's name) with {error_cd, error_msg, ...} and keeps what it is sent: tokens
 * by token uid, users with their mobile number and token uid, push on/off by token uid, and the
 * receipts of messages. It decrypts the fields that the app encrypts with the app's key (the
 * SHA-256 hex of the app id; AES-CBC, key its first 32 characters, IV its first 16, URL-safe
 * Base64), and a call that sends an ACCESS_TOKEN header must end it with that key.
 */
package server;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class PushServer {
    /** token uid -> token */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** user id -> {mobile number, token uid} */
    public final Map<String, String[]> users = new ConcurrentHashMap<>();
    /** token uid -> Y/N */
    public final Map<String, String> pushOnOff = new ConcurrentHashMap<>();
    /** message uids confirmed by markReceipt or checkReceive */
    public final Set<String> receipts = ConcurrentHashMap.newKeySet();
    /** its key and self-signed certificate, for a client that is to trust it */
    public final KeyStore keys;
    private final HttpsServer server;

    public PushServer(int port) throws Exception {
        char[] pass = "push-stand-in".toCharArray();
        File store = File.createTempFile("push-server", ".p12");
        store.delete();
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
                "-alias", "push", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", new String(pass)).inheritIO().start().waitFor();
        keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, pass);
        }
        store.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            String out;
            try (InputStream in = exchange.getRequestBody()) {
                out = answer(exchange.getRequestURI().getPath(), new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)),
                        exchange.getRequestHeaders().getFirst("ACCESS_TOKEN")).toString();
            } catch (Exception e) { // a field that does not decrypt with the app's key
                out = "{\"error_cd\":\"128\",\"error_msg\":\"세션이 유효하지 않습니다.\"}";
            }
            byte[] body = out.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
    }

    private JSONObject answer(String path, JSONObject in, String accessToken) throws Exception {
        String key = hex(MessageDigest.getInstance("SHA-256").digest(in.optString(in.has("app_cd") ? "app_cd" : "app_id").getBytes(StandardCharsets.UTF_8)));
        if (accessToken != null && !(accessToken.length() == 14 + key.length() && accessToken.endsWith(key))) {
            return error("135", "사용자 인증 오류입니다.");
        }
        JSONObject out = new JSONObject().put("error_cd", "0").put("error_msg", "Success.");
        switch (path) {
            case "/regToken": {
                String uid = in.optString("token_uid").isEmpty() ? "T" + (tokens.size() + 1) : decrypt(key, in.getString("token_uid"));
                tokens.put(uid, decrypt(key, in.getString("token")));
                return out.put("token_uid", uid);
            }
            case "/login":
            case "/regUser": {
                String uid = decrypt(key, in.getString("token_uid"));
                if (!tokens.containsKey(uid)) {
                    return error("10", "토큰이 존재하지 않습니다.");
                }
                String user = decrypt(key, in.getString("user_id"));
                String mobile = in.has("mobile_no") ? decrypt(key, in.getString("mobile_no")) : null;
                if (in.has("session_info")) {
                    decrypt(key, in.getString("session_info"));
                }
                String[] old = users.get(user);
                users.put(user, new String[] {mobile != null ? mobile : old != null ? old[0] : "", uid});
                return out;
            }
            case "/chgInfo": {
                decrypt(key, in.getString("session_info"));
                String[] user = users.get(decrypt(key, in.getString("user_id")));
                if (user == null || !user[0].equals(decrypt(key, in.getString("mobile_no")))) {
                    return error("603", "해당 정보를 찾을 수 없습니다.");
                }
                user[0] = decrypt(key, in.getString("new_mobile_no"));
                return out;
            }
            case "/setPushOnOff":
                pushOnOff.put(decrypt(key, in.getString("token_uid")), in.getString("enable_yn"));
                return out;
            case "/markReceipt":
                decrypt(key, in.getString("session_info"));
                receipts.add(decrypt(key, in.getString("message_uid")));
                return out;
            case "/checkReceive":
                receipts.add(in.getString("message_uid"));
                return out;
            default:
                return error("121", "요청 URL 요류 입니다.");
        }
    }

    private static JSONObject error(String code, String msg) throws Exception {
        return new JSONObject().put("error_cd", code).put("error_msg", msg);
    }

    private static String decrypt(String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.substring(0, 32).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(key.substring(0, 16).getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getUrlDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b & 0xFF));
        }
        return out.toString();
    }

    /** The base URL to give the app, for example https://127.0.0.1:40123. */
    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
