// Stand-in for the NES emulation core (6502 CPU, PPU, APU), a whole engine that is not part of
// this project. It checks the iNES image, counts frames, shows the pressed buttons on a plain
// background and keeps its state, genie codes, palette and sound settings; it emulates nothing.
package com.melronia.ggnes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class NesCore {
    public static final int WIDTH = 256, HEIGHT = 240;
    public static final int A = 0x01, B = 0x02, SELECT = 0x04, START = 0x08,
            UP = 0x10, DOWN = 0x20, LEFT = 0x40, RIGHT = 0x80;

    /** Frames run since the last reset, and the buttons pressed in the last one. */
    public int frames, buttons;
    /** Settings handed in by the view: enabled genie codes, palette and sound. */
    public String[] genieCodes = new String[0];
    public boolean ntsc, sound, detailedSound;
    public int hue, tint, volume;
    private final int[] picture = new int[WIDTH * HEIGHT];

    /** Accepts an iNES image (magic "NES" 0x1A) and resets; refuses anything else. */
    public boolean load(byte[] rom) {
        if (rom == null || rom.length < 16 || rom[0] != 'N' || rom[1] != 'E' || rom[2] != 'S' || rom[3] != 0x1A)
            return false;
        reset();
        return true;
    }

    public void reset() {
        frames = 0;
        buttons = 0;
    }

    public void frame(int pressed) {
        buttons = pressed;
        frames++;
    }

    /** The picture: a plain background, and one lit mark per pressed button along the bottom. */
    public int[] picture() {
        java.util.Arrays.fill(picture, ntsc ? 0xff5c94fc : 0xff6888fc);
        for (int bit = 0; bit < 8; bit++)
            if ((buttons & (1 << bit)) != 0)
                for (int y = HEIGHT - 24; y < HEIGHT - 8; y++)
                    for (int x = 0; x < 16; x++)
                        picture[y * WIDTH + 16 + bit * 28 + x] = 0xfffcfcfc;
        return picture;
    }

    public byte[] saveState() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(frames);
        out.writeInt(buttons);
        out.close();
        return bytes.toByteArray();
    }

    public void loadState(byte[] state) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(state));
        frames = in.readInt();
        buttons = in.readInt();
    }
}
