/*
 * Builds the main Swing window that shows a status message, the account and location names and the
 * version, and starts three SwingWorkers: PrintWorker, PrintImageWorker and PrintWorkerMonitor.
 * The status labels are static, so the workers can update them through the static updateStatus
 * from their process callbacks without holding a window reference. Settings shared with the
 * workers travel through CPrefs rather than fields: the beta flag, the prints folder and the
 * account and location names are written and read there. Each start method creates a new worker
 * only when none exists or the previous one has finished, so the window and PrintWorker can both
 * call them.
 */
package elrotro;

import common.CFile;
import common.CLog;
import common.CPrefs;
import common.CSource;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * @description Main window for PTQP Print Station app.
 */
public class ElroTroWindow extends JFrame {

    /**
     * Worker handles are static so the static start methods can check whether the last worker is
     * still running before creating another.
     */
    protected static PrintWorker pw;
    private static PrintImageWorker piw;
    private static PrintWorkerMonitor pwm;
    /**
     * Static so updateStatus can reach it; it stays null until initComponents runs, so
     * updateStatus called before the first window is built throws a NullPointerException.
     */
    private static JLabel accountLabel;
    private JMenu fileMenu;
    private JButton jButton1;
    private JLabel jLabel1;
    private JLabel jLabel12;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JMenuBar jMenuBar1;
    private JMenuItem jMenuItem1;
    private JMenuItem jMenuItem2;
    private JScrollPane jScrollPane1;
    private static JLabel locationLabel;
    private static JLabel mainTitle;
    private static JTextArea statusTextArea;
    private static JLabel versionLabel;

    /**
     * Order matters: initComponents must create the static labels before any worker can publish to
     * updateStatus, and checkLicense writes to versionLabel, which exists only after that.
     */
    public ElroTroWindow() {
        initComponents();
        setLocationRelativeTo(null);    // Window in center
        setVisible(true);
        checkLicense();
        startPrintWorker();
        setQuitHandler();
        startPrintImageWorker();
        setAboutHandler();
        startPrintWorkerMonitor();
    }

    /**
     * Overwrites the "0.0.0" placeholder set in initComponents with the version string; nothing
     * else is checked.
     */
    private void checkLicense() {
        versionLabel.setText("1.0.4");
    }

    private void setAboutHandler() {
        // 3 is the Mac OS code from CFile.getOS()
        if (CFile.getOS() == 3) {
            // The Apple-only API is reached through MacHandler, which is loaded only on Mac OS.
            MacHandler.setAboutHandler(this);
        }

    }

    /**
     * Returns 1 regardless of what happens in the dialog.
     */
    int aboutWindow() {
        AboutDialog dialog = new AboutDialog(this,true);
        return 1;
    }

    /**
     * A call while a poller is still running does nothing, so repeated calls do not start a second
     * polling loop beside it.
     */
    protected static void startPrintWorker() {

        if (pw == null || pw.isDone() ) {
            pw = new PrintWorker();
            pw.execute();
        }
    }

    /**
     * Same guard as startPrintWorker: a new monitor is created only when none exists or the last
     * one is done.
     */
    protected static void startPrintWorkerMonitor() {

        if (pwm == null || pwm.isDone() ) {
            pwm = new PrintWorkerMonitor();
            pwm.execute();
        }
    }

    /**
     * Called from the workers' process methods on the event thread; besides showing msg it
     * refreshes account and location from preferences, so a 403 that resets them to "Not Set!"
     * appears with the next status message.
     */
    protected static void updateStatus(String msg) {
        statusTextArea.setText(msg);
        accountLabel.setText(CPrefs.getStringPref("accountname"));
        locationLabel.setText(CPrefs.getStringPref("locationname"));
    }

    private void openPrefsDialog() {
        PreferencesDialog dialog = new PreferencesDialog(this,true);
    }

    /**
     * Reached from the window-closing handler because the frame does nothing on close by itself;
     * returns 1 regardless of the dialog.
     */
    public int confirmExit() {
        ConfirmExitDialog dialog = new ConfirmExitDialog(this,true);
        return 1;
    }

    /**
     * Static so it can run without a window reference; on other systems quitting goes through the
     * window listener set in initComponents.
     */
    public static void setQuitHandler() {
        if (CFile.getOS() == 3) {
            MacHandler.setQuitHandler();
        }
    }

    /**
     * Stores "yes" under "beta", which PrintWorker reads on every poll to choose the beta
     * endpoints, and retitles the window.
     */
    private static void betaMode() {
        CPrefs.setStringPref("beta","yes");
        mainTitle.setText("BETA MODE");
    }

    /**
     * Stores "no", so the next poll and the download error and confirm requests that follow it use
     * the live endpoints.
     */
    private static void liveMode() {
        CPrefs.setStringPref("beta","no");
        mainTitle.setText("Snapline Print Station");
    }

    /**
     * Always switches to live mode.
     */
    private static void betaMenu() {
        liveMode();
    }

    /**
     * Public because PrintWorker calls it from process on the print signal. If an image worker is
     * still running the call does nothing, and files that arrive meanwhile wait for the next
     * start.
     */
    public static void startPrintImageWorker() {
        if (piw == null || piw.isDone() ) {
            piw = new PrintImageWorker();
            piw.execute();
        }
    }

