/*
 * Stand-in for the Samsung accessory SDK's SASocket: a connection between an agent and a SAPeerAgent
 * (the watch), open on the channels of the service profile. send() hands the data to the peer.
 */
package com.samsung.android.sdk.accessory;

import java.io.IOException;
import java.util.List;

public abstract class SASocket {
    private SAPeerAgent peer;
    private List<Integer> channels;

    void open(SAPeerAgent peer, List<Integer> channels) {
        this.peer = peer;
        this.channels = channels;
    }

    public void send(int channelId, byte[] data) throws IOException {
        if (peer == null) {
            throw new IOException("socket not connected");
        }
        if (!channels.contains(channelId)) {
            throw new IOException("channel " + channelId + " is not in the service profile");
        }
        peer.deliver(channelId, data);
    }

    public abstract void onReceive(int channelId, byte[] data);

    protected abstract void onServiceConnectionLost(int reason);
}
