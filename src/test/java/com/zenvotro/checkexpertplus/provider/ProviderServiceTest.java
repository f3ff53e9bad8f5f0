/*
 * Before each test, setup builds a three-row search table in bin/Assets/master.sqlite and two
 * watch groups in the MS_699 "Interest" preference. It then starts ProviderService through
 * Robolectric and connects the peer agent to it. Each test sends a request string on channel 111
 * and compares the reply text. Request 100 lists the group names, 11 followed by a group name
 * lists that group's items, and 200 followed by text searches the master table. The two malformed
 * requests, and a missing Interest preference, get fixed error strings.
 */
package com.zenvotro.checkexpertplus.provider;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.samsung.android.sdk.accessory.SAPeerAgent;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Gear provider as Android starts it, with the accessory SDK stand-in's peer (the watch) connected:
 * each request gets its reply on channel 111, computed from a master.sqlite made for the run.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SAPeerAgent watch = new SAPeerAgent();

    @Before
    public void connect() {
        File assets = new File(app.getFilesDir(), "bin/Assets");
        assets.mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(assets, "master.sqlite"), null);
        db.execSQL("CREATE TABLE search (market TEXT, scode TEXT, fname TEXT, sname TEXT)");
        for (String[] row : new String[][] {{"001", "005930", "삼성전자보통주", "삼성전자"}, {"002", "005935", "삼성전자우선주", "삼성전자우"},
                {"003", "000660", "SK하이닉스보통주", "SK하이닉스"}}) {
            db.execSQL("INSERT INTO search VALUES (?,?,?,?)", row);
        }
        db.close();
        // The group 관심1 holds three entries: stock 005930, code "29" on market 002, which the
        // expected reply lists as D2029 with type 3, and an empty code, which the reply leaves
        // out, so NumData is 2.
        app.getSharedPreferences("MS_699", 0).edit().putString("Interest",
                "[[\"관심1\",[[\"005930\",\"001\"],[\"29\",\"002\"],[\"\",\"001\"]]],[\"관심2\",[]]]").commit();
        // The database and the preference must be in place before the service connects, because
        // every reply is computed from them.
        watch.requestServiceConnection(Robolectric.setupService(ProviderService.class));
    }

    /**
     * Sends the request as bytes on channel 111 and waits up to 5000 ms for a reply on the same
     * channel; a null reply is passed on as null.
     */
    private String ask(String request) throws Exception {
        watch.send(111, request.getBytes());
        byte[] reply = watch.receive(111, 5000);
        return reply == null ? null : new String(reply);
    }

    @Test
    public void groupCodes() throws Exception {
        assertEquals("[\"관심1\",\"관심2\"]", ask("100"));
    }

    @Test
    public void groupItemsWithNamesAndTypes() throws Exception {
        assertEquals("{\"NumData\":2,\"InData\":[{\"Market\":\"N\",\"ItemCd\":\"005930\",\"MrktUtlztTy\":1},"
                + "{\"Market\":\"N\",\"ItemCd\":\"D2029\",\"MrktUtlztTy\":3}]}"
                + "&&{\"005930\":\"삼성전자보통주\",\"D2029\":\"코스피200\"}&&{\"005930\":1,\"D2029\":3}", ask("11관심1"));
    }

    @Test
    public void masterSearch() throws Exception {
        assertEquals("[{\"market\":\"001\",\"scode\":\"005930\",\"fname\":\"삼성전자보통주\",\"sname\":\"삼성전자\"}]", ask("200삼성"));
    }

    @Test
    public void malformedOrEmptyRequestsGetTheServiceErrorReply() throws Exception {
        assertEquals("invalid data", ask("99x"));
        assertEquals("invalid data", ask("ab"));
        app.getSharedPreferences("MS_699", 0).edit().remove("Interest").commit();
        assertEquals("데이터가 없습니다", ask("100"));
    }
}
