/*
 * Declares one method, onDone, taking no arguments and returning nothing.
 */
package b.b.a.n.listeners;

public interface Callback {
    public void onDone();
}
