/*
 * Asks the user to confirm quitting. Quit logs the event and ends the JVM with status 0. Cancel or
 * the close box only disposes the dialog and leaves the program running. Like the other dialogs,
 * it builds, centers and shows itself inside its constructor. MacHandler opens it modal, through
 * the event queue, after cancelling the system's own quit.
 */
package elrotro;

import common.CLog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * @description Asks before the program quits.
 */
public class ConfirmExitDialog extends JDialog {

    private JButton cancelButton;
    private JLabel jLabel1;
    private JButton quitButton;

    /**
     * Shows itself at once.
     */
    public ConfirmExitDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        setLocationRelativeTo(parent);
        setVisible(true);
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        quitButton = new JButton();
        cancelButton = new JButton();

        // Closing from the title bar behaves as Cancel; only the Quit button exits.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Quit Print Station");

        jLabel1.setText("Quit the Print Station? Print jobs are not fetched while it is closed.");

        quitButton.setText("Quit");
        quitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CLog.log("Quitting Print Station");
                // System.exit ends the JVM at once, so any background workers stop with it.
                System.exit(0);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // The trailing alignment puts the two buttons at the right edge under the message, with
        // Quit rightmost.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
            .addComponent(jLabel1)
            .addGroup(layout.createSequentialGroup()
                .addComponent(cancelButton)
                .addComponent(quitButton))
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addComponent(jLabel1)
            .addGroup(layout.createParallelGroup()
                .addComponent(cancelButton)
                .addComponent(quitButton))
        );

        pack();
    }
}
