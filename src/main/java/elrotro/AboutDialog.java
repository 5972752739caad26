/*
 * Shows the program's name and version with an OK button that closes it. The constructor builds
 * the components, centers the dialog on its parent and makes it visible, so constructing it is
 * enough to show it. With modal true, that constructor returns only once the dialog has closed.
 */
package elrotro;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * @description The program's name and version, from the Mac OS application menu.
 */
public class AboutDialog extends JDialog {

    private JLabel jLabel1;
    private JLabel jLabel2;
    private JButton okButton;

    /**
     * Shows itself at once.
     */
    public AboutDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        setLocationRelativeTo(parent);
        setVisible(true);
    }

    private void initComponents() {

        jLabel1 = new JLabel("PT QuickPics Print Station");
        // This version text is written separately from the "1.0.4" that TOUDialog stores on
        // accept, so a version change touches both.
        jLabel2 = new JLabel("Version 1.0.4");
        okButton = new JButton("OK");

        // Closing from the title bar disposes the dialog just as OK does.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("About");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.CENTER)
            .addComponent(jLabel1)
            .addComponent(jLabel2)
            .addComponent(okButton)
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addComponent(jLabel1)
            .addComponent(jLabel2)
            .addComponent(okButton)
        );

        pack();
    }
}
