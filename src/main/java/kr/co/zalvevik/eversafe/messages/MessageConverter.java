package kr.co.zalvevik.eversafe.messages;

import android.content.Context;

import java.util.ArrayList;

import kr.co.zalvevik.eversafe.EversafeThreat;
import kr.co.zalvevik.eversafe.antivirus.EversafeDashboardActivity.ChildPageType;

/**
 * Turns the engine's codes into the texts the user sees. With localLang the app's string
 * resources (which follow the device language) replace the SDK's own Korean texts.
 */
public class MessageConverter {
    private final Context context;
    private final boolean localLang;

    public MessageConverter(Context context, boolean localLang) {
        this.context = context;
        this.localLang = localLang;
    }

    private String resource(String name, String defaultText) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? defaultText : context.getString(id);
    }

    public String getResourceString(DefaultMessage message) {
        return localLang ? getResourceStringReflectMecro(message) : message.text;
    }

    /**
     * The app's string resource named after the message, looked up by name, or the SDK's text.
     */
    public String getResourceStringReflectMecro(DefaultMessage message) {
        return resource(message.name().toLowerCase(), message.text);
    }

    /**
     * "#01-902 Failed initialize module" gives "Failed initialize module (01-902)".
     */
    public String convertSessionErrorMessage(String code) {
        int space = code == null ? -1 : code.indexOf(' ');
        if (space < 2 || code.charAt(0) != '#') {
            return code;
        }
        return code.substring(space + 1) + " (" + code.substring(1, space) + ")";
    }

    /**
     * Gives each threat the text of the string es_threat_<id>, keeping its own text otherwise.
     */
    public void convertThreatsMessage(ArrayList<EversafeThreat> threats) {
        for (EversafeThreat threat : threats) {
            threat.setDetail(resource("es_threat_" + threat.getId(), threat.getDetail()));
        }
    }

    public String convertAVSubject(ChildPageType type) {
        return type.subject;
    }

    public String convertAVDescription(ChildPageType type) {
        return type.description;
    }
}
