/*
 * Shows the terms of use in a read-only text area, with Accept and Decline buttons. Accept records
 * the accepted version under the termsofuse preference, disposes the dialog and calls
 * ElroTro.start. Decline and the close box both log and end the JVM with status 0. The dialog has
 * no owner and is modeless, so its constructor returns while the dialog stays centered on screen.
 */
package elrotro;

import common.CLog;
import common.CPrefs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * @description Terms of use, shown at start until this version's terms are accepted.
 */
public class TOUDialog extends JDialog {

    private JButton acceptButton;
    private JButton declineButton;
    private JScrollPane jScrollPane1;
    private JTextArea touTextArea;

    /**
     * Shows itself at once; the program goes on only through Accept.
     */
    public TOUDialog() {
        initComponents();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        touTextArea = new JTextArea();
        acceptButton = new JButton();
        declineButton = new JButton();

        // Closing the dialog counts as declining.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setTitle("PT QuickPics Print Station - Terms of Use");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                // The decline handler never reads its event, so null is passed here.
                declineButtonActionPerformed(null);
            }
        });

        // The text is read-only and wraps at word boundaries in a 40-column, 8-row area; the
        // scroll pane shows any text beyond that.
        touTextArea.setEditable(false);
        touTextArea.setColumns(40);
        touTextArea.setRows(8);
        touTextArea.setLineWrap(true);
        touTextArea.setWrapStyleWord(true);
        touTextArea.setText("Terms of Use\n\nThis text stands in for the terms of use of the Print Station. "
            + "Accept them to use the program, or Decline to quit.");
        jScrollPane1.setViewportView(touTextArea);

        acceptButton.setText("Accept");
        acceptButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                acceptButtonActionPerformed(evt);
            }
        });

        declineButton.setText("Decline");
        declineButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                declineButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
            .addComponent(jScrollPane1)
            .addGroup(layout.createSequentialGroup()
                .addComponent(declineButton)
                .addComponent(acceptButton))
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addComponent(jScrollPane1)
            .addGroup(layout.createParallelGroup()
                .addComponent(declineButton)
                .addComponent(acceptButton))
        );

        pack();
    }

    /**
     * Stores the accepted version, so later starts skip this dialog, and opens the main window.
     */
    private void acceptButtonActionPerformed(ActionEvent evt) {
        CLog.log("Terms of Use accepted");
        // The stored value is the same version text that AboutDialog displays.
        CPrefs.setStringPref("termsofuse", "1.0.4");
        // The dialog is disposed before ElroTro.start runs, so it is no longer showing once the
        // next step begins.
        dispose();
        ElroTro.start();
    }

    private void declineButtonActionPerformed(ActionEvent evt) {
        CLog.log("Terms of Use declined, quitting");
        System.exit(0);
    }
}
