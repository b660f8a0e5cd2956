/*
 * Runs BLCardAPI on made-up 8x6 grayscale images under Robolectric, where a card is a rectangle of
 * value 200 on a zero background. Each test gets a new api instance and shares the output arrays v
 * and r, which each call overwrites. The save test needs its order: recognize, read and save the
 * crop, then uninit, after which results and saving fail.
 */
package com.minovel.BL;

import static org.junit.Assert.*;

import android.telephony.TelephonyManager;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BLCardAPITest {
    /**
     * CARD fills columns 2..5 of rows 1..3, so its bounding box equals box; BLANK has no bright
     * pixel.
     */
    private static final byte[] CARD = frame(2, 1, 5, 3), BLANK = new byte[48];
    private final BLCardAPI api = new BLCardAPI();
    private final int[] wh = {8, 6}, box = {2, 1, 5, 3}, v = new int[1], r = new int[4];

    private static byte[] frame(int l, int t, int r, int b) {
        byte[] d = new byte[48];
        for (int y = t; y <= b; y++)
            for (int x = l; x <= r; x++) d[y * 8 + x] = (byte) 200;
        return d;
    }

    @Test
    public void initIsRefused() {
        var cx = RuntimeEnvironment.getApplication();
        var tm = cx.getSystemService(TelephonyManager.class);
        assertNotEquals(0, api.BLKernalInit("id", "key", "", 0, 0, tm, cx));
    }

    @Test
    public void detectLine() {
        assertEquals(4, api.BLDetectLine(CARD, 48, 8, v, r));
        assertArrayEquals(box, r);
        assertEquals(0, v[0]);
        assertEquals(2, api.BLDetectLine(frame(6, 2, 7, 5), 48, 8, v, r));
        assertEquals(1, v[0]);
        assertEquals(0, api.BLDetectLine(BLANK, 48, 8, v, r));
    }

    @Test
    public void recognizeSaveAndUnInit() throws Exception {
        assertEquals(0, api.BLRecognizePhoto(CARD, 48, wh, r));
        assertArrayEquals(box, r);
        assertEquals("5", api.BLGetResult(2));
        Path f = Files.createTempFile("cut", ".pgm");
        assertEquals(0, api.BLSaveRecogImage(f.toString()));
        String pgm = new String(Files.readAllBytes(f), "ISO-8859-1");
        assertEquals("P5\n4 3\n255\n" + "\u00c8".repeat(12), pgm);
        api.BLKernalUnInit();
        assertNull(api.BLGetResult(0));
        assertEquals(-1, api.BLSaveRecogImage(f.toString()));
        Files.delete(f);
    }

    @Test
    public void recognizeErrors() {
        assertEquals(0, api.BLRecognizePhoto(CARD, 48, wh, r));
        assertNull(api.BLGetResult(4));
        // 47 bytes is one short of 8*6.
        assertEquals(-1, api.BLRecognizePhoto(CARD, 47, wh, r));
        assertEquals(-2, api.BLRecognizePhoto(BLANK, 48, wh, r));
        // A failed recognition keeps no result from the earlier success.
        assertNull(api.BLGetResult(0));
    }
}
