package elrotro;

import com.apple.eawt.AboutHandler;
import com.apple.eawt.AppEvent;
import com.apple.eawt.Application;
import com.apple.eawt.QuitHandler;
import com.apple.eawt.QuitResponse;

import common.CLog;

import java.awt.EventQueue;

/**
 * @description Mac OS application menu handlers; used only where CFile.getOS() is 3.
 */
public class MacHandler {

    /**
     * The About menu item opens the window's About dialog.
     */
    public static void setAboutHandler(final ElroTroWindow window) {
        // Application is the Apple-only API, reached only when CFile.getOS() reports 3.
        final Application application = Application.getApplication();
        application.setAboutHandler(new AboutHandler() {
            @Override
            public void handleAbout (AppEvent.AboutEvent ae) {
                CLog.log("Opening About");
                window.aboutWindow();
            }

        });
    }

    /**
     * The system's quit is cancelled and the request goes through the confirm-exit dialog.
     */
    public static void setQuitHandler() {
        Application.getApplication().setQuitHandler(new QuitHandler() {
            @Override
            public void handleQuitRequestWith(AppEvent.QuitEvent qe, QuitResponse qr) {
                qr.cancelQuit();
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        new ConfirmExitDialog(ElroTro.sw, true);
                    }
                });
            }
        });
    }
}
