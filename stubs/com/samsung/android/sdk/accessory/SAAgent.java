/*
 * Stand-in for the Samsung accessory SDK's SAAgent, the service that a paired watch connects to. The
 * framework's part is done in-process: a SAPeerAgent asks for a connection, and on acceptance the
 * agent builds its socket class, open on the channels that the app's service profile (manifest
 * meta-data AccessoryServicesLocation, an xml resource) lists for this service.
 */
package com.samsung.android.sdk.accessory;

import android.app.Service;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public abstract class SAAgent extends Service {
    public static final int CONNECTION_SUCCESS = 0;
    public static final int CONNECTION_ALREADY_EXIST = 1029;
    public static final int ERROR_SERVICE_PROFILE = 2048;
    private final String name;
    private final Class<? extends SASocket> socketClass;

    protected SAAgent(String name, Class<? extends SASocket> socketClass) {
        this.name = name;
        this.socketClass = socketClass;
    }

    protected abstract void onAuthenticationResponse(SAPeerAgent peerAgent, SAAuthenticationToken token, int errorCode);

    protected abstract void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result);

    protected abstract void onServiceConnectionRequested(SAPeerAgent peerAgent);

    protected abstract void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result);

    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
        Log.e(name, errorMessage + " (" + errorCode + ")");
    }

    /** Opens a socket of the agent's socket class to the peer and reports it. */
    protected void acceptServiceConnectionRequest(SAPeerAgent peerAgent) {
        if (peerAgent.socket != null) {
            onServiceConnectionResponse(peerAgent, null, CONNECTION_ALREADY_EXIST);
            return;
        }
        try {
            SASocket socket = newSocket();
            socket.open(peerAgent, channels());
            peerAgent.socket = socket;
            onServiceConnectionResponse(peerAgent, socket, CONNECTION_SUCCESS);
        } catch (Exception e) {
            onError(peerAgent, "no service connection: " + e, ERROR_SERVICE_PROFILE);
        }
    }

    /** The socket class may be an inner class of the agent, built with the agent as its outer instance. */
    private SASocket newSocket() throws Exception {
        for (Constructor<?> c : socketClass.getDeclaredConstructors()) {
            Class<?>[] params = c.getParameterTypes();
            c.setAccessible(true);
            if (params.length == 0) {
                return (SASocket) c.newInstance();
            } else if (params.length == 1 && params[0].isInstance(this)) {
                return (SASocket) c.newInstance(this);
            }
        }
        throw new IllegalStateException(socketClass + " has no usable constructor");
    }

    /** The serviceChannel ids of the serviceProfile whose serviceImpl is this class. */
    private List<Integer> channels() throws Exception {
        String location = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("AccessoryServicesLocation");
        String file = location.substring(location.lastIndexOf('/') + 1, location.lastIndexOf('.'));
        XmlResourceParser xml = getResources().getXml(getResources().getIdentifier(file, "xml", getPackageName()));
        List<Integer> ids = new ArrayList<>();
        boolean mine = false;
        for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if ("serviceProfile".equals(xml.getName())) {
                mine = getClass().getName().equals(xml.getAttributeValue(null, "serviceImpl"));
            } else if (mine && "serviceChannel".equals(xml.getName())) {
                ids.add(Integer.parseInt(xml.getAttributeValue(null, "id")));
            }
        }
        xml.close();
        if (ids.isEmpty()) {
            throw new IllegalStateException("no service profile for " + getClass().getName() + " in " + location);
        }
        return ids;
    }
}
