// Stand-in for the network test SDK's NTP client: a plain SNTP query over UDP. The system property
// "ntp.server" ("host:port") overrides the server, so that tests and tries can point it at this machine.
package com.startapp.networkTest.e;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public final class a {
    /** Seconds from 1900 (NTP's era) to 1970. */
    private static final long EPOCH_OFFSET = 2208988800L;

    private long a;

    /**
     * Asks the server for the time.
     *
     * @return Whether a time was got; a() then gives it.
     */
    public final boolean a(String host) {
        String server = System.getProperty("ntp.server", host + ":123");
        int colon = server.lastIndexOf(':');
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(5000);
            byte[] request = new byte[48];
            request[0] = 0x1B; // version 3, client mode
            socket.send(new DatagramPacket(request, 48, InetAddress.getByName(server.substring(0, colon)),
                    Integer.parseInt(server.substring(colon + 1))));
            long sent = System.nanoTime();
            byte[] reply = new byte[48];
            socket.receive(new DatagramPacket(reply, 48));
            long roundTrip = (System.nanoTime() - sent) / 1000000L;
            long received = read(reply, 32);
            long transmitted = read(reply, 40);
            if ((reply[0] & 7) != 4 || transmitted == 0) {
                return false;
            }
            // The reply took half of the time that the server did not hold it
            a = transmitted + Math.max(0, roundTrip - (transmitted - received)) / 2;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The time got by the last successful query, in millis since 1970.
     */
    public final long a() {
        return a;
    }

    /**
     * Reads an NTP timestamp (seconds since 1900 and a 32-bit fraction) as millis since 1970.
     */
    private static long read(byte[] buffer, int offset) {
        long seconds = 0;
        long fraction = 0;
        for (int i = 0; i < 4; i++) {
            seconds = seconds << 8 | (buffer[offset + i] & 0xFF);
            fraction = fraction << 8 | (buffer[offset + 4 + i] & 0xFF);
        }
        return seconds == 0 && fraction == 0 ? 0 : (seconds - EPOCH_OFFSET) * 1000L + (fraction * 1000L >> 32);
    }
}
