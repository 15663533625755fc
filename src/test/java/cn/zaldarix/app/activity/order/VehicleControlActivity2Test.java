/*
 * Tests the car control screen in two modes. While the server is up, open, lock and horn go
 * through it, and the test reads the order's status and control log straight from the server state
 * it shares. With the server stopped, the screen falls back to the Bluetooth details it saved in
 * Preferences. It then talks to CarBox, a thread at the far end of Robolectric's shadow RFCOMM
 * socket that answers order and control frames. Each Bluetooth test waits for bluetoothInfo to be
 * saved before stopping the server. tearDown interrupts the box thread before stopping the server.
 */
package cn.zaldarix.app.activity.order;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.UUID;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Backend;
import cn.zaldarix.app.R;
import cn.zaldarix.standin.StandInServer;
import cn.zaldarix.standin.State;
import feezu.wcz_lib.util.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VehicleControlActivity2Test {
    private StandInServer server;
    private CarBox box;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.signIn();
    }

    @After
    public void tearDown() {
        Orders.closeAll();
        // box stays null in the server-only test, hence the check.
        if (box != null) box.interrupt();
        server.stop();
    }

    /** What OrderDetailActivity's "用车" button sends. */
    static Intent useCar(State.Order o) {
        return new Intent().putExtra("orderId", o.id);
    }

    @Test
    public void opensLocksAndSoundsTheHornThroughTheServer() {
        State.Order o = Orders.shortOrder(server, "1", -5, 120);
        VehicleControlActivity2 screen = Orders.open(VehicleControlActivity2.class, useCar(o));
        // The plate comes from the order fetch; nothing is tapped until it shows.
        Backend.waitUntil(() -> "京A12345".contentEquals(((TextView) screen.findViewById(R.id.tv_car_license)).getText()));
        screen.findViewById(R.id.btn_open_door).performClick();
        Backend.waitUntil(() -> "开门成功".equals(ShadowToast.getTextOfLatestToast()));
        // the trip starts with the first unlock
        assertEquals("2", o.status);
        screen.findViewById(R.id.btn_lock_door).performClick();
        Backend.waitUntil(() -> "锁门成功".equals(ShadowToast.getTextOfLatestToast()));
        screen.findViewById(R.id.btn_whistle).performClick();
        Backend.waitUntil(() -> "鸣笛成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server logged each command on the order, in tap order.
        assertEquals(java.util.Arrays.asList("open", "lock", "horn"), o.controls);

        // a finished trip's car takes no commands
        o.status = "6";
        screen.findViewById(R.id.btn_open_door).performClick();
        Backend.waitUntil(() -> "当前订单不能控制车辆".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, o.controls.size());
    }

    @Test
    public void opensOverBluetoothWhenTheServerCannotBeReached() throws Exception {
        State.Order o = Orders.shortOrder(server, "2", -30, 120);
        // Paired before the screen opens, so the device is already bonded when the screen looks
        // for it.
        BluetoothDevice carBox = pairedCarBox("00:11:22:33:44:55");
        VehicleControlActivity2 screen = Orders.open(VehicleControlActivity2.class, useCar(o));
        // the order's Bluetooth info is kept for when the server cannot be reached
        Backend.waitUntil(() -> Preferences.getString(screen, "bluetoothInfo", "").contains("00:11:22:33:44:55"));
        // The box uses the shadow streams of this device's socket; reasons 0 means nothing is
        // refused.
        box = new CarBox(carBox.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")),
                Integer.parseInt(o.id), (byte) 0);
        box.start();
        // With the server stopped, the next tap cannot reach it and the screen goes over
        // Bluetooth.
        server.stop();

        screen.findViewById(R.id.btn_open_door).performClick();
        Backend.waitUntil(() -> "开门成功".equals(ShadowToast.getTextOfLatestToast()));
        // Two frames: the order command, then the control command.
        assertEquals(2, box.frames);
    }

    @Test
    public void theBoxRefusesWithItsReasons() throws Exception {
        State.Order o = Orders.shortOrder(server, "2", -30, 120);
        BluetoothDevice carBox = pairedCarBox("00:11:22:33:44:55");
        VehicleControlActivity2 screen = Orders.open(VehicleControlActivity2.class, useCar(o));
        Backend.waitUntil(() -> Preferences.getString(screen, "bluetoothInfo", "").contains("00:11:22:33:44:55"));
        // bit 1: the left front door is open
        box = new CarBox(carBox.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")),
                Integer.parseInt(o.id), (byte) 0x02);
        box.start();
        server.stop();
        // The lock is refused with bit 1 set in the reasons, which the screen shows as a door
        // toast.
        screen.findViewById(R.id.btn_lock_door).performClick();
        Backend.waitUntil(() -> "请关闭左前车门".equals(ShadowToast.getTextOfLatestToast()));
    }

    static BluetoothDevice pairedCarBox(String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter must be enabled and the device bonded; setBondedDevices makes this one
        // device the whole bonded set.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(mac);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        return device;
    }

    /**
     * Stand-in for the car's Bluetooth box, at the other end of the RFCOMM socket the app opens
     * (Robolectric's shadow socket: what the app writes comes out of its sink, what the box writes
     * goes to its feeder). It answers ControlCodec's frames: the order command with a random code,
     * the control command (which must carry that code) with the result: the control done, or refused
     * with the reason bits given.
     */
    static class CarBox extends Thread {
        /**
         * in is the socket's output sink, carrying what the app writes; out feeds the app's input
         * stream.
         */
        private final InputStream in;
        private final OutputStream out;
        private final int orderId;
        private final byte reasons;
        /**
         * The code returned for the order command; the control command must carry these four bytes
         * in frame[5] to frame[8].
         */
        private final byte[] random = {0x13, 0x57, (byte) 0x9B, (byte) 0xDF};
        /**
         * Volatile because the box thread writes it and the test thread reads it; it counts every
         * frame read, valid or not.
         */
        volatile int frames;

        CarBox(BluetoothSocket socket, int orderId, byte reasons) {
            this.in = shadowOf(socket).getOutputStreamSink();
            this.out = shadowOf(socket).getInputStreamFeeder();
            this.orderId = orderId;
            this.reasons = reasons;
            // A daemon thread, so a box blocked in read does not keep the JVM alive.
            setDaemon(true);
        }

        @Override
        public void run() {
            try {
                while (!isInterrupted()) {
                    // Frame layout: 0xFE, byte 1, command at 2, payload length big-endian in bytes
                    // 3 and 4, the payload, a check byte, then 0xEF. With head[3]=0 and head[4]=4,
                    // 6 more bytes are read, making an 11-byte frame.
                    byte[] head = read(5);
                    byte[] frame = concat(head, read(((head[3] & 0xff) << 8 | (head[4] & 0xff)) + 2));
                    frames++;
                    // Frames with a wrong start, end or check byte are counted but get no reply.
                    if (frame[0] != (byte) 0xFE || frame[frame.length - 1] != (byte) 0xEF
                            || frame[frame.length - 2] != xor(frame, frame.length - 2)) {
                        continue;
                    }
                    // The order command 0x01 is answered only when bytes 5 to 8, read big-endian,
                    // equal this box's orderId.
                    if (frame[2] == 0x01 && toInt(frame, 5) == orderId) {
                        reply((byte) 0x02, random);
                    } else if (frame[2] == 0x03) {
                        // A wrong code refuses with reason 0x01, whatever reasons was given.
                        boolean codeOk = frame[5] == random[0] && frame[6] == random[1] && frame[7] == random[2] && frame[8] == random[3];
                        byte refused = codeOk ? reasons : 0x01;
                        // The reply payload echoes frame[9], the byte after the code, then gives 0
                        // for done or 1 for refused, a 0, and the reason bits; with reasons 0x02
                        // and a right code it is {frame[9], 1, 0, 0x02}.
                        reply((byte) 0x03, new byte[]{frame[9], (byte) (refused == 0 ? 0 : 1), 0, refused});
                    }
                }
            } catch (IOException | InterruptedException e) {
                // the test is over
            }
        }

        /**
         * Always an 11-byte frame with a length of 4; only the first four payload bytes are
         * copied.
         */
        private void reply(byte command, byte[] payload) throws IOException {
            byte[] r = new byte[11];
            r[0] = (byte) 0xFE;
            r[1] = 0x10;
            r[2] = command;
            r[3] = 0;
            r[4] = 4;
            System.arraycopy(payload, 0, r, 5, 4);
            // The check byte covers bytes 1 to 8.
            r[9] = xor(r, 9);
            r[10] = (byte) 0xEF;
            out.write(r);
            out.flush();
        }

        /**
         * Loops because read may return fewer bytes than asked for; end of stream becomes
         * InterruptedException, which ends run.
         */
        private byte[] read(int n) throws IOException, InterruptedException {
            byte[] b = new byte[n];
            int got = 0;
            while (got < n) {
                int k = in.read(b, got, n - got);
                if (k < 0) throw new InterruptedException();
                got += k;
            }
            return b;
        }

        /**
         * XOR of b[1] through b[end-1], leaving out the start byte; for an 11-byte frame the check
         * sits at index 9 and is xor(frame, 9).
         */
        static byte xor(byte[] b, int end) {
            byte x = b[1];
            for (int i = 2; i < end; i++) x ^= b[i];
            return x;
        }

        /**
         * Reads four bytes big-endian; bytes {0,0,0,7} give 7.
         */
        static int toInt(byte[] b, int at) {
            return (b[at] & 0xff) << 24 | (b[at + 1] & 0xff) << 16 | (b[at + 2] & 0xff) << 8 | (b[at + 3] & 0xff);
        }

        static byte[] concat(byte[] a, byte[] b) {
            byte[] c = new byte[a.length + b.length];
            System.arraycopy(a, 0, c, 0, a.length);
            System.arraycopy(b, 0, c, a.length, b.length);
            return c;
        }
    }
}
