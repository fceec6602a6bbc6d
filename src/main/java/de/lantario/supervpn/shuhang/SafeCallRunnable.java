/*
 * Calls target.sendPings(message) from run and prints the stack trace of any Exception, so such
 * failures do not leave run.
 */
package de.lantario.supervpn.shuhang;

class SafeCallRunnable implements Runnable {
    final UdpPingTester target;
    final String message;
    SafeCallRunnable(UdpPingTester shuhangActions, String string) {
        this.target = shuhangActions;
        this.message = string;
    }

    @Override
    public void run() {
        try {
            target.sendPings(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
