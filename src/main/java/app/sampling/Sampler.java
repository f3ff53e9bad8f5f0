/*
 * Abstract contract to read one float, and to record two floats with a long duration.
 */
package app.sampling;

public abstract class Sampler {
	public abstract float readValue();
	public abstract void record(float t, float a, long duration);
}
