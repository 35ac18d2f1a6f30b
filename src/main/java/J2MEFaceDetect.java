/*
 * Drives the application: it plays a loading tune, checks a one-record trial and activation store,
 * and shows either an activation form or the progress view. Static fields expose the display, the
 * face detector and the player to other screens. startApp calls startMainApp directly only when an
 * external manager's startMainApp flag is set; otherwise it asks that manager to show its start
 * screen, configured through a Hashtable of ad settings. The Exit command does the same for the
 * end screen. A text log gathers errors and media capabilities for showLog.
 */
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class J2MEFaceDetect extends MIDlet implements CommandListener {

  public static FaceDetector detector = null;
  public static Display display;
  public static MIDlet midlet;
  public static Player player = null;

  private ProgressView progressView;

  private static Form infoForm;
  private static StringBuffer log = new StringBuffer();
  private RecordStore recordStore; // persistent activation record
  private Form activationForm;
  private TextField codeField;

  private String pid;
  /**
   * Number of unactivated runs allowed before the activation form appears; set to 1 in
   * constructorMainApp.
   */
  private int trialLimit;

  private Command activateCommand;
  private Command exitCommand;

  private Random random;

  static Hashtable configHashTable=null;
  static MIDlet vservMidlet=null;
  /**
   * These guards keep repeated startApp or Exit calls from building and showing the manager a
   * second time.
   */
  static boolean isStartInstanceRunning=false;
  static boolean isEndInstanceRunning=false;

  /**
   * Initializes the application state, commands and the loading sound
   */
  public void constructorMainApp() {
    // set internal variables
    recordStore = null;
    trialLimit = 1;

    // setup commands
    activateCommand = new Command("Activate", Command.ITEM, 2);
    exitCommand = new Command("Exit", Command.EXIT, 1);

    random = new Random();

    midlet = this;

    // set up the infoForm
    infoForm = new Form("INFO");
    infoForm.addCommand(exitCommand);
    infoForm.setCommandListener(this);

    try {
      // The MIDI resource is realized and prefetched before start; on any failure the supported
      // types and protocols are logged so showLog can report them.
      player = Manager.createPlayer(getClass().getResourceAsStream(
          "/loading.mid"), "audio/midi");
      player.realize();
      player.prefetch();
      player.start();
    } catch (Exception e) {
      logMediaSupport();
      appendLog("In J2MEFaceDetect(): loadPlayer " + e.toString());
    }
  }

  public void startMainApp() {
    display = Display.getDisplay(this);
    progressView = new ProgressView(display);

    // checkActivation returns the literal "OK" when the app may run, and the PID otherwise.
    pid = checkActivation();
    if (pid != "OK") {
      computeActivationCode(pid);
      // set up the activation form
      activationForm = new Form("Activation");
      // Eight numeric characters, matching the eight digits computeActivationCode makes from an
      // eight-letter PID.
      codeField = new TextField("Activation Code: ", "", 8, TextField.NUMERIC);
      activationForm.append(codeField);
      activationForm.append(new StringItem("PID: ", pid + "\n"));
      activationForm
          .append("Like this product? Buy the activation code $3.99 from http://www.shop.example/");
      activationForm.addCommand(activateCommand);
      activationForm.addCommand(exitCommand);
      activationForm.setCommandListener(this);

      // activate screen
      display.setCurrent(activationForm);
    } else {
      display.setCurrent(progressView);
    }
  }


  public void pauseMainApp() {
  }

  public void destroyApp(boolean unconditional) {
    display = null;

    System.gc();
  }

  /* (non-Javadoc)
   * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command,
   *      javax.microedition.lcdui.Displayable)
   */
  public void commandAction(Command cmd, Displayable disp) {
    if (cmd == activateCommand) {
      // Anything other than exactly eight characters is rejected before the code is compared.
      if (codeField.size() == 8) {
        String userAC = codeField.getString();
        String calculatedAC = computeActivationCode(pid);
        boolean validCode = userAC.equals(calculatedAC);
        if (validCode) {
          // Storing the real code instead of the "########" marker makes later checkActivation
          // calls return "OK" whatever the count.
          saveRecord(pid, calculatedAC, 3);
        }
        if (validCode) {
          display.setCurrent(progressView);
        } else {
          Alert alert = new Alert("Activation Code", "Invalid activation code",
              null, AlertType.ERROR);
          alert.setTimeout(2000);
          display.setCurrent(alert);
        }
      } else {
        Alert alert = new Alert("Activation Code",
            "Activation Code should be 8 digits", null, AlertType.ERROR);
        alert.setTimeout(3000);
        display.setCurrent(alert);
      }
    } else if (cmd == exitCommand) {

    	   		// The loading player stays null if loading failed, so any exception from stop is
    	   		// ignored.
    	   		try{
    	    		player.stop();
    	    	}
    	    	catch(Exception e){
    	    	}
    	    	    	
    	    	destroyApp(false);
    	    	vservMidlet=this;
    	    	// Only the first Exit builds the end-of-run configuration; later presses return
    	    	// right after destroyApp.
    	    	if(isEndInstanceRunning)return;
    	    	isEndInstanceRunning=true;
    	    	configHashTable=new Hashtable();
    	    	configHashTable.put("staticAdOnlyOnFailure","false");
    	    	configHashTable.put("zoneId","YOUR_ZONE_ID");
    	    	configHashTable.put("viewMandatory","true");
    	    	configHashTable.put("staticAdResource","Your_Resource_Name.Extention");
    	    	configHashTable.put("supportedScreens","352x288|300x250|216x162|168x126|120x90");
    	    	configHashTable.put("staticAdPosition","0");
    	    	configHashTable.put("staticAdTemplate","staticAd_end.txt");
    	    	configHashTable.put("showAds","true");
    	    	VservManager vservMgrObj=new VservManager(vservMidlet, configHashTable);
    	    	vservMgrObj.showAtEnd();
    	    	
    }
  }

  /**
   * @param msg
   */
  private static void appendLog(String msg) {
    // append the string to the log
    log.append(msg + "\n");
  }

  /**
   * @param msg
   */
  public static void showLog(String msg) {
    infoForm.deleteAll();
    // The whole accumulated log is shown, followed by the new message; the log itself is only ever
    // appended to.
    infoForm.append(log.toString() + "\n" + msg);
    display.setCurrent(infoForm);
  }

  /**
   * Log the media capabilities for robustness
   */
  private static void logMediaSupport() {
    String[] cTypes = Manager.getSupportedContentTypes(null);
    String[] pTypes = Manager.getSupportedProtocols(null);
    appendLog("\nSupportedContentTypes:");
    for (int i = 0; i < cTypes.length; i++) {
      appendLog(cTypes[i]);
    }
    appendLog("\nSupportedProtocols:");
    for (int i = 0; i < pTypes.length; i++) {
      appendLog(pTypes[i]);
    }
    appendLog("\nStreamableContent:");
    // The property may be null, which the string concatenation in appendLog turns into the text
    // "null".
    appendLog(System.getProperty("streamable.contents"));
  }

  /**
   * Save a String to a RecordStore
   * 
   * @param pidStr
   * @param codeStr
   */
  private void saveRecord(String pidStr, String codeStr, int trialCount) {
    try {
      String recordStoreName = "J2MEFaceDetect";
      byte[] buffer;

      // delete the old record store
      if (RecordStore.listRecordStores() != null) {
        try {
          RecordStore.deleteRecordStore(recordStoreName);
        } catch (Exception e) {
          appendLog(e.toString());
        }
      }
      recordStore = RecordStore.openRecordStore(recordStoreName, true);
      // The record layout is pid:code-count, for example "FDABCDEFGH:########-1"; checkActivation
      // splits it at the first colon and the first hyphen.
      String finalStr = pidStr + ":" + codeStr + "-" + trialCount;
      buffer = finalStr.getBytes();
      recordStore.addRecord(buffer, 0, buffer.length);
      recordStore.closeRecordStore();

    } catch (Exception e) {
      appendLog(e.toString());
    }
  }

  /**
   * Check if program is activated.
   * 
   * @return "OK" while the program may run, otherwise the PID to activate
   */
  private String checkActivation() {
    String pidStr = "OK";
    try {
      int num;
      // A record from saveRecord is 21 bytes for a one-digit count, well under this buffer.
      int bufferSize = 100;
      byte[] buffer = new byte[bufferSize];
      int size;

      recordStore = RecordStore.openRecordStore("J2MEFaceDetect", true);
      // Any record count other than one, such as the empty store of a first run, starts over: a
      // new PID is saved with trial count 1, and the method still returns "OK".
      if ((num = recordStore.getNumRecords()) != 1) {
        // first run: create a new PID and start the trial
        int CHAR_NUM = 'Z' - 'A' + 1;
        char[] codes = new char[CHAR_NUM];
        char[] codeChars = new char[8];
        for (int i = 0; i < codes.length; ++i) {
          codes[i] = (char) ('A' + i);
        }
        for (int i = 0; i < codeChars.length; ++i) {
          // A negative random value is negated before being reduced modulo 26 to pick a letter.
          int index = random.nextInt();
          if (index < 0)
            index = -index;
          index = index % CHAR_NUM;
          codeChars[i] = codes[index];
        }
        pidStr = "FD" + new String(codeChars);
        String codeStr = "########";

        recordStore.closeRecordStore();
        saveRecord(pidStr, codeStr, 1);
        computeActivationCode(pidStr);
      } else {
        size = recordStore.getRecord(1, buffer, 0);

        String finalStr = new String(buffer, 0, size);
        int firstColon = finalStr.indexOf(":");
        int firstHyphen = finalStr.indexOf("-");
        pidStr = finalStr.substring(0, firstColon);
        String codeStr = finalStr.substring(firstColon + 1, firstHyphen);
        int trialCount = Integer.parseInt(finalStr.substring(firstHyphen + 1));
        recordStore.closeRecordStore();

        // Only unactivated records count trials. With trialLimit 1, the count of 1 saved on the
        // first run makes the second run return the PID. An activated record skips this check and
        // reaches "OK".
        if (codeStr.equals("########")) {
          // not activated
          if (trialCount >= trialLimit) {
            return pidStr;
          } else {
            ++trialCount;
            saveRecord(pidStr, codeStr, trialCount);
          }
        }

      }
    } catch (Exception e) {
      // Any store or parse failure is logged, and the app is allowed to run.
      appendLog(e.toString());
    }
    return "OK";
  }

  private static String computeActivationCode(String pidStr) {
    String FD = "FD";
    char[] cs = pidStr.substring(FD.length()).toCharArray();
    int[] addedupCharAscii = new int[cs.length];
    String str = "";

    for (int i = 0; i < cs.length; ++i) {
      // Each letter maps to one digit. For 'A' (65), 65/10 + 65%8 = 6 + 1 = 7, and the subtraction
      // keeps the last decimal digit, giving "7". For 'Z' (90), 9 + 2 = 11 gives "1".
      addedupCharAscii[i] = cs[i] / 10 + cs[i] % 8;
      str = str + String.valueOf(addedupCharAscii[i] - addedupCharAscii[i] / 10
          * 10);
    }
    return str;
  }

public void pauseApp() {
	// Pausing reaches pauseMainApp only once the manager has set its startMainApp flag.
	if(!VservManager.startMainApp)return;
	pauseMainApp();
}

/**
 * Called when MIDlet is started
 */
protected void startApp() {
	// Once the manager's flag is set, startApp goes straight to the main app.
	if(VservManager.startMainApp){
        startMainApp();
        return;
      
      }
    
    	// Otherwise the start configuration is built once, and the manager is asked to show its
    	// start screen.
    	if(isStartInstanceRunning)return;
    	isStartInstanceRunning=true;
    	configHashTable=new Hashtable();
    	configHashTable.put("staticAdOnlyOnFailure","false");
    	configHashTable.put("staticAdTemplate","staticAd_start.txt");
    	configHashTable.put("zoneId","YOUR_ZONE_ID");
    	configHashTable.put("viewMandatory","true");
    	configHashTable.put("staticAdPosition","0");
    	configHashTable.put("staticAdResource","Your_Resource_Name.Extention");
    	configHashTable.put("supportedScreens","352x288|300x250|216x162|168x126|120x90");
    	configHashTable.put("showAds","true");
    	VservManager vservMgrObj=new VservManager(this, configHashTable);
    	vservMgrObj.showAtStart();
 
}
}
