/*
 * Empty interface: it declares no methods, so implementers need none.
 */
package b.b.a.n.listeners;

public interface ErrorSink {
}
