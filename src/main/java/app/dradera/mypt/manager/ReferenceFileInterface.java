/*
 * Callbacks that receive the x and y of a touch as it begins, moves, ends or is cancelled.
 */
package app.dradera.mypt.manager;

public interface ReferenceFileInterface {
	public void getTouchesBeganPoint(float x,float y);
	public void getTouchesMovedPoint(float x,float y);
	public void getTouchesEndPoint(float x,float y);
	public void getTouchesCancelPoint(float x,float y);
}
