/*
 * Two paths are tested. Pad opens a keypad through the running app: it calls SecurePadPlugin's
 * openPad, takes the activity-for-result that the call started and builds
 * ESSecureKeypadBtnActivity from its intent. After done or cancel, Pad hands the activity's result
 * back to the app and returns the script the plugin queued for the page. The other tests build
 * ESSecureKeypadActivity, ESEditText or KeypadIntegrator directly. type() presses character keys
 * with a touch down and up, keyView() finds control keys, and idle() runs the main looper after
 * each press so posted work finishes.
 */
package kr.co.zalvevik.eversafe.keypad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.zenvotro.checkexpertplus.AppStart;
import com.zenvotro.checkexpertplus.CordovaApp;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;

import kr.co.zalvevik.eversafe.keypad.activity.ESSecureKeypadActivity;
import kr.co.zalvevik.eversafe.keypad.activity.ESSecureKeypadBtnActivity;
import kr.co.zalvevik.eversafe.keypad.integrator.KeypadIntegrator;
import kr.co.zalvevik.eversafe.keypad.integrator.KeypadMessage;
import kr.co.zalvevik.eversafe.keypad.params.ESEditTextParams;
import kr.co.zalvevik.eversafe.keypad.params.ESKeypadParams;
import kr.co.zalvevik.eversafe.keypad.widget.AbstractKeypadCore;
import kr.co.zalvevik.eversafe.keypad.widget.ESEditText;
import kr.co.zalvevik.eversafe.keypad.widget.ESKeyView;
import kr.co.zalvevik.eversafe.keypad.widget.NumericKeypadView;
import kr.co.zalvevik.eversafe.keypad.widget.QwertyKeypadView;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESKeyTypes;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESSecureKeypadResult;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The secure keypad: SecurePadPlugin's actions in the running app, the keypad screens by their
 * intents, ESEditText with its keypad views, KeypadIntegrator, and the length limits.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SecureKeypadTest {
    /**
     * The key is given both to setEncryptMethodWithKey and to Decoder; a Decoder with a different
     * key must give null for the same cipher.
     */
    private static final String SEED_KEY = "MDEyMzQ1Njc4OWFiY2RlZg==";

    @Test
    public void openPadSeedReturnsCipherThatCipherToTextDecrypts() throws Exception {
        // org.json accepts the single quotes and unquoted keys in these option strings.
        Pad pad = Pad.open("{padType:'number', encryptMethod:'seed', title:'PIN'}");
        // The number pad is started with request code 2; the alpha_u pad in the next test uses 1.
        assertEquals(2, pad.request.requestCode);
        // The keypad window carries FLAG_SECURE.
        assertTrue((pad.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertTrue(AppStart.texts(pad.activity.getWindow().getDecorView()).contains("PIN"));
        assertTrue(pad.keypad() instanceof NumericKeypadView);
        type(pad.keypad(), "1357");
        String js = pad.done();
        // The regex takes the cipher out of padWorkDone('1', cipher, '4'), where '4' is the count
        // of four typed digits. When nothing matches, replaceAll returns the script unchanged,
        // which the assertNotEquals catches.
        String cipher = js.replaceAll(".*padWorkDone\\('1', '([^']*)', '4'\\).*", "$1");
        assertNotEquals(js, cipher);

        // cipherToText returns the plain text as a string; cipherToText2 returns it as an
        // ArrayBuffer whose message is Base64 of the ASCII bytes.
        assertEquals("1357", pad.exec("cipherToText", cipher).getStrMessage());
        PluginResult bytes = pad.exec("cipherToText2", cipher);
        assertEquals(PluginResult.MESSAGE_TYPE_ARRAYBUFFER, bytes.getMessageType());
        assertEquals("1357", new String(android.util.Base64.decode(bytes.getMessage(), 0), StandardCharsets.US_ASCII));
        // a cipher that does not decrypt gives no text
        assertNull(pad.exec("cipherToText", "AAAA" + cipher).getStrMessage());
        assertNotEquals(PluginResult.MESSAGE_TYPE_ARRAYBUFFER, pad.exec("cipherToText2", "xyz").getMessageType());
    }

    @Test
    public void openPadRsaUsesTheKeyFromSetSecureKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // The public key is wrapped as PEM, with MIME Base64 lines between the header and footer.
        String pem = "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder().encodeToString(pair.getPublic().getEncoded()) + "\n-----END PUBLIC KEY-----";
        CordovaApp app = AppStart.create();
        // setSecureKey must run before openPad; it is called without a callback context.
        AppStart.plugin(app, "SecurePadPlugin").execute("setSecureKey", new JSONArray().put(pem), null);
        Pad pad = Pad.open(app, "{padType:'alpha_u', maxLength:8}");
        assertEquals(1, pad.request.requestCode);
        assertTrue(pad.keypad() instanceof QwertyKeypadView);
        type(pad.keypad(), "k2");
        // Shift changes the key array, so idle() lets the pad update before Q is looked up; type()
        // reads the array again for every character.
        pad.keypad(ESKeyTypes.Shift).performClick();
        idle();
        type(pad.keypad(), "Q");
        String js = pad.done();
        // '3' is the count of the three characters k, 2 and Q.
        String cipher = js.replaceAll(".*padWorkDone\\('1', '([^']*)', '3'\\).*", "$1");
        // Decrypting with the private key under RSA/ECB/PKCS1Padding must give back the UTF-8
        // text.
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertEquals("k2Q", new String(rsa.doFinal(Base64.getDecoder().decode(cipher)), StandardCharsets.UTF_8));
    }

    @Test
    public void minLengthKeepsThePadOpenAndMaxLengthStopsInput() throws Exception {
        Pad pad = Pad.open("{padType:'number', encryptMethod:'seed', minLength:4, maxLength:5}");
        // Three digits are below minLength 4.
        type(pad.keypad(), "123");
        pad.activity.findViewById(R.id.es_done_btn).performClick();
        assertFalse(pad.activity.isFinishing());
        // The pad stays open and shows this toast, with its trailing space.
        assertEquals("4글자 이상 입력하세요 ", ShadowToast.getTextOfLatestToast());
        type(pad.keypad(), "4567");
        // 123 followed by 4567 is seven presses, but maxLength 5 stops input after 12345, so the
        // reported count is 5.
        assertTrue(pad.done().contains("', '5')"));
    }

    @Test
    public void cancelSendsCodeThreeWithNoCipher() throws Exception {
        Pad pad = Pad.open("{padType:'alpha_l', encryptMethod:'seed'}");
        type(pad.keypad(), "ab");
        pad.activity.findViewById(R.id.es_cancel_btn).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pad.activity).getResultCode());
        // Cancel sends code 3, an empty cipher and count 0, even though two letters were typed.
        assertTrue(pad.deliver().contains("SecurePadManager.padWorkDone('3', '', '0')"));
    }

    @Test
    public void aRecreatedPadKeepsItsSettingsAndStillAnswersThePage() throws Exception {
        Pad pad = new Pad();
        pad.app = AppStart.create();
        pad.plugin = AppStart.plugin(pad.app, "SecurePadPlugin");
        // These are the same steps as Pad.open, except that the screen is recreated before it is
        // used.
        pad.plugin.execute("openPad", new JSONArray().put(new JSONObject("{padType:'number', encryptMethod:'seed', title:'PIN'}")), null);
        idle();
        pad.request = shadowOf(pad.app).getNextStartedActivityForResult();
        // Android recreates the screen, as on a rotation
        pad.activity = Robolectric.buildActivity(ESSecureKeypadBtnActivity.class, pad.request.intent).setup().recreate().get();
        assertTrue(AppStart.texts(pad.activity.getWindow().getDecorView()).contains("PIN"));
        type(pad.keypad(), "2468");
        String cipher = pad.done().replaceAll(".*padWorkDone\\('1', '([^']*)', '4'\\).*", "$1");
        assertEquals("2468", pad.exec("cipherToText", cipher).getStrMessage());
    }

    @Test
    public void secureKeypadActivityReturnsTheResultOnDone() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ESEditTextParams params = new ESEditTextParams.Builder().setTitle("Password")
                .setEncryptMethodWithKey(ESKeypadParams.EncryptMethod.e_seed, SEED_KEY).setKeyMagnifier(true).build();
        Activity activity = Robolectric.buildActivity(ESSecureKeypadActivity.class,
                ESSecureKeypadActivity.makeIntent(caller, params)).setup().get();
        // No keypad type is set in these params, and the screen shows a QwertyKeypadView.
        AbstractKeypadCore keypad = find(activity.getWindow().getDecorView(), QwertyKeypadView.class);
        type(keypad, "z9");
        // the Toggle key turns the pad to symbols
        keyView(keypad, ESKeyTypes.Toggle).performClick();
        idle();
        type(keypad, "?");
        // Here the pad's own Done key ends the activity, instead of the es_done_btn button used by
        // the plugin screen.
        keyView(keypad, ESKeyTypes.Done).performClick();
        assertTrue(activity.isFinishing());
        ESSecureKeypadResult result = ESSecureKeypadActivity.getResult(shadowOf(activity).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(3, result.getEnteredCharacters());
        assertEquals("z9?", result.getPlainText());
        // No third-party encoding was set, so that string is null.
        assertNull(result.getThirdPartyEncodedString());
        assertEquals("z9?", new Decoder(ESKeypadParams.EncryptMethod.e_seed, SEED_KEY)
                .getPlainTextForEncryptedString(result.getEncryptedString()));
        assertNull(new Decoder(ESKeypadParams.EncryptMethod.e_seed, "MTIzNDU2Nzg5MDEyMzQ1Ng==")
                .getPlainTextForEncryptedString(result.getEncryptedString()));
    }

    @Test
    public void esEditTextShowsItsKeypadViewsAndMasksTheInput() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout target = new FrameLayout(activity);
        FrameLayout mag = new FrameLayout(activity);
        ESEditText numeric = new ESEditText(activity);
        ESEditText qwerty = new ESEditText(activity);
        root.addView(numeric);
        root.addView(qwerty);
        // The keypad appears in target (480 × 300); mag, added over the content at 480 × 800,
        // receives the key magnifier.
        root.addView(target, new LinearLayout.LayoutParams(480, 300));
        activity.setContentView(root);
        activity.addContentView(mag, new ViewGroup.LayoutParams(480, 800));
        List<String> lengths = new ArrayList<>();
        // Records the plain text at each length change, so the list shows the text after every key
        // press.
        ESEditText.OnKeypadListener listener = new ESEditText.OnKeypadListener() {
            public void secureKeypadCancel() {
            }

            public void secureKeypadDone(ESEditText v) {
            }

            public void secureKeypadTextLengthChanged(ESEditText v) {
                lengths.add(v.getSecureKeypadResult().getPlainText());
            }
        };
        numeric.init(new ESEditTextParams.Builder().setKeypadType(ESKeypadParams.KeypadType.e_numeric_line)
                .setTargetLayout(target).setKeyMagnifier(true).setKeyMagLayout(mag).setOnKeypadListener(listener).build());
        // The qwerty field sets no keypad type and a maximum of 4 characters, and shares target
        // with the numeric field.
        qwerty.init(new ESEditTextParams.Builder().setTargetLayout(target).setMaxInputLength(4).build());

        numeric.showSecureKeypad();
        assertTrue(target.getChildAt(0) instanceof NumericKeypadView);
        type(numeric.getKeypadView(), "90");
        // With the magnifier on, a key press puts one view into mag.
        assertEquals(1, mag.getChildCount());
        assertEquals("90", numeric.getSecureKeypadResult().getPlainText());
        // The field shows one asterisk per entered character.
        assertTrue(AppStart.texts(numeric).contains("**"));
        keyView(numeric.getKeypadView(), ESKeyTypes.BackSpace).performClick();
        idle();
        assertEquals("9", numeric.getSecureKeypadResult().getPlainText());
        // The list holds 9 and 90 from typing and 9 from the backspace; the clear below happens
        // after this check.
        assertEquals("[9, 90, 9]", lengths.toString());
        numeric.clear();
        idle();
        assertEquals(0, numeric.getSecureKeypadResult().getEnteredCharacters());

        qwerty.showSecureKeypad();
        assertTrue(target.getChildAt(0) instanceof QwertyKeypadView);
        // Showing the qwerty pad replaces the numeric one, so target keeps a single child.
        assertEquals(1, target.getChildCount());
        type(qwerty.getKeypadView(), "p");
        keyView(qwerty.getKeypadView(), ESKeyTypes.Space).performClick();
        type(qwerty.getKeypadView(), "0x");
        type(qwerty.getKeypadView(), "y");
        // p, space, 0 and x fill the four allowed characters, so the y is dropped.
        assertEquals("p 0x", qwerty.getSecureKeypadResult().getPlainText());
    }

    @Test
    public void keypadIntegratorStartsTheKeypadScreenWithTheMessage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KeypadMessage message = new KeypadMessage();
        // With setAnimatedOnStart(false), the started intent carries FLAG_ACTIVITY_NO_ANIMATION;
        // request code 7 goes both to the start and into the message.
        message.setKeypadType(ESKeypadParams.KeypadType.e_numeric).setMax(6).setRequestCode(7).setAnimatedOnStart(false);
        new KeypadIntegrator().startActivityForResult(activity, message);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals(ESSecureKeypadActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue((started.intent.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
        // A KeypadMessage rebuilt from the intent still carries request code 7.
        assertEquals(7, new KeypadMessage(started.intent).getRequestCode());
        Activity keypad = Robolectric.buildActivity(ESSecureKeypadActivity.class, started.intent).setup().get();
        assertNotNull(find(keypad.getWindow().getDecorView(), NumericKeypadView.class));
    }

    /** An openPad call in the running app, and the keypad screen it starts. */
    private static final class Pad {
        CordovaApp app;
        CordovaPlugin plugin;
        org.robolectric.shadows.ShadowActivity.IntentForResult request;
        ESSecureKeypadBtnActivity activity;

        static Pad open(String json) throws Exception {
            return open(AppStart.create(), json);
        }

        static Pad open(CordovaApp app, String json) throws Exception {
            Pad pad = new Pad();
            pad.app = app;
            pad.plugin = AppStart.plugin(app, "SecurePadPlugin");
            pad.plugin.execute("openPad", new JSONArray().put(new JSONObject(json)), null);
            // Runs posted main-thread work so the plugin's activity start is recorded before it is
            // read.
            idle();
            pad.request = shadowOf(app).getNextStartedActivityForResult();
            pad.activity = Robolectric.buildActivity(ESSecureKeypadBtnActivity.class, pad.request.intent).setup().get();
            return pad;
        }

        AbstractKeypadCore keypad() {
            // The keypad view is the first child of es_keypad_layout.
            return (AbstractKeypadCore) ((ViewGroup) activity.findViewById(R.id.es_keypad_layout)).getChildAt(0);
        }

        ESKeyView keypad(ESKeyTypes type) {
            return keyView(keypad(), type);
        }

        PluginResult exec(String action, String arg) throws Exception {
            AppStart.Results results = new AppStart.Results(AppStart.webView(app));
            plugin.execute(action, new JSONArray().put(arg), results);
            // Only the first result the plugin sent is returned.
            return results.results.get(0);
        }

        /** Taps done and hands the keypad's result back to the app; returns the JavaScript sent. */
        String done() throws Exception {
            activity.findViewById(R.id.es_done_btn).performClick();
            assertTrue(activity.isFinishing());
            return deliver();
        }

        String deliver() throws Exception {
            NativeToJsMessageQueue queue = field(AppStart.webView(app), "nativeToJsMessageQueue");
            // A no-op bridge mode is appended and selected, at the last index of bridgeModes, so
            // that queued script is not passed on to the page and can be popped here.
            queue.addBridgeMode(new NativeToJsMessageQueue.NoOpBridgeMode());
            queue.setBridgeMode(((List<?>) field(queue, "bridgeModes")).size() - 1);
            // Delivers the keypad's result code and intent to the app as the answer to the
            // original request, which is how the plugin gets its result.
            shadowOf(app).receiveResult(request.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            // Returns the encoded messages now in the queue, which hold the padWorkDone call.
            return queue.popAndEncode(false);
        }
    }

    /** Taps the letter keys of the characters, as a finger does (down, up). */
    static void type(AbstractKeypadCore keypad, String chars) throws Exception {
        SecureKeypad secure = field(keypad, "secureKeypad");
        for (char c : chars.toCharArray()) {
            // The key array is read again for every character because Shift and Toggle replace it.
            Key[][] keys = secure.getKeyArray();
            View key = null;
            for (int i = 0; i < keys.length; i++) {
                for (int j = 0; j < keys[i].length; j++) {
                    // Control keys are skipped, and the last matching key in array order wins. Key
                    // array row i, column j is the same as TableRow i, child j.
                    if (!keys[i][j].isControlKey && KeyCodeMap.getKeyValue(keys[i][j].keycode) == c) {
                        key = ((TableRow) keypad.getChildAt(i)).getChildAt(j);
                    }
                }
            }
            assertNotNull("key " + c, key);
            long now = SystemClock.uptimeMillis();
            // The touch is at (5, 5) in the key's own coordinates, with down and up sent at the
            // same time, as a tap.
            key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
            idle();
        }
    }

    static ESKeyView keyView(AbstractKeypadCore keypad, ESKeyTypes type) {
        for (int i = 0; i < keypad.getChildCount(); i++) {
            TableRow row = (TableRow) keypad.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                // Every row child is cast to ESKeyView; the first key of the type in row order is
                // returned, and none raises an AssertionError.
                if (((ESKeyView) row.getChildAt(j)).getKeyType() == type) {
                    return (ESKeyView) row.getChildAt(j);
                }
            }
        }
        throw new AssertionError("no " + type + " key");
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The search is depth first and the first match wins, including the view itself; null
        // means none was found.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void idle() {
        // Runs every task that is due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        // Walks up from the runtime class, and the first class declaring the name supplies the
        // field. Because the cast is unchecked, a wrong T fails at the caller with
        // ClassCastException.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
