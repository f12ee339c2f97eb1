/*
 * Empty interface that declares no methods for implementers to supply.
 */
package app.dradera.mypt.manager;

public interface PlayInterface {

}