    /**
     * Saves the bundled test image into the prints folder, then starts the image worker, which
     * picks up files ending .jpg there.
     */
    public static void printTestImage() {
        // Get Local Prints Folder
        String folder = CPrefs.getStringPref("printsfolder").equalsIgnoreCase("Not Set!") ?
            Config.DEFAULT_PRINTS_FOLDER : CPrefs.getStringPref("printsfolder");
        // The folder is joined without a separator, so it must end with one: "/prints/" gives
        // "/prints/testprint.jpg", while "/prints" would give "/printstestprint.jpg".
        String printpath = folder+ "testprint.jpg";
        // Save Test Print Image
        CFile.saveInputStreamToFile(CSource.getInputStream("/assets/PTQP_TestPrint.jpg"), printpath);
        // If an image worker is already running this start is skipped, and the test image is
        // printed only by a later run.
        startPrintImageWorker();
    }

    /**
     * Creates every widget, including the static ones shared with updateStatus, attaches the
     * listeners, lays them out with GroupLayout and packs the frame.
     */
    private void initComponents() {

        mainTitle = new JLabel();
        jLabel12 = new JLabel();
        versionLabel = new JLabel();
        jLabel6 = new JLabel();
        jScrollPane1 = new JScrollPane();
        statusTextArea = new JTextArea();
        jLabel1 = new JLabel();
        accountLabel = new JLabel();
        jLabel3 = new JLabel();
        locationLabel = new JLabel();
        jButton1 = new JButton();
        jMenuBar1 = new JMenuBar();
        fileMenu = new JMenu();
        jMenuItem1 = new JMenuItem();
        jMenuItem2 = new JMenuItem();

        // Closing is routed through formWindowClosing and the exit dialog instead of disposing the
        // frame.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setTitle("PT QuickPics Print Station");
        setBackground(Color.WHITE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        mainTitle.setFont(new Font("Lucida Grande", Font.BOLD, 24)); // NOI18N
        mainTitle.setHorizontalAlignment(SwingConstants.CENTER);
        // getResource returns null when the asset is missing from the classpath and ImageIcon then
        // throws, so the window cannot be built without this file.
        mainTitle.setIcon(new ImageIcon(getClass().getResource("/assets/PTQP_TrialLogo small.png"))); // NOI18N

        jLabel12.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel12.setText("Version");

        versionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // Placeholder replaced by checkLicense right after construction.
        versionLabel.setText("0.0.0");

        jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel6.setText("Current Status:");

        statusTextArea.setEditable(false);
        statusTextArea.setBackground(new Color(242, 242, 242));
        statusTextArea.setColumns(20);
        statusTextArea.setFont(new Font("Lucida Grande", Font.PLAIN, 18)); // NOI18N
        statusTextArea.setForeground(new Color(0, 51, 102));
        statusTextArea.setLineWrap(true);
        statusTextArea.setRows(4);
        // Shown until the first message reaches updateStatus; PrintWorker waits 15 seconds before
        // it publishes anything.
        statusTextArea.setText("Starting up...");
        statusTextArea.setWrapStyleWord(true);
        jScrollPane1.setViewportView(statusTextArea);

        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText("Account:");

        // Placeholder until updateStatus copies the stored account name.
        accountLabel.setText("Getting Account Info...");

        jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel3.setText("Location:");

        locationLabel.setText("Getting Account Info...");

        jButton1.setText("Settings");
        // The Settings button and the Preferences menu item both end in openPrefsDialog.
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        fileMenu.setText("File");

        jMenuItem1.setText("Preferences");
        jMenuItem1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });
        fileMenu.add(jMenuItem1);

        jMenuItem2.setText("Print Test Image");
        jMenuItem2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem2ActionPerformed(evt);
            }
        });
        fileMenu.add(jMenuItem2);

        jMenuBar1.add(fileMenu);

        setJMenuBar(jMenuBar1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the version labels sit after a fixed 363-pixel gap, while the 516-wide
        // title and the row of right-aligned captions beside the button, status area and account
        // and location fields form a second group with flexible outer gaps.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(363, 363, 363)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel12, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(versionLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap(39, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(mainTitle, GroupLayout.PREFERRED_SIZE, 516, GroupLayout.PREFERRED_SIZE)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                    .addComponent(jLabel3, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(jLabel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(jLabel6, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jButton1)
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 404, Short.MAX_VALUE)
                                        .addComponent(accountLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(locationLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))))
                        .addGap(0, 33, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Vertically the parts stack as title, status, account, location, Settings button and
        // version, with a stretchable gap above the version labels taking any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(mainTitle)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(16, 16, 16)
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(18, 18, 18)
                        .addComponent(accountLabel, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
                    .addComponent(locationLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 26, Short.MAX_VALUE)
                .addComponent(jLabel12)
                .addGap(8, 8, 8)
                .addComponent(versionLabel)
                .addContainerGap())
        );

        // pack sizes the frame from these preferred sizes; the constructor centres it afterwards,
        // so centring uses the packed size.
        pack();
    }

    private void formWindowClosing(WindowEvent evt) {
        confirmExit();
    }

    private void jMenuItem1ActionPerformed(ActionEvent evt) {
        openPrefsDialog();
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        openPrefsDialog();
    }

    private void jMenuItem2ActionPerformed(ActionEvent evt) {
        printTestImage();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        try {
            // Picks Nimbus only if it is installed; otherwise the loop ends without a match and
            // the default look and feel stays.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            // Any look-and-feel failure is only logged, and the window is still created.
            Logger.getLogger(ElroTroWindow.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(ElroTroWindow.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(ElroTroWindow.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(ElroTroWindow.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        /* Create and display the form */
        EventQueue.invokeLater(new Runnable() {
            // This entry point skips the log folder, preference node and terms-of-use setup that
            // ElroTro.main performs. Swing components are built on the event thread.
            public void run() {
                // The constructor already makes the window visible, so this call leaves it as it
                // is.
                new ElroTroWindow().setVisible(true);
            }
        });
    }
}
