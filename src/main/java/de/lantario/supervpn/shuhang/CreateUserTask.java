/*
 * Runnable that runs createUser on the thread started by startCreateUserThread.
 */
package de.lantario.supervpn.shuhang;

class CreateUserTask implements Runnable {
    final BaseVpnActivity owner;

    CreateUserTask(BaseVpnActivity owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.createUser();
    }
}
