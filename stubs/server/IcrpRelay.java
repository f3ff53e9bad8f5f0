/*
 * Stand-in for the ICRP certificate relay server: on 127.0.0.1 it answers one packet per
 * connection, in BaseProtocol's framing, and hands a certificate from an export to an import.
 *   R1 [token]: registers an import waiting under the token's number: SC101.
 *   S1 [pin, cert+key] and S2 [pin, type, subject DN, certs+keys]: keeps the certificate for the
 *     import whose number is the pin, or hashes to it: SC301; ER301 when no import waits.
 *   R2 [token]: the kept certificate and key, SEED-encrypted with the token's key and IV: SC201, or
 *     SC203 with the KM pair (S2 types 1 and 3); ER201 while nothing was exported.
 */
package server;

import com.selvetra.icrp.BaseProtocol;
import com.selvetra.ks.KSUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IcrpRelay extends BaseProtocol {
    private final ServerSocket server;
    /** number of a waiting import -> {exported data, S2 type}, empty until the export */
    private final Map<String, byte[][]> imports = new ConcurrentHashMap<>();

    public IcrpRelay() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    byte[] header = new byte[HEADER_LEN];
                    in.readFully(header);
                    byte[] body = new byte[parseBodyLength(header)];
                    in.readFully(body);
                    String cmd = parseCommand(header);
                    socket.getOutputStream().write(packet(cmd, null, answer(cmd, body)));
                } catch (Exception e) {
                    // a broken request ends only its own connection
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    private byte[] answer(String cmd, byte[] body) throws Exception {
        if (cmd.startsWith("R")) {
            byte[] token = field(body, 0, 0);
            String number = new String(field(token, 0, 0));
            if (cmd.equals("R1")) {
                imports.put(number, new byte[2][]);
                return reply("SC101", "Waiting for the export.", null);
            }
            byte[][] kept = imports.get(number);
            if (kept == null || kept[0] == null) {
                return reply("ER201", "Nothing was exported for this number.", null);
            }
            imports.remove(number);
            byte[] data = KSUtil.seedCipher(true, field(token, 0, 1), field(token, 0, 2), kept[0]);
            boolean km = kept[1] != null && (kept[1][0] == '1' || kept[1][0] == '3');
            return reply(km ? "SC203" : "SC201", "The certificate is delivered.", data);
        }
        byte[] pin = field(body, 0, 0);
        for (Map.Entry<String, byte[][]> entry : imports.entrySet()) {
            byte[] number = entry.getKey().getBytes();
            if (Arrays.equals(pin, number) || Arrays.equals(pin, MessageDigest.getInstance("SHA-256").digest(number))) {
                boolean s2 = cmd.equals("S2");
                entry.getValue()[0] = field(body, 0, s2 ? 3 : 1);
                entry.getValue()[1] = s2 ? field(body, 0, 1) : null;
                return reply("SC301", "The certificate is kept for the import.", null);
            }
        }
        return reply("ER301", "No import waits for this number.", null);
    }

    private static byte[] reply(String code, String message, byte[] data) throws IOException {
        byte[] text = message.getBytes("UTF-8");
        byte[] fields = data == null ? fields(text) : fields(text, data);
        byte[] body = Arrays.copyOf(code.getBytes(), 5 + fields.length);
        System.arraycopy(fields, 0, body, 5, fields.length);
        return body;
    }
}
