package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * Stand-in for MMAPI's VideoControl, which the emulator lacks: only the
 * members CameraForm uses.
 */
public interface VideoControl extends Control {

  /** Display mode: initDisplayMode returns an LCDUI Item */
  int USE_GUI_PRIMITIVE = 0;

  Object initDisplayMode(int mode, Object arg);

  void setDisplaySize(int width, int height) throws MediaException;

  void setVisible(boolean visible);

  byte[] getSnapshot(String imageType) throws MediaException;

}
