/*
 * Checks the byte frames the Bluetooth control codec writes and reads. It builds order and control
 * commands with their XOR check byte, reads the random code from a reply, and turns a control
 * reply into a success flag and a message. reply() builds well-formed replies so each test can
 * corrupt a single byte and see the parser reject the frame.
 */
package cn.zaldarix.app.activity.bluetoothPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ControlCodecTest {

    /** The car box's reply: header, command, length 4, payload, XOR of bytes 1..8, tail. */
    private static byte[] reply(int command, int... payload) {
        // Eleven bytes; the check slot at index 9 starts at zero and is filled in below. The
        // caller must pass at least four payload values.
        byte[] r = {(byte) 0xFE, 0x10, (byte) command, 0x00, 0x04, (byte) payload[0], (byte) payload[1], (byte) payload[2], (byte) payload[3], 0, (byte) 0xEF};
        byte x = r[1];
        // The XOR covers indexes 1 through 8, leaving out the 0xFE header, the check byte itself
        // and the 0xEF tail.
        for (int i = 2; i < 9; i++) x ^= r[i];
        r[9] = x;
        return r;
    }

    @Test
    public void buildsTheOrderAndControlFramesWithTheirXorCheck() {
        // The order number goes out most significant byte first, so 0x01020304 becomes bytes 1, 2,
        // 3, 4.
        byte[] order = ControlCodec.buildOrderCommand(0x01020304);
        assertArrayEquals(new byte[]{(byte) 0xFE, 0x10, 0x01, 0x00, 0x04, 1, 2, 3, 4,
                (byte) (0x10 ^ 0x01 ^ 0x00 ^ 0x04 ^ 1 ^ 2 ^ 3 ^ 4), (byte) 0xEF}, order);

        // A control frame carries five payload bytes, the four-byte code followed by the action,
        // so its length byte is 5.
        byte[] control = ControlCodec.buildControlCommand(new byte[]{9, 8, 7, 6}, (byte) 0x02);
        assertArrayEquals(new byte[]{(byte) 0xFE, 0x10, 0x03, 0x00, 0x05, 9, 8, 7, 6, 0x02,
                (byte) (0x10 ^ 0x03 ^ 0x00 ^ 0x05 ^ 9 ^ 8 ^ 7 ^ 6 ^ 0x02), (byte) 0xEF}, control);
        // only open, lock and horn, with a four-byte random code
        assertNull(ControlCodec.buildControlCommand(new byte[]{9, 8, 7, 6}, (byte) 0x04));
        assertNull(ControlCodec.buildControlCommand(new byte[]{9, 8, 7}, (byte) 0x01));
    }

    @Test
    public void readsTheRandomCodeOnlyWhenTheCheckHolds() {
        byte[] r = reply(0x02, 0xA1, 0xB2, 0xC3, 0xD4);
        assertArrayEquals(new byte[]{(byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4}, ControlCodec.parseRandomCode(r));
        // Flipping one payload bit breaks the check, so no code is returned. A two-byte frame is
        // too short to read at all.
        r[6] ^= 0x01;
        assertNull(ControlCodec.parseRandomCode(r));
        assertNull(ControlCodec.parseRandomCode(new byte[]{(byte) 0xFE, 0x10}));
    }

    @Test
    public void readsControlRepliesSuccessReasonsAndBrokenFrames() {
        BluetoothMessageEvent locked = ControlCodec.parseControlResponse(reply(0x03, 0x02, 0, 0, 0));
        assertTrue(locked.isSuccess());
        assertEquals("锁门成功", locked.getMessage());

        // failed: bits 0 and 1 of the mask give the first two reasons
        BluetoothMessageEvent refused = ControlCodec.parseControlResponse(reply(0x03, 0x01, 0x01, 0x00, 0x03));
        assertFalse(refused.isSuccess());
        assertTrue(refused.getMessage().contains("请确认车辆已熄火"));
        assertTrue(refused.getMessage().contains("请关闭左前车门"));

        byte[] broken = reply(0x03, 0x01, 0, 0, 0);
        broken[9] ^= 0x7F;
        // A wrong check byte and a null frame both come back as not successful rather than
        // throwing.
        assertFalse(ControlCodec.parseControlResponse(broken).isSuccess());
        assertFalse(ControlCodec.parseControlResponse(null).isSuccess());
    }
}
