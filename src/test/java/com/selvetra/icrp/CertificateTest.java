/*
 * Passes certificates through KSICRProtocol against a local IcrpRelay. An importer registers with
 * the relay and gets a 12-digit number, an exporter sends to that number, and the importer then
 * collects the certificate and key. Other tests cover the plugin's getSignedData action, a hashed
 * export carrying the km pair, and relay and network failures returned as codes. Each test gets a
 * fresh relay, and tearDown stops it and clears the static hashFlag.
 */
package com.selvetra.icrp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selvetra.ks.KSCertificate;
import com.selvetra.ks.KSCertificateManager;
import com.zenvotro.checkexpertplus.AppStart;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.util.Hashtable;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.IcrpRelay;

/** CertificatePlugin's action, and certificates passed by KSICRProtocol through the relay stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CertificateTest {
    private static final String HOST = "127.0.0.1";
    private IcrpRelay relay;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        relay = new IcrpRelay();
    }

    @After
    public void tearDown() throws Exception {
        relay.stop();
        BaseProtocol.hashFlag = false;
    }

    private static byte[] data(String name) throws Exception {
        try (InputStream in = CertificateTest.class.getResourceAsStream("/icrp/" + name)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void getSignedDataAnswersTheFourthArgument() throws Exception {
        CordovaPlugin plugin = AppStart.plugin(AppStart.create(), "CertificatePlugin");
        AppStart.Results results = new AppStart.Results(plugin.webView);
        assertTrue(plugin.execute("getSignedData", new JSONArray("[\"a\",\"b\",\"c\",\"signed\"]"), results));
        // The first result the plugin sends carries the fourth argument unchanged.
        assertEquals("signed", results.results.get(0).getStrMessage());
    }

    @Test
    public void certificateGoesFromExportToImport() throws Exception {
        byte[] cert = data("signCert.der");
        byte[] key = data("signPri.key");
        KSICRProtocol exporter = new KSICRProtocol(HOST, relay.port());
        // The exporter stores the pair under the alias "hong", and getCert and getKey read it back
        // under that alias.
        assertTrue(exporter.saveCertAndKey("hong", cert, key, ctx));

        KSICRProtocol importer = new KSICRProtocol(HOST, relay.port());
        Hashtable<String, Object> waiting = importer.import1();
        // SC101 means the import is waiting. Its RANDOMNUMBER is what an exporter must quote.
        assertEquals("SC101", waiting.get("CODE"));
        String number = (String) waiting.get("RANDOMNUMBER");
        assertTrue(number.matches("\\d{12}"));

        // SC301 acknowledges an export sent to a waiting number.
        assertEquals("SC301", exporter.export1(exporter.getCert("hong"), exporter.getKey("hong"), number).get("CODE"));
        Hashtable<String, Object> imported = importer.import2();
        assertEquals("SC201", imported.get("CODE"));
        assertArrayEquals(cert, (byte[]) imported.get("CERT"));
        // The import returns byte-for-byte the certificate and key that were exported.
        assertArrayEquals(key, (byte[]) imported.get("KEY"));

        assertTrue(importer.saveCertAndKey((byte[]) imported.get("CERT"), (byte[]) imported.get("KEY"), ctx));
        // The saved folder is named after the certificate's subject, under NPKI/USER in the app's
        // files directory.
        File saved = new File(ctx.getFilesDir(), "NPKI/USER/CN=hong gildong,O=TestCA,C=KR/signPri.key");
        assertArrayEquals(key, java.nio.file.Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void hashedExportCarriesTheKmPair() throws Exception {
        byte[] kmCert = data("kmCert.der");
        byte[] kmKey = data("kmPri.key");
        // Stores both the sign pair and the km pair, so export2 can find them from the
        // certificate's subject alone.
        assertTrue(KSCertificateManager.saveCertAndKey_Sign_Km(data("signCert.der"), data("signPri.key"), kmCert, kmKey, ctx));
        KSICRProtocol importer = new KSICRProtocol(HOST, relay.port());
        String number = (String) importer.import1().get("RANDOMNUMBER");

        KSICRProtocol exporter = new KSICRProtocol(HOST, relay.port(), null, true);
        KSCertificate certificate = new KSCertificate("CN=hong gildong,O=TestCA,C=KR");
        assertEquals("SC301", exporter.export2(certificate, number).get("CODE"));
        Hashtable<String, Object> imported = importer.import2();
        // SC203, unlike SC201, comes with KMCERT and KMKEY.
        assertEquals("SC203", imported.get("CODE"));
        assertArrayEquals(kmCert, (byte[]) imported.get("KMCERT"));
        assertArrayEquals(kmKey, (byte[]) imported.get("KMKEY"));
    }

    @Test
    public void relayAndNetworkErrorsComeBackAsCodes() throws Exception {
        KSICRProtocol importer = new KSICRProtocol(HOST, relay.port());
        String number = (String) importer.import1().get("RANDOMNUMBER");
        Hashtable<String, Object> early = importer.import2();
        // Collecting before any export gives ER201 and no certificate.
        assertEquals("ER201", early.get("CODE"));
        assertFalse(early.containsKey("CERT"));
        // Appending "0" makes a 13-digit number that matches no waiting import, so the export gets
        // ER301.
        assertEquals("ER301", importer.export1(data("signCert.der"), data("signPri.key"), number + "0").get("CODE"));

        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // Binding to port 0 picks a free port, and closing it leaves nothing listening there. The
        // failed connection comes back as NT110 rather than as an exception.
        assertEquals("NT110", new KSICRProtocol(HOST, closed.getLocalPort()).import1().get("CODE"));
    }
}
