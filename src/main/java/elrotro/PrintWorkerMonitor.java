package elrotro;

import common.CLog;

import java.util.List;

import javax.swing.SwingWorker;

/**
 * @description Starts a new PrintWorker whenever the running one has stopped,
 * meant to be run on its own thread via SwingWorker
 * @usage PrintWorkerMonitor m = new PrintWorkerMonitor();
 *        m.execute();
 */
public class PrintWorkerMonitor extends SwingWorker<Void,String> {

    @Override
    protected void done() {
        CLog.verbose("Finished monitoring the print worker...");
    }

    @Override
    protected void process(List<String> messages) {
        // Started on the event thread, as the window starts it.
        CLog.log(messages.get(messages.size()-1));
        ElroTroWindow.startPrintWorker();
    }

    @Override
    protected Void doInBackground() throws Exception {

        CLog.verbose("Starting background thread to watch the print worker");
        // The loop ends only when an exception leaves doInBackground, as PrintWorker's does.
        boolean keepgoing = true;
        while (keepgoing) {
            Thread.sleep(15000);
            if (ElroTroWindow.pw == null || ElroTroWindow.pw.isDone()) {
                publish("Print worker stopped, starting a new one");
            }
        }
        return null;
    }
}
