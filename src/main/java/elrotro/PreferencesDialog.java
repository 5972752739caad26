/*
 * Lets the user edit five preferences stored through CPrefs: location code, prints folder, printer
 * name, paper size and print method. The inputs are filled from the stored values when the dialog
 * is built. An unset key therefore shows CPrefs' "Not Set!", except the prints folder, which shows
 * the default folder. Save writes the values back, trimming the text fields, then disposes. Cancel
 * or closing disposes without writing anything.
 */
package elrotro;

import common.CLog;
import common.CPrefs;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * @description Edits the preferences that the workers read.
 */
public class PreferencesDialog extends JDialog {

    private JButton cancelButton;
    private JTextField locationField;
    private JTextField paperSizeField;
    private JTextField printMethodField;
    private JComboBox<String> printerComboBox;
    private JTextField printsFolderField;
    private JButton saveButton;

    /**
     * Shows itself at once with the current values.
     */
    public PreferencesDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        setLocationRelativeTo(parent);
        setVisible(true);
    }

    private void initComponents() {

        locationField = new JTextField(CPrefs.getStringPref("location"), 25);
        // An unset prints folder shows the default that the workers use.
        printsFolderField = new JTextField(CPrefs.getStringPref("printsfolder").equalsIgnoreCase("Not Set!") ?
            Config.DEFAULT_PRINTS_FOLDER : CPrefs.getStringPref("printsfolder"), 25);
        // PrintImageWorker matches the printer by the installed service's name.
        printerComboBox = new JComboBox<String>();
        // With null flavor and attributes, the lookup returns every print service installed when
        // the dialog is built. If there are none, the box stays empty.
        for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null)) {
            printerComboBox.addItem(service.getName());
        }
        // A stored name that is not in the list, such as "Not Set!" or a removed printer, leaves
        // the selection unchanged. That means the first printer is selected, or none when the list
        // is empty.
        printerComboBox.setSelectedItem(CPrefs.getStringPref("printer_name"));
        paperSizeField = new JTextField(CPrefs.getStringPref("paper_size"), 25);
        printMethodField = new JTextField(CPrefs.getStringPref("print_method"), 25);
        saveButton = new JButton("Save");
        cancelButton = new JButton("Cancel");

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Preferences");
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        // The two arrays are paired by index, so a new row needs its label and its component at
        // the same position in both.
        String[] names = {"Location Code:", "Prints Folder:", "Printer:", "Paper Size:", "Print Method:"};
        JComponent[] fields = {locationField, printsFolderField, printerComboBox, paperSizeField, printMethodField};
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // The labels share one right-aligned column and the inputs share another. Each row is a
        // baseline-aligned label and input, and the buttons form a last row under the inputs.
        GroupLayout.ParallelGroup labelColumn = layout.createParallelGroup(GroupLayout.Alignment.TRAILING);
        GroupLayout.ParallelGroup fieldColumn = layout.createParallelGroup(GroupLayout.Alignment.TRAILING);
        GroupLayout.SequentialGroup rows = layout.createSequentialGroup();
        for (int i = 0; i < fields.length; i++) {
            JLabel label = new JLabel(names[i]);
            labelColumn.addComponent(label);
            fieldColumn.addComponent(fields[i]);
            rows.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(label)
                .addComponent(fields[i]));
        }
        fieldColumn.addGroup(layout.createSequentialGroup()
            .addComponent(cancelButton)
            .addComponent(saveButton));
        rows.addGroup(layout.createParallelGroup()
            .addComponent(cancelButton)
            .addComponent(saveButton));
        layout.setHorizontalGroup(layout.createSequentialGroup().addGroup(labelColumn).addGroup(fieldColumn));
        layout.setVerticalGroup(rows);

        pack();
    }

    /**
     * The prints folder is stored ending with the separator, since the workers join file names to
     * it without one.
     */
    private void saveButtonActionPerformed(ActionEvent evt) {
        String folder = printsFolderField.getText().trim();
        // For example, with "/" as the separator, "/home/u/prints" becomes "/home/u/prints/",
        // while a value already ending in "/" is kept as it is.
        if (!folder.endsWith(File.separator)) {
            folder += File.separator;
        }
        CPrefs.setStringPref("location", locationField.getText().trim());
        CPrefs.setStringPref("printsfolder", folder);
        // The selection is null when no print services exist, and the previously stored printer
        // name then stays as it was.
        if (printerComboBox.getSelectedItem() != null) {
            CPrefs.setStringPref("printer_name", (String) printerComboBox.getSelectedItem());
        }
        CPrefs.setStringPref("paper_size", paperSizeField.getText().trim());
        CPrefs.setStringPref("print_method", printMethodField.getText().trim());
        CLog.log("Preferences saved");
        dispose();
    }
}
