/*
 * Maps animation progress through a decaying cosine, 1 - e^(-x/damping)·cos(frequency·x): output
 * is 0 at x = 0, overshoots, then settles toward 1.
 */
package app.anim;

import android.view.animation.Interpolator;

public class DampedCosineInterpolator implements Interpolator
{
	
	public double damping = 1;
	public double frequency = 10;
	
	
	
	/**
	 * Replaces the field defaults with damping 0.5 and frequency 5.
	 */
	public DampedCosineInterpolator()
	{
		damping = 0.5;
		frequency = 5;
	}
	@Override
	public final float getInterpolation(float input) {
		//formula: e^(-x/damping) * -cos(frequency *x)+1
		double result = Math.pow(Math.E, -input/damping)*-1*
				Math.cos(frequency*input)+1;
		return (float)result;
	}

}
