/*
 * Lets the user pick a snapshot encoding, shows a live camera viewfinder and captures one frame
 * for the result canvas. The constructor fills and shows the encoding list. Choosing an entry
 * opens a player, embeds its video item in this form and makes the form current. Capture shows a
 * wait message and starts a thread; captureImage takes the snapshot, decodes it, closes the player
 * and hands the image to a ResultCanvas. Errors at each step are shown in infoForm, whose Ok
 * returns to the previous screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public final class CameraForm extends Form implements CommandListener {

  /**
   * Assigned only when an encoding is chosen; the Stop command and captureImage stop and close it.
   */
  private Player player;
  /**
   * Null when the player offers no VideoControl; then no viewfinder is added, and captureImage
   * fails into infoForm.
   */
  private VideoControl videoControl;
  private Displayable previous;
  private ResultCanvas resultDisplay;
  private Form infoForm;
  private Image image;
  private byte snapshot[];
  private Form mainForm;

  private List encodingList;
  /**
   * Set from the list selection; the literal "default" marks the fallback entry, for which
   * getSnapshot gets null.
   */
  private String encoding;

  private Command stopCommand = new Command("Stop", Command.BACK, 1);
  private Command captureCommand = new Command("Capture", Command.BACK, 2);
  private Command okCommand = new Command("Ok", Command.OK, 3);
  private Command backCommand = new Command("Back",  Command.BACK, 1);
  private Command goCommand = new Command("Go",  Command.BACK, 2);

  public CameraForm(Displayable previous) {
    super("Camera - ");

    this.previous = previous;

    infoForm = new Form("INFO");
    infoForm.addCommand(okCommand);
    infoForm.setCommandListener(this);
    encodingList = new List("select encoding", List.IMPLICIT);

    // The property lists entries separated by single spaces, each starting with an "encoding="
    // prefix that is skipped by its length; for "encoding=jpeg encoding=png" the loop adds "jpeg"
    // and the tail step adds "png".
    String fullList = System.getProperty("video.snapshot.encodings");
    if (fullList != null) {
      int begin = 0;
      int next = 0;
      // the string consists of elements separated by spaces
      // Read until the last space:
      while ((next = fullList.indexOf(" ", begin)) != -1) {
        encodingList.append(fullList.substring(begin
            + "encoding=".length(), next), null);
        begin = next + 1;
      }
      // The last entry has no trailing space, so it is taken up to the end of the string.
      encodingList.append(fullList.substring(begin
          + "encoding=".length()), null);
    } else {
      encodingList.append("default", null);
    }

    encodingList.addCommand(goCommand);
    encodingList.addCommand(backCommand);
    encodingList.setCommandListener(this);
    // The list is shown first; this form only becomes current once a player has started.
    J2MEFaceDetect.display.setCurrent(encodingList);

    mainForm = this;
    addCommand(captureCommand);
    addCommand(stopCommand);
    setCommandListener(this);
  }

  public final void commandAction(Command c, Displayable d) {
    if (c == stopCommand) {
      try {
        player.stop();
        player.close();
        J2MEFaceDetect.display.setCurrent(previous);
      } catch (Exception e) {
        infoForm.deleteAll();
        infoForm.append("Error - Exception:\n" + e.toString());
        J2MEFaceDetect.display.setCurrent(infoForm);
      }
    } else if (c == captureCommand) {
      infoForm.deleteAll();
      infoForm.append("Capturing, please wait... \n");
      J2MEFaceDetect.display.setCurrent(infoForm);
      // Snapshot work runs on a new thread so this handler returns and the wait message can be
      // drawn.
      new Thread(new CaptureTask(this)).start();
    } else if (c == okCommand) {
      J2MEFaceDetect.display.setCurrent(previous);
    } else if ((c == List.SELECT_COMMAND) || (c == goCommand)) {
      encoding = encodingList.getString(encodingList.getSelectedIndex());
      // open Player
      setTitle(encoding);
      try {
        try {
          player = Manager.createPlayer("capture://image");
        } catch (Exception e) {
          // if capture://image failed, try capture://video
          player = Manager.createPlayer("capture://video");
        }
        player.realize();
        videoControl = (VideoControl) player
            .getControl("VideoControl");

        if (videoControl != null) {
          // USE_GUI_PRIMITIVE returns an Item here, so the viewfinder is appended to this form.
          append((Item) videoControl.initDisplayMode(
              VideoControl.USE_GUI_PRIMITIVE, null));
          videoControl.setDisplaySize(getWidth(), getHeight()); // make it as big as possible
          videoControl.setVisible(true);
        }
        player.start();
        J2MEFaceDetect.display.setCurrent(mainForm);
      } catch (MediaException me) {
        infoForm.deleteAll();
        infoForm.append("Error - MediaException:\n" + me.toString());
        J2MEFaceDetect.display.setCurrent(infoForm);
      } catch (Exception e) {
        infoForm.deleteAll();
        infoForm.append("Error: no camera? - Exception:\n"
            + e.toString());
        J2MEFaceDetect.display.setCurrent(infoForm);
      }
    } else if (c == backCommand) {
      J2MEFaceDetect.display.setCurrent(previous);
    }
  }

  /* thread */
  static void captureImage(CameraForm form) {
    try {
      // Get a current frame from the video device
      if (form.encoding == "default") {
        // A null type asks for the device's default snapshot encoding; otherwise the chosen name
        // gets its "encoding=" prefix back.
        form.snapshot = form.videoControl.getSnapshot(null);
      } else {
        form.snapshot = form.videoControl
            .getSnapshot("encoding=" + form.encoding);
      }
      form.image = Image.createImage(form.snapshot, 0, form.snapshot.length);

      // The player is stopped and closed only after the frame is decoded, so the camera is
      // released before the result canvas appears.
      form.player.stop();
      form.player.close();

      // set the image or show error
      form.resultDisplay = new ResultCanvas(form.image,
          form.previous);

      // and show it
      J2MEFaceDetect.display.setCurrent(form.resultDisplay);
    } catch (Exception e) {
      form.infoForm.deleteAll();
      form.infoForm.append("Error: in captureImage - Exception:\n"
          + e.toString());
      J2MEFaceDetect.display.setCurrent(form.infoForm);
    }
  }
}
