/*
 * Stand-in for the server that the page reaches through SocketPlugin (host and port come from the
 * page): on 127.0.0.1 it speaks NetWorker's framing, its length as 8 zero-padded digits, then the
 * bytes. The first frame of a connection is the app's key from keyInit (Base64 X.509 EC P-256
 * public key): it answers with its own, and derives the SEED key and IV as NetWorker does. Each
 * later frame is Base64 SEED cipher text (from encrypt), answered with its plain text.
 */
package server;

import com.selvetra.ks.KSUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.KeyAgreement;

public class SocketServer {
    private final ServerSocket server;

    public SocketServer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket)).start();
                } catch (IOException e) {
                    return;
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

    private void serve(Socket socket) {
        byte[] key = null;
        byte[] iv = null;
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] length = new byte[8];
            while (true) {
                in.readFully(length);
                byte[] frame = new byte[Integer.parseInt(new String(length))];
                in.readFully(frame);
                byte[] data = Base64.getDecoder().decode(frame);
                byte[] reply;
                if (key == null) {
                    KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
                    generator.initialize(new ECGenParameterSpec("secp256r1"));
                    KeyPair pair = generator.generateKeyPair();
                    KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
                    agreement.init(pair.getPrivate());
                    agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(data)), true);
                    byte[] secret = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
                    key = Arrays.copyOfRange(secret, 0, 16);
                    iv = Arrays.copyOfRange(secret, 16, 32);
                    reply = Base64.getEncoder().encode(pair.getPublic().getEncoded());
                } else {
                    reply = KSUtil.seedCipher(false, key, iv, data);
                }
                out.write(String.format("%08d", reply.length).getBytes());
                out.write(reply);
                out.flush();
            }
        } catch (Exception e) {
            // the app closed the connection, or sent what this server can't read: the connection ends
        }
    }
}
