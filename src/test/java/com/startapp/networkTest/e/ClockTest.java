package com.startapp.networkTest.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import com.startapp.networkTest.c_2;
import com.startapp.networkTest.data.TimeInfo;
import com.startapp.networkTest.enums.TimeSources;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClockTest {
    /** The transmit time that the responder answers with, in millis since 1970. */
    private volatile long serverTime;

    /** An NTP responder on this machine: answers each request with serverTime. */
    private DatagramSocket startResponder() throws Exception {
        DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            try {
                while (true) {
                    DatagramPacket packet = new DatagramPacket(new byte[48], 48);
                    socket.receive(packet);
                    byte[] reply = new byte[48];
                    reply[0] = 0x1C; // version 3, server mode
                    reply[1] = 1;
                    long seconds = serverTime / 1000 + 2208988800L;
                    long fraction = (serverTime % 1000 << 32) / 1000;
                    for (int i = 0; i < 4; i++) {
                        for (int at : new int[] {32, 40}) {
                            reply[at + i] = (byte) (seconds >> 24 - 8 * i);
                            reply[at + 4 + i] = (byte) (fraction >> 24 - 8 * i);
                        }
                    }
                    socket.send(new DatagramPacket(reply, 48, packet.getSocketAddress()));
                }
            } catch (Exception closed) {
                // the test is over
            }
        });
        thread.setDaemon(true);
        thread.start();
        return socket;
    }

    /** Waits for the sync running on the clock's thread, then delivers its end on the main thread. */
    private static void finishSync() throws Exception {
        com.startapp.networkTest.threads.a.a().b().submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deviceThenNtpThenGpsTime() throws Exception {
        try (DatagramSocket responder = startResponder()) {
            System.setProperty("ntp.server", "127.0.0.1:" + responder.getLocalPort());
            // An implausible time (2001) is refused: the clock stays on device time
            serverTime = 1000000000000L;
            c_2.b();
            finishSync();
            TimeInfo info = b.a();
            assertEquals(TimeSources.Device, info.TimeSource);
            assertFalse(info.IsSynced);
            assertTrue(Math.abs(info.TimestampMillis - System.currentTimeMillis()) < 1000);

            // A retry comes only 30 s after start; a plausible time is taken
            serverTime = 2000000000123L;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            b.a();
            finishSync();
            info = b.a();
            assertEquals(TimeSources.NTP, info.TimeSource);
            assertTrue(info.IsSynced);
            assertEquals(2000000000123L, info.TimestampMillis, 1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(2000000002123L, b.b(), 1000);

            // A later GPS fix wins and runs on from its time
            Location fix = new Location("gps");
            fix.setTime(1900000000000L);
            c_2.b().a(fix);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            info = b.a();
            assertEquals(TimeSources.GPS, info.TimeSource);
            assertEquals(1900000005000L, info.TimestampMillis);
            assertEquals(1900000005000L, b.b());
        } finally {
            System.clearProperty("ntp.server");
        }
    }
}
