/*
 * Stand-in for the Samsung accessory SDK's SAPeerAgent: here it is the watch side itself. It asks an
 * agent for a service connection, sends requests on a channel and keeps the replies it is sent, per
 * channel, until they are taken with receive().
 */
package com.samsung.android.sdk.accessory;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SAPeerAgent {
    SASocket socket;
    private final Map<Integer, BlockingQueue<byte[]>> replies = new ConcurrentHashMap<>();

    /** Asks the agent for a service connection, as the watch does when it pairs. */
    public void requestServiceConnection(SAAgent agent) {
        agent.onServiceConnectionRequested(this);
    }

    /** Sends data to the agent's socket on a channel. */
    public void send(int channelId, byte[] data) throws IOException {
        if (socket == null) {
            throw new IOException("no service connection");
        }
        socket.onReceive(channelId, data);
    }

    /** The next data the agent sent on the channel, or null when none came within the time. */
    public byte[] receive(int channelId, long millis) throws InterruptedException {
        return queue(channelId).poll(millis, TimeUnit.MILLISECONDS);
    }

    void deliver(int channelId, byte[] data) {
        queue(channelId).add(data);
    }

    private BlockingQueue<byte[]> queue(int channelId) {
        return replies.computeIfAbsent(channelId, k -> new LinkedBlockingQueue<>());
    }
}
