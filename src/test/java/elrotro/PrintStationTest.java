/*
 * Drives the whole program end to end. startProgram writes a locations file listing three jobs for
 * location SHOP, one of them with no image. It then points the JVM's HTTP proxy at a local API
 * server and sets standin.printer.folder to the folder that assertPrinted searches, before calling
 * ElroTro.main. The tests run in name order, and each relies on state left by earlier ones. The
 * helpers find components by type and button text, click on the event thread, and poll conditions.
 */
package elrotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import common.CPrefs;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import printstand.FolderPrinter;
import printstand.PrintApiStandIn;

/**
 * One program, started as ElroTro.main starts it with a fresh home, against the stand-ins; the
 * tests run in order, since the workers are static and poll every 15 seconds.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PrintStationTest {

    static final String HOME = System.getProperty("user.home");
    static final File API = new File(HOME, "api");
    static final File PRINTER = new File(HOME, "printer");
    /**
     * The folder name is today's date in yyyyMMdd form, taken once when the class loads; printed
     * images are expected to be moved there.
     */
    static final File PRINTED = new File(HOME, "printedFolder/" + new SimpleDateFormat("yyyyMMdd").format(new Date()));

    @BeforeClass
    public static void startProgram() throws Exception {
        API.mkdirs();
        // Jobs 1 and 3 name images copied in below. Job 2 names gone.jpg, which is never created,
        // so its download fails as t6 expects.
        Files.writeString(new File(API, "locations.properties").toPath(),
            "SHOP.account=Test Account\nSHOP.location=Test Store\nSHOP.jobs=1:a.jpg,2:gone.jpg,3:b.png\n");
        Files.copy(new File("stubs/sample/photo1.jpg").toPath(), new File(API, "a.jpg").toPath());
        Files.copy(new File("stubs/sample/photo2.png").toPath(), new File(API, "b.png").toPath());
        PrintApiStandIn api = new PrintApiStandIn(API, 0);
        // With http.proxyHost and http.proxyPort set, HttpURLConnection sends plain HTTP requests
        // for hosts that are not excluded to the API server, whatever host the URL names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.getPort()));
        System.setProperty("standin.printer.folder", PRINTER.getPath());
        ElroTro.main(new String[0]);
    }

    @Test
    public void t1_termsOfUseOpenTheWindow() {
        waitFor("terms of use", () -> ElroTro.tou != null && ElroTro.tou.isShowing());
        // "Not Set!" is CPrefs' default, so this check holds only while the preference node has no
        // termsofuse value, as with a fresh home.
        assertEquals("Not Set!", CPrefs.getStringPref("termsofuse"));
        click(ElroTro.tou, "Accept");
        waitFor("main window", () -> ElroTro.sw != null && ElroTro.sw.isShowing());
        assertEquals("1.0.4", CPrefs.getStringPref("termsofuse"));
        assertTrue(labels().contains("1.0.4"));
    }

    @Test
    public void t2_locationNotSet() {
        waitFor("no location", () -> status().equals("Location Code Not Set"));
    }

    @Test
    public void t3_preferencesSaveAndCancel() {
        click(ElroTro.sw, "Settings");
        PreferencesDialog prefs = dialog(PreferencesDialog.class);
        List<JTextField> fields = all(prefs, JTextField.class);
        // Text fields are found in layout order: location, prints folder, paper size, print
        // method. The printer box is not a JTextField, so it is not among them.
        fields.get(0).setText("SHOP");
        // The folder is given without a trailing separator, so the assertion below checks that
        // Save appends one.
        fields.get(1).setText(HOME + File.separator + "prints");
        fields.get(2).setText("4x6");
        all(prefs, JComboBox.class).get(0).setSelectedItem(FolderPrinter.NAME);
        click(prefs, "Save");
        waitFor("saved", () -> !prefs.isShowing());
        assertEquals("SHOP", CPrefs.getStringPref("location"));
        assertEquals(HOME + File.separator + "prints" + File.separator, CPrefs.getStringPref("printsfolder"));
        assertEquals(FolderPrinter.NAME, CPrefs.getStringPref("printer_name"));
        assertEquals("4x6", CPrefs.getStringPref("paper_size"));

        click(ElroTro.sw, "Settings");
        PreferencesDialog again = dialog(PreferencesDialog.class);
        all(again, JTextField.class).get(0).setText("OTHER");
        click(again, "Cancel");
        waitFor("cancelled", () -> !again.isShowing());
        assertEquals("SHOP", CPrefs.getStringPref("location"));
    }

    @Test
    public void t4_printTestImage() throws Exception {
        click(ElroTro.sw, "Print Test Image");
        waitFor("test print moved", () -> new File(PRINTED, "testprint.jpg").exists());
        assertPrinted(new File(PRINTED, "testprint.jpg"));
    }

    @Test
    public void t5_closingAsksFirst() {
        // Posting WINDOW_CLOSING goes through the window's close handling, which is expected to
        // open the confirm dialog rather than quit.
        EventQueue.invokeLater(() -> ElroTro.sw.dispatchEvent(new WindowEvent(ElroTro.sw, WindowEvent.WINDOW_CLOSING)));
        ConfirmExitDialog confirm = dialog(ConfirmExitDialog.class);
        click(confirm, "Cancel");
        waitFor("cancelled", () -> !confirm.isShowing());
        assertTrue(ElroTro.sw.isShowing());
    }

    @Test
    public void t6_fetchPrintAndConfirmJobs() throws Exception {
        // The status area must show job 2's failure and then the idle message, in that order, with
        // each wait getting its own 60 seconds.
        waitFor("missing image reported", () -> status().equals("Error downloading image."));
        waitFor("no more jobs", () -> status().equals("No print jobs waiting"));
        // results.txt is expected to hold one line per job, in job order, with job 2 reported as
        // failed rather than skipped.
        assertEquals("SHOP 1 confirmed\nSHOP 2 failed: Error downloading image\nSHOP 3 confirmed\n",
            Files.readString(new File(API, "results.txt").toPath()));
        assertPrinted(new File(PRINTED, "a.jpg"));
        assertPrinted(new File(PRINTED, "b.png"));
        assertTrue(labels().contains("Test Account") && labels().contains("Test Store"));
    }

    @Test
    public void t7_unknownLocationResetsNames() {
        // The preference is set directly, without the dialog. The next poll is expected to get a
        // 403 for this unknown code.
        CPrefs.setStringPref("location", "NOPE");
        waitFor("403 shown", () -> status().equals("Error: Unknown location NOPE"));
        assertEquals("Not Set!", CPrefs.getStringPref("accountname"));
        assertEquals(2, labels().stream().filter("Not Set!"::equals).count());
    }

    @Test
    public void t8_monitorRestartsPrintWorker() {
        PrintWorker stopped = ElroTroWindow.pw;
        // cancel(true) makes isDone true, so PrintWorkerMonitor's next check, within about 15
        // seconds, publishes and a new PrintWorker is expected.
        stopped.cancel(true);
        waitFor("new print worker", () -> ElroTroWindow.pw != stopped && !ElroTroWindow.pw.isDone());
    }

    @Test
    public void t9_unprintedImageStaysForNextRun() throws Exception {
        File waiting = new File(HOME, "prints/retry.jpg");
        Files.copy(new File("stubs/sample/photo1.jpg").toPath(), waiting.toPath());
        // First run: the printer name matches nothing. Second run: the folder property points at a
        // file rather than a folder. The image must survive both, and only the third run, with the
        // real folder, prints and moves it.
        CPrefs.setStringPref("printer_name", "No Such Printer");
        runPrintImageWorker();
        CPrefs.setStringPref("printer_name", FolderPrinter.NAME);
        System.setProperty("standin.printer.folder", new File(API, "locations.properties").getPath());
        runPrintImageWorker();
        assertTrue(waiting.exists());
        System.setProperty("standin.printer.folder", PRINTER.getPath());
        runPrintImageWorker();
        assertPrinted(new File(PRINTED, "retry.jpg"));
    }

    static void runPrintImageWorker() throws Exception {
        PrintImageWorker worker = new PrintImageWorker();
        // run() performs the work on the test thread. get() then rethrows any exception from that
        // work wrapped in an ExecutionException, which fails the test.
        worker.run();
        worker.get();
    }

    /** The file was moved into the printed folder, and the printer stand-in got its bytes. */
    static void assertPrinted(File moved) throws Exception {
        byte[] image = Files.readAllBytes(moved.toPath());
        // A match is found on bytes alone, so the names of the files in the printer folder do not
        // matter.
        for (File f : PRINTER.listFiles()) {
            if (Arrays.equals(image, Files.readAllBytes(f.toPath()))) {
                return;
            }
        }
        fail("not printed: " + moved);
    }

    static String status() {
        return all(ElroTro.sw, JTextArea.class).get(0).getText();
    }

    static List<String> labels() {
        List<String> texts = new ArrayList<>();
        all(ElroTro.sw, JLabel.class).forEach(l -> texts.add(l.getText()));
        return texts;
    }

    /** Clicks on the event thread without waiting, since a click may open a modal dialog. */
    static void click(Container in, String text) {
        List<AbstractButton> buttons = all(in, AbstractButton.class);
        if (in == ElroTro.sw) {
            // Menu items sit in the first menu's popup, not in the window's component tree, so
            // they are searched separately.
            buttons.addAll(all(ElroTro.sw.getJMenuBar().getMenu(0).getPopupMenu(), AbstractButton.class));
        }
        AbstractButton button = buttons.stream().filter(b -> text.equals(b.getText())).findFirst().get();
        EventQueue.invokeLater(button::doClick);
    }

    static <T extends Window> T dialog(Class<T> type) {
        // Any showing window of this type counts, which is why t3 waits for the first dialog to
        // close before it opens the second.
        waitFor(type.getSimpleName(), () -> showing(type) != null);
        return showing(type);
    }

    static <T extends Window> T showing(Class<T> type) {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing()) {
                return type.cast(w);
            }
        }
        return null;
    }

    static <T> List<T> all(Container in, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The search recurses depth-first, so results come in component order, which the
        // index-based lookups in t3 rely on.
        for (Component c : in.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }

    static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
