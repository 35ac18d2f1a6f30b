package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the emulator's Manager, which it shadows on the classpath: adds
 * the phone camera (capture://image, capture://video), which the emulator
 * lacks, and hands MIDI sound on to the emulator's own player.
 */
public final class Manager {

  /**
   * @param protocol
   *          a protocol, or null for all
   * @return the content types served for the protocol
   */
  public static String[] getSupportedContentTypes(String protocol) {
    if (protocol == null) {
      return new String[] { "audio/midi", "image/png", "image/jpeg" };
    }
    if ("capture".equals(protocol)) {
      return new String[] { "image/png", "image/jpeg" };
    }
    return new String[0];
  }

  /**
   * @param contentType
   *          a content type, or null for all
   * @return the protocols served for the content type: the camera's for
   *         images
   */
  public static String[] getSupportedProtocols(String contentType) {
    if (contentType == null || contentType.startsWith("image/")) {
      return new String[] { "capture" };
    }
    return new String[0];
  }

  /**
   * @param locator
   *          capture://image or capture://video
   * @return a camera player
   * @throws MediaException
   *           while another player holds the camera, or for any other locator
   */
  public static Player createPlayer(String locator) throws IOException,
      MediaException {
    if ("capture://image".equals(locator) || "capture://video".equals(locator)) {
      if (CameraPlayer.held) {
        throw new MediaException("the camera is held by another player");
      }
      CameraPlayer.held = true;
      return new CameraPlayer();
    }
    // A null locator ends here with MediaException, unlike MMAPI, which throws
    // IllegalArgumentException.
    throw new MediaException("no player for " + locator);
  }

  /**
   * @param stream
   *          the sound
   * @param type
   *          audio/midi
   * @return the emulator's MIDI player on the stream
   * @throws MediaException
   *           for any other type
   */
  public static Player createPlayer(InputStream stream, String type)
      throws IOException, MediaException {
    // A null type throws here, whereas MMAPI lets the implementation work out the type.
    if (!"audio/midi".equals(type)) {
      throw new MediaException("no player for " + type);
    }
    MidiAudioPlayer player = new MidiAudioPlayer();
    player.open(stream, type);
    return player;
  }

}
