/*
 * Camera stand-in: this Manager comes before MicroEmulator's on the class path. It serves
 * "capture://video" with CameraPlayer, a camera that draws its own scene, and hands the other
 * calls the project makes to MicroEmulator's players, as MicroEmulator's own Manager does. Only the
 * calls the project makes are here.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;

public final class Manager {

    /** The camera for "capture://video"; MicroEmulator serves no other locator. */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        return "capture://video".equals(locator) ? new CameraPlayer() : null;
    }

    /** MIDI music plays through MicroEmulator's MIDI player. */
    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (!"audio/midi".equals(type)) {
            throw new MediaException("unsupported type " + type);
        }
        MidiAudioPlayer player = new MidiAudioPlayer();
        player.open(stream, type);
        MIDletBridge.addMediaPlayer(player);
        return player;
    }
}
